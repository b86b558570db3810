/*
 * Tests the mod's rules one at a time: how mood drifts and is dragged down, persuasion and
 * ask-back odds, giving into a mob's stash, hazard checks, destination parsing, settings loading,
 * the route codec and the saved mind store. Most tests run inside a Host, which supplies a level,
 * a player, spawning, speech and ticks, and is closed by try-with-resources. Random outcomes are
 * judged by counts over ten tries, not by single results. The mind-store test writes its save file
 * before the Host is made, so the file is there when the Host reads it.
 */
package com.example.mobtalk;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: arithmetic, odds at their clamps, limits and error paths. */
class RulesTest {

    /**
     * Replaces the mob's whole stash. The first items.length pockets get one of each item with the
     * given credit, and the rest stay empty with zero credit. More items than Stash.SIZE make
     * ArrayList.set throw.
     */
    static void pockets(Mob mob, double credit, Item... items) {
        List<ItemStack> st = new ArrayList<>(Collections.nCopies(Stash.SIZE, ItemStack.EMPTY));
        List<Double> cr = new ArrayList<>(Collections.nCopies(Stash.SIZE, 0.0));
        for (int i = 0; i < items.length; i++) { st.set(i, new ItemStack(items[i], 1)); cr.set(i, credit); }
        mob.setAttached(Stash.TYPE, new Stash(st, cr));
    }

    /**
     * The asserts fix the rates. With no friendship, mood +10 loses one point over the 400 ticks
     * after drift(0). Mood −10 gains one point over the next 1200 ticks. A further 36000 ticks
     * with friendship 40 must end at exactly 10 and not run past it, so friendship raises the
     * point where mood settles.
     */
    @Test
    void moodDriftsTowardItsRestingStateWarmthFastColdSlow() {
        MobMind m = new MobMind(UUID.randomUUID(), Personality.STOIC, 0);
        m.drift(0);
        m.disposition = 10;
        m.drift(400);
        assertEquals(9, m.disposition, 1e-9);
        m.disposition = -10;
        m.drift(1600);
        assertEquals(-9, m.disposition, 1e-9);
        m.friendship = 40;
        m.drift(1600 + 1200 * 30);
        assertEquals(10, m.disposition, 1e-9);
    }

    /**
     * Per the asserts, rain takes 3 off the effective mood and a thunderstorm takes 8. Paranoia 20
     * takes 10 more, half a point for each point of paranoia.
     */
    @Test
    void weatherAndParanoiaDragTheMoodDown() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            MobMind m = MindManager.get(cow);
            m.disposition = 20;
            double clear = Dialogue.effective(cow, m, h.level);
            h.level.setWeather(true, false);
            assertEquals(clear - 3, Dialogue.effective(cow, m, h.level), 1e-9);
            h.level.setWeather(true, true);
            assertEquals(clear - 8, Dialogue.effective(cow, m, h.level), 1e-9);
            m.paranoia = 20;
            assertEquals(clear - 18, Dialogue.effective(cow, m, h.level), 1e-9);
        }
    }

    /**
     * Each of the ten rounds runs four trials. A hostile, fully paranoid cow is asked for a ride,
     * and so is a befriended calm one. A cow at mood −100 holding zero-credit dirt is asked for it
     * back, and so is a befriended cow whose dirt has credit 0.3.
     */
    @Test
    void persuasionAndAskBackOddsFollowMoodFriendshipAndCredit() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            MobMind m = MindManager.get(cow);
            int cold = 0, warm = 0, keptCold = 0, backWarm = 0;
            for (int i = 0; i < 10; i++) {
                m.recent.clear();
                m.disposition = 10;
                m.friendship = 0;
                m.paranoia = 100;
                m.lastConfCheck = h.level.getGameTime();
                cow.setTarget(h.player);
                h.say(cow, "can I ride you?");
                // The player is dismounted so the next trial starts on foot.
                if (h.player.getVehicle() == cow) { cold++; h.player.stopRiding(); }
                m.recent.clear();
                h.befriend(cow).paranoia = 0;
                h.say(cow, "can I ride you?");
                if (h.player.getVehicle() == cow) { warm++; h.player.stopRiding(); }
                pockets(cow, 0, Items.DIRT);
                m.disposition = -100;
                m.friendship = 0;
                h.send(new Payloads.AskBack(cow.getId(), 0));
                if (!Stash.get(cow).items().get(0).isEmpty()) keptCold++;
                pockets(cow, 0.3, Items.DIRT);
                h.befriend(cow);
                h.send(new Payloads.AskBack(cow.getId(), -1));
                if (Stash.get(cow).items().get(0).isEmpty()) backWarm++;
            }
            // Bounds leave room for chance: at most 2 of 10 cold rides succeed, and at least 8 of
            // 10 warm ones do.
            assertTrue(cold <= 2 && warm >= 8, cold + " / " + warm);
            assertTrue(keptCold >= 8 && backWarm >= 7, keptCold + " / " + backWarm);
        }
    }

    /**
     * Pocket 0 holds 60 dirt, and 64 dirt are given at a value of 1.0 each. Only 4 fit, so the
     * player keeps 60. The second give puts the 60 into pocket 1. Both gives record credit 0.6
     * whatever the count, which shows the cap.
     */
    @Test
    void givingMergesWithRoomThenFillsAPocketAndCapsCredit() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            List<ItemStack> st = new ArrayList<>(Collections.nCopies(Stash.SIZE, ItemStack.EMPTY));
            st.set(0, new ItemStack(Items.DIRT, 60));
            cow.setAttached(Stash.TYPE, new Stash(st, new ArrayList<>(Collections.nCopies(Stash.SIZE, 0.0))));
            h.player.getInventory().setItem(0, new ItemStack(Items.DIRT, 64));
            Stash.GiveResult r = Stash.give(h.player, cow, 0, true, s -> 1.0);
            assertEquals(4, r.count());
            assertEquals(0.6, r.credit(), 1e-9);
            assertEquals(60, h.player.getInventory().getItem(0).getCount());
            Stash.give(h.player, cow, 0, true, s -> 1.0);
            assertEquals(64, Stash.get(cow).items().get(0).getCount());
            assertEquals(60, Stash.get(cow).items().get(1).getCount());
            assertEquals(0.6, Stash.get(cow).credit().get(1), 1e-9);
            // Slot 0 is now empty, so there is nothing to give and the call returns null.
            assertNull(Stash.give(h.player, cow, 0, true, s -> 1.0));
            assertNull(Stash.give(h.player, cow, 36, true, s -> 1.0));
            // Nine unlike items leave the emerald no stack to merge with. With the fourth argument
            // false, that give returns null.
            pockets(cow, 0, Items.DIRT, Items.BREAD, Items.BONE, Items.FEATHER, Items.LEATHER, Items.BEEF,
                    Items.CARROT, Items.POTATO, Items.ARROW);
            h.player.getInventory().setItem(1, new ItemStack(Items.EMERALD, 1));
            assertNull(Stash.give(h.player, cow, 1, false, s -> 1.0));
        }
    }

    /**
     * Each column tests one case. Lava under the feet gives "lava", and fire at foot height gives
     * "hazard". Stone three blocks high gives "wall", and an eight-deep hole gives "drop". A
     * single missing block below is a legal step down to y 63.
     */
    @Test
    void hazardsNameWhatBlocksTheWay() throws Exception {
        try (Host h = new Host()) {
            h.level.setBlock(new BlockPos(10, 63, 10), Blocks.LAVA.defaultBlockState(), 3);
            h.level.setBlock(new BlockPos(12, 64, 10), Blocks.FIRE.defaultBlockState(), 3);
            for (int y = 64; y <= 66; y++) h.level.setBlock(new BlockPos(14, y, 10), Blocks.STONE.defaultBlockState(), 3);
            for (int y = 56; y <= 63; y++) h.level.setBlock(new BlockPos(16, y, 10), Blocks.AIR.defaultBlockState(), 3);
            h.level.setBlock(new BlockPos(18, 63, 10), Blocks.AIR.defaultBlockState(), 3);
            assertEquals("lava", Hazards.check(h.level, 10.5, 64, 10.5, 3, 1, 2).reason());
            assertEquals("hazard", Hazards.check(h.level, 12.5, 64, 10.5, 3, 1, 2).reason());
            assertEquals("wall", Hazards.check(h.level, 14.5, 64, 10.5, 3, 1, 2).reason());
            assertEquals("drop", Hazards.check(h.level, 16.5, 64, 10.5, 3, 1, 2).reason());
            Hazards.Step down = Hazards.check(h.level, 18.5, 64, 10.5, 3, 1, 2);
            assertTrue(down.ok());
            assertEquals(63, down.y());
        }
    }

    @Test
    void destinationsResolveEachFormAndExplainFailures() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            MobMind m = MindManager.get(cow);
            java.util.function.Function<String, Destinations.Dest> to =
                    s -> Destinations.resolve(new IntentParser.Ctx(h.player, cow, h.level, s, m));
            assertEquals(new Destinations.Dest(new BlockPos(10, 70, -5), "10 70 -5", true), to.apply("go to 10 70 -5"));
            assertEquals(new Destinations.Dest(new BlockPos(10, 64, -5), "10, -5", false), to.apply("go to 10 -5"));
            // The cow stands at x 2.5, z 0.5. North is −z, so 100 blocks north from block (2, 0)
            // is z −100. With no height given, y is 64, as for "go to 10 -5".
            assertEquals(new Destinations.Dest(new BlockPos(2, 64, -100), "100 blocks north", false), to.apply("head north 100"));
            assertEquals("world spawn", to.apply("take me to spawn").label());
            assertNull(to.apply("take me to my bed"));
            assertEquals("You don't have a bed set.", m.resolveError);
            h.player.setRespawnPosition(new BlockPos(5, 64, 5));
            assertEquals(new BlockPos(5, 64, 5), to.apply("take me to my bed").pos());
            assertTrue(to.apply("take me to the desert").pos().getX() >= 200);
            assertEquals(new BlockPos(120, 64, 40), to.apply("take me to the bell").pos());
            assertEquals("a big cave", to.apply("take me to a big cave").label());
            // The same request from a Nether level fails and sets resolveError in place of a
            // position.
            assertNull(Destinations.resolve(new IntentParser.Ctx(h.player, cow,
                    new ServerLevel(h.server, Level.NETHER, 42L), "take me to the stronghold", m)));
            assertEquals("The stronghold is in the Overworld.", m.resolveError);
            // Moved 900 blocks away, the cow finds no bell and no big cave. These lookups are
            // limited by distance from the mob.
            cow.snapTo(900, 64, 900, 0, 0);
            assertNull(to.apply("take me to the bell"));
            assertEquals("I don't know of any meeting nearby.", m.resolveError);
            assertNull(to.apply("take me to a big cave"));
            assertEquals("I don't see a big cave nearby.", m.resolveError);
        }
    }

    /**
     * A value that does not parse ("far") leaves range as it was, a speed of 0.1 is raised to 0.5,
     * and "no" reads as false.
     */
    @Test
    void settingsKeepTheLastGoodValueAndClampTheSpeed() throws Exception {
        try (Host h = new Host()) {
            Path file = FabricLoader.getInstance().getConfigDir().resolve("mobtalk.properties");
            double range = MobTalkConfig.range;
            Files.writeString(file, "range=far\nride.speed=0.1\ndig.enabled=no\n");
            MobTalkConfig.load();
            assertEquals(range, MobTalkConfig.range);
            assertEquals(0.5, MobTalkConfig.rideSpeed);
            assertFalse(MobTalkConfig.digEnabled);
            // Deleting the file and loading again keeps this test's values from reaching the tests
            // that follow.
            Files.delete(file);
            MobTalkConfig.load();
        }
    }

    /**
     * A 300-entry trail comes back cut to 200 entries, and a label of 121 characters makes
     * encoding throw.
     */
    @Test
    void routeCodecCutsTheTrailAndRefusesALongLabel() throws Exception {
        try (Host h = new Host()) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), h.level.registryAccess());
            Payloads.Route.CODEC.encode(buf, new Payloads.Route(1, 2, 0, 0, 5, 5, 1, 1, "there", new int[300]));
            Payloads.Route back = Payloads.Route.CODEC.decode(buf);
            assertEquals(200, back.trail().length);
            assertEquals("there", back.label());
            assertThrows(RuntimeException.class, () -> Payloads.Route.CODEC.encode(buf,
                    new Payloads.Route(1, 2, 0, 0, 5, 5, 1, 1, "x".repeat(121), new int[0])));
        }
    }

    /**
     * The file holds one valid tab-separated line, plus a line that is too short, one without a
     * UUID and one with "lots" in a numeric field. Only the valid line loads, and the line with
     * the bad number is dropped whole.
     */
    @Test
    void mindStoreSkipsLinesItCannotReadAndIdleSettledMindsAreDropped() throws Exception {
        Path dir = Files.createTempDirectory("mobtalk");
        UUID good = UUID.randomUUID(), bad = UUID.randomUUID();
        Files.createDirectories(dir.resolve("world/data"));
        Files.writeString(dir.resolve("world/data/mobtalk_minds.txt"), String.join("\n",
                good + "\t0\t25\t0\t100\tminecraft:overworld\t12", "short\t1", "not-a-uuid\t0\t0\t0\t0",
                bad + "\t0\tlots\t0\t0") + "\n");
        try (Host h = new Host(dir)) {
            assertEquals(25, MindManager.peek(good).disposition, 1e-9);
            assertEquals(12, MindManager.peek(good).friendship, 1e-9);
            assertNull(MindManager.peek(bad));
            while (h.level.getGameTime() < 29999) h.tick(1);
            MobMind idle = new MobMind(UUID.randomUUID(), Personality.STOIC, 0), friend = new MobMind(UUID.randomUUID(), Personality.STOIC, 0);
            for (MobMind m : List.of(idle, friend)) {
                m.dim = h.level.dimension().identifier();
                m.lastTick = 0;
                MindManager.put(m);
            }
            friend.friendship = 10;
            // At that tick a mind last ticked at 0 with no friendship is dropped. Minds with
            // friendship 10, or 12 from the file, are kept.
            h.tick(1);
            assertNull(MindManager.peek(idle.id));
            assertNotNull(MindManager.peek(friend.id));
            assertNotNull(MindManager.peek(good));
        }
    }
}
