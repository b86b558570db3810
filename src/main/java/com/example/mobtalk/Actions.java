/*
 * Actions turns a parsed player request into effects and a reply line spoken by the mob. Each
 * request arrives as an IntentParser.Ctx that bundles the mob, player, level, message and the
 * mob's MobMind. Armor, ride and loot act on the mob at once. Direct, resume and teleport resolve
 * a destination through Destinations and hand the work to Travel or TravelJobs, or flip MobMind's
 * travel state. Loot either hands over a named item immediately or stores offers, picks and an
 * expiry in MobMind and sends a menu payload to the client.
 */
package com.example.mobtalk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** The action vocabulary: armor, riding, travel commands and loot trading. */
final class Actions {

    /**
     * Slots are collected by keyword, and several groups can match in one message. Weapon words
     * add both hands, so "drop your hat and sword" clears HEAD, MAINHAND and OFFHAND.
     */
    static String armor(IntentParser.Ctx c) {
        List<EquipmentSlot> slots = new ArrayList<>();
        if (c.has("helmet", "hat", "head")) slots.add(EquipmentSlot.HEAD);
        if (c.has("chest", "shirt", "plate")) slots.add(EquipmentSlot.CHEST);
        if (c.has("leg", "pants")) slots.add(EquipmentSlot.LEGS);
        if (c.has("boot", "shoe", "feet")) slots.add(EquipmentSlot.FEET);
        if (c.has("weapon", "sword", "axe", "bow", "trident")) {
            slots.add(EquipmentSlot.MAINHAND);
            slots.add(EquipmentSlot.OFFHAND);
        }
        // With no keyword at all, only the four armor slots are emptied and held items stay.
        if (slots.isEmpty())
            slots.addAll(List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS, EquipmentSlot.FEET));
        int n = 0;
        Mob mob = c.mob();
        for (var slot : slots) {
            ItemStack s = mob.getItemBySlot(slot);
            if (!s.isEmpty()) {
                // The stack is copied before the slot is cleared, so the dropped entity gets its
                // own stack.
                ItemStack copy = s.copy();
                mob.setItemSlot(slot, ItemStack.EMPTY);
                mob.spawnAtLocation(c.level(), copy);
                n++;
            }
        }
        // Loot pickup is switched off even when nothing dropped, so the mob cannot grab its
        // dropped gear back.
        mob.setCanPickUpLoot(false);
        return n == 0 ? "I'm not wearing any of that." : "*drops " + n + " item(s)*";
    }

    /**
     * Any current vehicle is left first, and the mob's target is cleared so it stops attacking its
     * rider. The result of startRiding picks the reply.
     */
    static String ride(IntentParser.Ctx c) {
        ServerPlayer p = c.player();
        if (p.isPassenger()) p.stopRiding();
        c.mob().setTarget(null);
        return p.startRiding(c.mob(), true, true)
                ? "Climb on. Tell me where to go." : "...that didn't work.";
    }

    /**
     * Works only while the player rides the mob. Without an exact Y, the goal keeps the mob's
     * current height, so Travel aims only at X and Z.
     */
    static String direct(IntentParser.Ctx c) {
        if (!c.ridden()) return "You need to ride me first.";
        var d = Destinations.resolve(c);
        // A specific error left in the mind by Destinations wins over the generic prompt.
        if (d == null) return c.mind().resolveError != null ? c.mind().resolveError
                : "Point me somewhere: a direction, coordinates, or a place like a village, a biome or a structure.";
        var g = d.exactY() ? d.pos()
                : new BlockPos(d.pos().getX(), c.mob().getBlockY(), d.pos().getZ());
        Travel.start(c.mob(), c.player(), c.mind(), g, d.label(), d.exactY());
        return "Heading to " + d.label() + ".";
    }

    /**
     * Only clears manual control. The existing goal and label are reused unchanged.
     */
    static String resume(IntentParser.Ctx c) {
        if (c.mind().goal == null) return "We have nowhere to go yet.";
        c.mind().manual = false;
        return "Back on autopilot to " + c.mind().goalLabel + ".";
    }

    /**
     * Unlike direct, no riding is needed.
     */
    static String teleport(IntentParser.Ctx c) {
        var d = Destinations.resolve(c);
        if (d == null) return c.mind().resolveError != null ? c.mind().resolveError
                : "Where to? Give coordinates, or name a place, biome or structure.";
        // Stronghold or end portal in the message sets a flag for TravelJobs and picks the longer
        // reply.
        boolean sh = c.has("stronghold", "end portal");
        TravelJobs.start(c.player(), c.level(), d, sh, c.mob().getName().getString());
        return sh ? "Hold on, I'm finding the way to the stronghold. Stay close, I'll tell you when we arrive."
                : "Hold still, heading to " + d.label() + "...";
    }

    /** Dismounts the player and moves them to the destination, settling on
     *  ground. */
    static void doTeleport(ServerPlayer pl, ServerLevel level, Destinations.Dest d) {
        BlockPos p = d.pos();
        // Exact destinations look for a foothold near the given height. Others land on the
        // column's surface.
        double y = d.exactY() ? standableY(level, p) : surfaceY(level, p.getX(), p.getZ());
        // Dismounting first means the player moves alone, without the mob.
        pl.stopRiding();
        // One sound plays at the departure point and another at the arrival block.
        level.playSound(null, pl.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS, 1f, 1f);
        // Adding 0.5 centres the player on the block. The empty relative set makes all coordinates
        // absolute, and the current rotation is kept.
        pl.teleportTo(level, p.getX() + 0.5, y, p.getZ() + 0.5, Set.of(),
                pl.getYRot(), pl.getXRot(), false);
        level.playSound(null, new BlockPos(p.getX(), (int) y, p.getZ()),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1f, 1f);
    }

    /** A stand-able foothold near the requested height, scanning outward up and
     *  down by up to 10 blocks; falls back to the surface of the column. */
    private static double standableY(ServerLevel level, BlockPos p) {
        var q = new BlockPos.MutableBlockPos();
        for (int i = 0; i <= 20; i++) {
            // Offsets run 0, -1, +1, -2, +2 … -10, +10 across 21 checks, so the nearest height
            // wins and below beats above at equal distance.
            int dy = i % 2 == 0 ? i / 2 : -(i + 1) / 2;
            q.set(p.getX(), p.getY() + dy, p.getZ());
            // A spot needs two air blocks for the body and a non-air floor holding no fluid, which
            // rejects water and lava.
            if (level.getBlockState(q).isAir() && level.getBlockState(q.above()).isAir()
                    && !level.getBlockState(q.below()).isAir()
                    && level.getFluidState(q.below()).isEmpty())
                return q.getY();
        }
        return surfaceY(level, p.getX(), p.getZ());
    }

    private static double surfaceY(ServerLevel level, int x, int z) {
        // Without skylight the heightmap would find the top of a ceiling, so the column is scanned
        // from 32 to 119. If that finds nothing, the heightmap value is used anyway.
        if (!level.dimensionType().hasSkyLight()) {
            // No skylight: take the first stand-able pair scanning up from y=32.
            var p = new BlockPos.MutableBlockPos();
            for (int y = 32; y < 120; y++) {
                p.set(x, y, z);
                if (level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir()
                        && !level.getBlockState(p.below()).isAir()) return y;
            }
        }
        // MOTION_BLOCKING gives the first Y above the highest blocking block, so the feet land on
        // top of it.
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
    }

    /** Words too common to identify an item on their own. */
    private static final Set<String> GENERIC_WORDS = Set.of(
            "raw", "cooked", "rotten", "dried", "spawn", "with", "from");

    /** Samples the mob's real loot table by simulation, so species-specific items
     *  (chicken → feathers and chicken) appear without any hand-written list. */
    static List<ItemStack> lootOffers(IntentParser.Ctx c) {
        Mob mob = c.mob();
        ServerLevel level = c.level();
        // Mob types without a default loot table offer nothing.
        var key = mob.getType().getDefaultLootTable();
        if (key.isEmpty()) return List.of();
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key.get());
        // The context mimics a kill by this player, so drops that require a player kill can
        // appear.
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, mob)
                .withParameter(LootContextParams.ORIGIN, mob.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE,
                        level.damageSources().playerAttack(c.player()))
                .withParameter(LootContextParams.ATTACKING_ENTITY, c.player())
                .withParameter(LootContextParams.LAST_DAMAGE_PLAYER, c.player())
                .create(LootContextParamSets.ENTITY);
        Map<String, ItemStack> seen = new LinkedHashMap<>();
        Map<String, Integer> freq = new HashMap<>();
        // There are 120 simulated kills. freq counts how many stacks of each item id appeared, and
        // seen keeps the largest stack per id in first-seen order.
        for (int i = 0; i < 120; i++) {
            for (ItemStack st : table.getRandomItems(params)) {
                if (st.isEmpty()) continue;
                String k = BuiltInRegistries.ITEM.getKey(st.getItem()).toString();
                freq.merge(k, 1, Integer::sum);
                ItemStack prev = seen.get(k);
                if (prev == null || st.getCount() > prev.getCount()) seen.put(k, st.copy());
            }
        }
        // Commonest drops first.
        var entries = new ArrayList<>(seen.entrySet());
        // Sorting is descending by count. The stable list sort keeps ties in first-seen order.
        entries.sort((a, b) -> Integer.compare(freq.get(b.getKey()), freq.get(a.getKey())));
        var out = new ArrayList<ItemStack>();
        for (var e : entries) {
            // At most eight offers are returned.
            if (out.size() >= 8) break;
            out.add(e.getValue());
        }
        return out;
    }

    /** The offer the player asked for by name ("cookies please") — whole item
     *  name first, then the longest meaningful word of a name found in the
     *  message. */
    private static ItemStack requested(String msg, List<ItemStack> offers) {
        // A full display-name match returns at once, in offer order. Otherwise the longest word of
        // at least four letters that is not generic and appears in the message wins, and the
        // strict comparison keeps the earlier offer on ties. For "Raw Chicken" and "some chicken",
        // "raw" is skipped and "chicken" (7 letters) matches.
        ItemStack best = null;
        int bestLen = 0;
        for (ItemStack o : offers) {
            String name = o.getHoverName().getString().toLowerCase(Locale.ROOT);
            if (msg.contains(name)) return o;
            for (String w : name.split(" ")) {
                if (w.length() >= 4 && !GENERIC_WORDS.contains(w)
                        && msg.contains(w) && w.length() > bestLen) {
                    best = o;
                    bestLen = w.length();
                }
            }
        }
        return best;
    }

    /** Gives 1..count of the offer, nudged up by friendship, into the player's
     *  inventory, dropping what doesn't fit. Returns the amount. */
    static int handOver(Mob mob, ServerPlayer player, ServerLevel level,
                        ItemStack offer, MobMind m) {
        // The top is the largest sampled stack. nextInt gives 1..max, and friendship of 60 or more
        // adds one up to max, so max 3 with a roll of 2 gives 3.
        int max = Math.max(1, offer.getCount());
        int n = 1 + level.getRandom().nextInt(max);
        if (m.friendship >= 60) n = Math.min(max, n + 1);
        ItemStack out = offer.copyWithCount(n);
        // If the inventory takes only part of the stack, the rest left in out drops at the player.
        // The returned n still counts all of it.
        if (!player.getInventory().add(out) && !out.isEmpty())
            player.spawnAtLocation(level, out);
        return n;
    }

    static String loot(IntentParser.Ctx c) {
        List<ItemStack> offers = lootOffers(c);
        if (offers.isEmpty()) return "I've got nothing to give.";
        MobMind m = c.mind();
        ItemStack want = requested(c.msg(), offers);
        if (want != null) {
            // An explicitly requested item is handed over outright.
            int n = handOver(c.mob(), c.player(), c.level(), want, m);
            return "*hands you " + n + "x " + want.getHoverName().getString() + "*";
        }
        // Every 35 friendship adds a pick: 0 gives 1, 35 gives 2, 70 gives 3.
        int picks = 1 + (int) (m.friendship / 35.0);
        m.lootOffers = new ArrayList<>(offers);
        m.lootPicks = picks;
        // The stored offers expire 2400 game ticks from now.
        m.lootExpire = c.level().getGameTime() + 2400;
        // The client receives the mob's entity id with the offers and the pick count.
        ServerPlayNetworking.send(c.player(),
                new Payloads.LootMenu(c.mob().getId(), offers, picks));
        return "Here's what I can give you. Pick " + (picks == 1 ? "one." : picks + ".");
    }
}
