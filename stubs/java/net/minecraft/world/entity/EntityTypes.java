// Stand-in for Minecraft's EntityTypes (net.minecraft.world.entity): the entity types the mod and the
// example use, with the game's sizes, speeds, health and attack damage, registered in BuiltInRegistries.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.Boat;

public final class EntityTypes {
    /**
     * Each of these mobs is a plain Mob (or Villager) here, while the game gives each its own
     * subclass with its own goals and behaviour.
     */
    public static final EntityType<Mob> ZOMBIE = mob("zombie", Mob::new, MobCategory.MONSTER, 0.6f, 1.95f, 0.23, 20, 3);
    public static final EntityType<Mob> SKELETON = mob("skeleton", Mob::new, MobCategory.MONSTER, 0.6f, 1.99f, 0.25, 20, 2);
    public static final EntityType<Mob> CREEPER = mob("creeper", Mob::new, MobCategory.MONSTER, 0.6f, 1.7f, 0.25, 20, 3);
    public static final EntityType<Mob> ENDERMAN = mob("enderman", Mob::new, MobCategory.MONSTER, 0.6f, 2.9f, 0.3, 40, 7);
    public static final EntityType<Villager> VILLAGER = mob("villager", Villager::new, MobCategory.MISC, 0.6f, 1.95f, 0.5, 20, 0);
    public static final EntityType<Mob> CHICKEN = mob("chicken", Mob::new, MobCategory.CREATURE, 0.4f, 0.7f, 0.25, 4, 0);
    public static final EntityType<Mob> COW = mob("cow", Mob::new, MobCategory.CREATURE, 0.9f, 1.4f, 0.2, 10, 0);
    public static final EntityType<Mob> PIG = mob("pig", Mob::new, MobCategory.CREATURE, 0.9f, 0.9f, 0.25, 10, 0);
    public static final EntityType<Boat> OAK_BOAT = register("oak_boat",
            new EntityType<>(Boat::new, MobCategory.MISC, 1.375f, 0.5625f, Map.of(), false));
    public static final EntityType<Player> PLAYER = register("player",
            new EntityType<>(null, MobCategory.MISC, 0.6f, 1.8f, stats(0.1, 20, 1), false));
    public static final EntityType<ItemEntity> ITEM = register("item",
            new EntityType<>(ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f, Map.of(), false));

    private EntityTypes() {}

    /** Touching this loads the class, which registers the types. */
    static void init() {}

    private static <T extends Entity> EntityType<T> mob(String id, EntityType.EntityFactory<T> f, MobCategory c,
                                                        float w, float h, double speed, double health, double attack) {
        return register(id, new EntityType<>(f, c, w, h, stats(speed, health, attack), true));
    }

    private static Map<Holder<Attribute>, Double> stats(double speed, double health, double attack) {
        return Map.of(Attributes.MOVEMENT_SPEED, speed, Attributes.MAX_HEALTH, health, Attributes.ATTACK_DAMAGE, attack);
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityType<T> type) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(id), type);
    }
}
