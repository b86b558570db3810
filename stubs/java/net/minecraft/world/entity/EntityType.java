// Stand-in for Minecraft's EntityType (net.minecraft.world.entity): a factory with category, size, base
// attributes and loot table.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final Map<Holder<Attribute>, Double> attributes;
    private final boolean hasLoot;

    /** factory null: cannot be created by type (players). */
    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height,
                      Map<Holder<Attribute>, Double> attributes, boolean hasLoot) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.attributes = attributes;
        this.hasLoot = hasLoot;
    }

    public static EntityType<?> byId(Identifier id) {
        EntityTypes.init();
        return BuiltInRegistries.ENTITY_TYPE.getValue(id);
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }

    /**
     * The game keeps base attribute values in a separate per-type attribute supplier rather than
     * on EntityType itself.
     */
    public double getAttributeValue(Holder<Attribute> attribute) {
        Double v = attributes.get(attribute);
        return v != null ? v : attribute.value().getDefaultValue();
    }

    public Optional<ResourceKey<LootTable>> getDefaultLootTable() {
        if (!hasLoot) return Optional.empty();
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Optional.of(ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath(id.getNamespace(), "entities/" + id.getPath())));
    }

    /** The English name, from the id: "oak_boat" -> "Oak Boat". */
    public Component getDescription() {
        // This stub makes a literal English name from the id path, while the game's EntityType
        // returns a translatable component keyed by the type's description id.
        StringBuilder sb = new StringBuilder();
        for (String w : BuiltInRegistries.ENTITY_TYPE.getKey(this).getPath().split("_"))
            sb.append(sb.isEmpty() ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.literal(sb.toString());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
