/*
 * Tests the client-side behaviour with a client started on each Host: aiming at a mob shows its
 * card, the talk key opens the dialogue, clicks move items, held keys steer a ridden mob, and
 * route text appears. look aims the player at a mob's mid-height, open aims, ticks, presses the
 * talk key and ticks twice before casting the screen, and frameHas renders a fresh frame before
 * searching its text. Each Host is closed by try-with-resources, which stops its server.
 */
package com.example.mobtalk;

import static org.junit.jupiter.api.Assertions.*;

import com.example.mobtalk.client.MobDialogueScreen;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The jobs that show on the client: keys, clicks and frames. */
class ClientJobsTest {

    /**
     * This uses the same yaw and pitch math as the example: yaw 0 faces +z.
     */
    static void look(Host h, Entity e) {
        Vec3 d = e.position().add(0, e.getBbHeight() / 2, 0).subtract(h.player.getEyePosition());
        h.player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        h.player.setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.hypot(d.x, d.z))));
    }

    /**
     * Rendering first keeps the search from reading the text of an older frame.
     */
    static boolean frameHas(Minecraft mc, String text) {
        mc.render();
        return mc.lastFrameText().stream().anyMatch(s -> s.contains(text));
    }

    /**
     * The mob must be close enough and aimed at so that the talk key opens a MobDialogueScreen; a
     * different screen makes the cast throw, and no screen makes this return null.
     */
    static MobDialogueScreen open(Host h, Mob mob) {
        look(h, mob);
        h.tick(1);
        h.mc.pressKey(InputConstants.KEY_H);
        h.tick(2);
        return (MobDialogueScreen) h.mc.gui.screen();
    }

    @Test
    void aimingAtAMobShowsItsCardBesideTheCrosshair() throws Exception {
        try (Host h = new Host()) {
            h.client();
            Mob cow = h.spawn(EntityTypes.COW, 0.5, 3.5);
            look(h, cow);
            // Ten ticks pass with no key pressed; the card is expected to show the personality
            // label and the label for the friendship value rounded to a whole number.
            h.tick(10);
            MobMind m = MindManager.get(cow);
            assertTrue(frameHas(h.mc, m.personality.label));
            assertTrue(frameHas(h.mc, Personality.friendLabel((int) Math.round(m.friendship))));
        }
    }

    @Test
    void theTalkKeyOpensTheDialogueAndTheMobHoldsStillAndStandsDown() throws Exception {
        try (Host h = new Host()) {
            h.client();
            Mob zombie = h.spawn(EntityTypes.ZOMBIE, 0.5, 3.5);
            // The zombie targets the player first, so the asserts below show that opening the
            // dialogue clears the target and no damage lands over 300 ticks.
            zombie.setTarget(h.player);
            MobDialogueScreen screen = open(h, zombie);
            assertEquals(zombie.getId(), screen.entityId);
            assertTrue(frameHas(h.mc, "Pockets"));
            Vec3 at = zombie.position();
            float health = h.player.getHealth();
            h.tick(300);
            assertTrue(MindManager.get(zombie).paused(h.level.getGameTime()));
            // The zombie's position must stay within 0.1 block of where it stood, which shows it
            // held still.
            assertTrue(zombie.position().distanceTo(at) < 0.1);
            assertNull(zombie.getTarget());
            assertEquals(health, h.player.getHealth());
            h.mc.typeText("excuse me, how are you?");
            h.mc.pressKey(InputConstants.KEY_RETURN);
            h.tick(1);
            assertTrue(frameHas(h.mc, "feeling"));
        }
    }

    @Test
    void clickingAnInventorySlotGivesItAndHoverShowsItsValue() throws Exception {
        try (Host h = new Host()) {
            h.client();
            h.player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 4));
            Mob cow = h.spawn(EntityTypes.COW, 0.5, 3.5);
            open(h, cow);
            // The plain click at this point is expected to give a single emerald from the stack of
            // four in slot 0.
            h.mc.click(310, 271, false);
            h.tick(1);
            assertEquals(1, Stash.get(cow).items().get(0).getCount());
            assertTrue(frameHas(h.mc, "Bribe value"));
            // A shift-click at the same point gives the remaining three, so the pocket holds all
            // four.
            h.mc.click(310, 271, true);
            h.tick(1);
            assertEquals(4, Stash.get(cow).items().get(0).getCount());
        }
    }

    @Test
    void wasdSteersARiddenMobAndSafetyStopsItBeforeLava() throws Exception {
        try (Host h = new Host()) {
            h.client();
            Mob cow = h.spawn(EntityTypes.COW, 0.5, 3.5);
            assertTrue(JobsTest.mount(h, cow));
            // Yaw 0 faces +z, so holding w should raise the cow's z while its x stays within half
            // a block of 0.5.
            h.player.setYRot(0);
            h.mc.holdKeys("w");
            double z0 = cow.getZ();
            h.tick(10);
            double walk = cow.getZ() - z0;
            assertTrue(walk > 1 && Math.abs(cow.getX() - 0.5) < 0.5, "moved " + walk);
            h.mc.holdKeys("wr");
            double z1 = cow.getZ();
            h.tick(10);
            // "wr" must cover more than 1.3 times the distance of plain w over the same ten ticks.
            assertTrue(cow.getZ() - z1 > walk * 1.3);
            int lavaZ = cow.getBlockZ() + 3;
            // A row of lava is laid from x -3 to 3 at y 63, three blocks ahead of the cow, and the
            // cow must stop short of it with a warning.
            for (int x = -3; x <= 3; x++) h.level.setBlock(new BlockPos(x, 63, lavaZ), Blocks.LAVA.defaultBlockState(), 3);
            h.tick(40);
            assertTrue(cow.getZ() < lavaZ);
            assertTrue(h.player.messages.stream().anyMatch(s -> s.contains("Stop! lava ahead.")));
            // Safety is a static setting shared by every test, so the finally block restores it
            // even when the assert fails.
            MobTalkConfig.safety = false;
            try {
                h.tick(20);
                assertTrue(cow.getZ() > lavaZ);
            } finally {
                MobTalkConfig.safety = true;
            }
        }
    }

    @Test
    void ridingToAPlaceShowsTheRouteAndKeysHandOverTheReins() throws Exception {
        try (Host h = new Host()) {
            h.client();
            Mob cow = h.spawn(EntityTypes.COW, 0.5, 3.5);
            assertTrue(JobsTest.mount(h, cow));
            MobMind m = MindManager.get(cow);
            assertTrue(h.sayUntil(cow, "take me to 40 64 -20", () -> m.goal != null));
            h.tick(20);
            assertTrue(frameHas(h.mc, "To: 40 64 -20"));
            // Holding a steering key during a route is expected to switch the mount to manual
            // driving within 12 ticks.
            h.mc.holdKeys("d");
            h.tick(12);
            assertTrue(m.manual);
            assertTrue(frameHas(h.mc, "You drive"));
            h.mc.holdKeys("");
            // The keys are released before "continue", and the route resumes once manual turns
            // false.
            assertTrue(h.sayUntil(cow, "continue", () -> !m.manual));
            List<String> msgs = h.player.messages;
            assertTrue(msgs.stream().anyMatch(s -> s.contains("You have the reins")));
        }
    }
}
