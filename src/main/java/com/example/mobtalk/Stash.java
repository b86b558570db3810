package com.example.mobtalk;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.ToDoubleFunction;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The hidden inventory each mob carries: 9 slots + a parallel "credit" list
 * holding the value credited for what players gave into each slot. Stored as a
 * persistent attachment. Items are given from the player's inventory slots 0..35.
 */
public record Stash(List<ItemStack> items, List<Double> credit) {
    /**
     * Must not exceed 9, the list limit in Payloads' STACKS and INTS codecs.
     */
    public static final int SIZE = 9;
    public static final Codec<Stash> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemStack.OPTIONAL_CODEC.listOf().fieldOf("items").forGetter(Stash::items),
            Codec.DOUBLE.listOf().fieldOf("credit").forGetter(Stash::credit)
    ).apply(i, Stash::new));

    public static final AttachmentType<Stash> TYPE = AttachmentRegistry.createPersistent(
            MobTalkMod.id("stash"), CODEC);

    /** Calling this loads the class and so registers the attachment type. */
    public static void init() {}

    public static Stash empty() {
        return new Stash(new ArrayList<>(Collections.nCopies(SIZE, ItemStack.EMPTY)),
                new ArrayList<>(Collections.nCopies(SIZE, 0.0)));
    }

    public static Stash get(Mob mob) {
        Stash s = mob.getAttached(TYPE);
        // A missing attachment, or one with wrong list lengths, reads as a fresh empty stash;
        // nothing is stored until put.
        return s == null || s.items.size() != SIZE || s.credit.size() != SIZE ? empty() : s;
    }

    /**
     * Callers edit copies of the lists and store a new record here, so the attached stash changes
     * only through this.
     */
    private static void put(Mob mob, List<ItemStack> items, List<Double> credit) {
        mob.setAttached(TYPE, new Stash(items, credit));
    }

    /** Result of pulling an item out of the player's inventory and into the stash. */
    public record GiveResult(ItemStack stack, int count, double credit) {}

    /**
     * Try to move the player's inventory slot into this mob's stash. Tries
     * merging into a compatible stack with room first, then the first empty slot.
     */
    public static GiveResult give(ServerPlayer p, Mob mob, int slot, boolean all,
                                  ToDoubleFunction<ItemStack> unitValue) {
        // INVENTORY_SIZE covers the 36 main inventory slots only, not armor or offhand.
        if (slot < 0 || slot >= Inventory.INVENTORY_SIZE) return null;
        ItemStack src = p.getInventory().getItem(slot);
        if (src.isEmpty()) return null;

        Stash s = get(mob);
        List<ItemStack> items = new ArrayList<>(s.items);
        List<Double> credit = new ArrayList<>(s.credit);

        int target = -1;
        // First: prefer a compatible stack that isn't full yet.
        for (int i = 0; i < SIZE; i++) {
            ItemStack t = items.get(i);
            if (!t.isEmpty() && ItemStack.isSameItemSameComponents(t, src)
                    && t.getCount() < t.getMaxStackSize()) { target = i; break; }
        }
        if (target < 0) for (int i = 0; i < SIZE; i++) if (items.get(i).isEmpty()) { target = i; break; }
        // Null when no stack can take more and no slot is empty.
        if (target < 0) return null;

        ItemStack t = items.get(target);
        // An empty slot takes up to the source's max stack size.
        int room = t.isEmpty() ? src.getMaxStackSize() : t.getMaxStackSize() - t.getCount();
        int amount = Math.min(all ? src.getCount() : 1, room);
        if (amount <= 0) return null;

        // Copied before src.shrink below, which changes the player's live stack.
        ItemStack given = src.copyWithCount(amount);
        // Capped per give. Example: 0.05 per unit times 16 is 0.8, credited as 0.60.
        double value = Math.min(0.60, unitValue.applyAsDouble(src) * amount);

        if (t.isEmpty()) items.set(target, given.copy());
        else {
            ItemStack merged = t.copy();
            merged.grow(amount);
            items.set(target, merged);
        }
        // Each slot's credit is capped at 0.60 too, however many gives it receives.
        credit.set(target, Math.min(0.60, credit.get(target) + value));
        src.shrink(amount);
        put(mob, items, credit);
        return new GiveResult(given, amount, value);
    }

    /** Move the listed slot indices back to the player (dropping at the player what doesn't fit). */
    public static void returnSlots(ServerPlayer p, Mob mob, List<Integer> slots) {
        Stash s = get(mob);
        List<ItemStack> items = new ArrayList<>(s.items);
        List<Double> credit = new ArrayList<>(s.credit);
        ServerLevel level = p.level();
        for (int i : slots) {
            if (i < 0 || i >= SIZE) continue;
            ItemStack st = items.get(i);
            if (st.isEmpty()) continue;
            items.set(i, ItemStack.EMPTY);
            credit.set(i, 0.0);
            ItemStack out = st.copy();
            // add may take only part of the stack and leave the rest in out; that remainder is
            // dropped at the player.
            if (!p.getInventory().add(out) && !out.isEmpty()) p.spawnAtLocation(level, out);
        }
        put(mob, items, credit);
    }

    /** Returns the total credit, capped at 0.6, and zeroes all credit; items stay. */
    public static double spend(Mob mob) {
        Stash s = get(mob);
        double sum = 0.0;
        for (double c : s.credit) sum += c;
        if (sum <= 0.0) return 0.0;
        // Items stay; only credit is reset to nine zeros.
        put(mob, new ArrayList<>(s.items), new ArrayList<>(Collections.nCopies(SIZE, 0.0)));
        // Nine full slots sum to 5.4 but return 0.60.
        return Math.min(0.60, sum);
    }

    /** Worn equipment (head, chest, legs, feet, mainhand, offhand) as plain stacks. */
    public static List<ItemStack> worn(Mob mob) {
        List<ItemStack> out = new ArrayList<>();
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
                EquipmentSlot.FEET, EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            out.add(mob.getItemBySlot(slot).copy());
        }
        return out;
    }

    /** Send the player a fresh `MobInv` payload; credit is sent in hundredths. */
    public static void sync(ServerPlayer player, Mob mob) {
        Stash st = get(mob);
        List<Integer> credit = new ArrayList<>();
        // Rounded to hundredths: 0.6 becomes 60, 0.004 becomes 0.
        for (double c : st.credit) credit.add((int) Math.round(c * 100));
        ServerPlayNetworking.send(player, new Payloads.MobInv(
                mob.getId(), worn(mob), new ArrayList<>(st.items), credit));
    }

    /**
     * Drops copies; the stash attachment itself is left unchanged.
     */
    public static void dropAll(Mob mob) {
        if (!(mob.level() instanceof ServerLevel level)) return;
        for (ItemStack st : get(mob).items) {
            if (!st.isEmpty()) mob.spawnAtLocation(level, st.copy());
        }
    }
}
