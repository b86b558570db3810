// Stand-in for Minecraft's ItemStack (net.minecraft.world.item): item, count and a small component map,
// with its save codec and network stream codec.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /** {"id": "minecraft:emerald", "count": n[, "components": {"minecraft:custom_name": text}]}, or {} for EMPTY. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(ItemStack::toMap, ItemStack::fromMap);

    /** Count (0 = empty), then the item id and the optional custom name. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, s) -> {
        buf.writeVarInt(s.isEmpty() ? 0 : s.count);
        if (s.isEmpty()) return;
        // The game sends the item as a registry number plus its whole component patch; this stub
        // sends the id as text and only the custom name.
        buf.writeUtf(BuiltInRegistries.ITEM.getKey(s.item).toString());
        Component name = s.get(DataComponents.CUSTOM_NAME);
        buf.writeBoolean(name != null);
        if (name != null) buf.writeUtf(name.getString());
    }, buf -> {
        int n = buf.readVarInt();
        if (n <= 0) return EMPTY;
        ItemStack s = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(buf.readUtf())), n);
        if (buf.readBoolean()) s.set(DataComponents.CUSTOM_NAME, Component.literal(buf.readUtf()));
        return s;
    });

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        setCount(count - n);
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.components.putAll(components);
        return c;
    }

    public ItemStack copyWithCount(int n) {
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }

    public int getMaxStackSize() {
        // The game reads the stack's max stack size component; this stub always uses the item's
        // default.
        return getItem().getDefaultMaxStackSize();
    }

    public Rarity getRarity() {
        // The game reads the rarity component and raises it for enchanted stacks; here it is the
        // item's fixed field.
        return getItem().rarity;
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    private static Object toMap(ItemStack s) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (s.isEmpty()) return m;
        m.put("id", BuiltInRegistries.ITEM.getKey(s.item).toString());
        m.put("count", s.count);
        Component name = s.get(DataComponents.CUSTOM_NAME);
        // Only the custom name is saved here; the game's codec saves every component that differs
        // from the item's defaults.
        if (name != null) m.put("components", Map.of(DataComponents.CUSTOM_NAME.id().toString(), name.getString()));
        return m;
    }

    private static ItemStack fromMap(Object o) {
        Map<?, ?> m = (Map<?, ?>) o;
        if (!m.containsKey("id")) return EMPTY;
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse((String) m.get("id")));
        ItemStack s = new ItemStack(item, ((Number) m.get("count")).intValue());
        if (m.get("components") instanceof Map<?, ?> c && c.get(DataComponents.CUSTOM_NAME.id().toString()) instanceof String n)
            s.set(DataComponents.CUSTOM_NAME, Component.literal(n));
        return s;
    }
}
