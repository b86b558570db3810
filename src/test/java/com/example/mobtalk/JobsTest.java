/*
 * Tests the mod's jobs on the server alone, with no client started. Each test builds a fresh Host,
 * sends payloads through Host.send, which ticks once, and checks the world, the mob's MobMind or
 * Stash, or the replies and messages. Commands whose outcome depends on rolls go through sayUntil,
 * which befriends the mob before each of up to 12 tries. MobTalkConfig fields and IntentParser
 * registrations are static, so changes to them outlive a single test.
 */
package com.example.mobtalk;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.jupiter.api.Test;

/** One test a job, driven as a player drives it: payloads through the networking, then ticks. */
class JobsTest {

    /**
     * This is true once the player's vehicle is the mob; it returns false if 12 tries of the
     * request fail.
     */
    static boolean mount(Host h, Mob mob) {
        return h.sayUntil(mob, "can I ride you?", () -> h.player.getVehicle() == mob);
    }

    /**
     * It looks for any dropped stack of the item within 16 blocks of the player's box.
     */
    static boolean dropped(Host h, net.minecraft.world.item.Item item) {
        return h.level.getEntitiesOfClass(ItemEntity.class, h.player.getBoundingBox().inflate(16),
                e -> e.getItem().getItem() == item).size() > 0;
    }

    @Test
    void settingsAreReadClampedAndRewritten() throws Exception {
        try (Host h = new Host()) {
            Path file = FabricLoader.getInstance().getConfigDir().resolve("mobtalk.properties");
            // Each key gets one value to check: range 6 is kept, speed 9 is out of range, and
            // safety is switched off.
            Files.writeString(file, "range=6\nride.speed=9\nride.safety=false\n");
            MobTalkConfig.load();
            assertEquals(6.0, MobTalkConfig.range);
            // Speed 9 reads back as 4.0, and the file is rewritten with that clamped value.
            assertEquals(4.0, MobTalkConfig.rideSpeed);
            assertFalse(MobTalkConfig.safety);
            assertTrue(Files.readString(file).contains("ride.speed=4.0"));
            Files.delete(file);
            // With the file gone, loading falls back to the default ride speed of 1.4.
            MobTalkConfig.load();
            assertEquals(1.4, MobTalkConfig.rideSpeed);
        }
    }

    @Test
    void kindWordsWarmInsultsCoolAndRepeatsCountLess() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            MobMind m = MindManager.get(cow);
            double d0 = m.disposition;
            h.say(cow, "thank you friend");
            double first = m.disposition - d0;
            assertTrue(first > 0 && m.friendship > 0);
            // The reply is expected to end with the personality label in lower case, inside
            // parentheses.
            assertTrue(h.lastReply().endsWith("(" + m.personality.label.toLowerCase() + ")"));
            double d1 = m.disposition;
            h.say(cow, "thank you friend");
            // Repeating the same words must add less than half of the first gain.
            assertTrue(m.disposition - d1 < first * 0.5);
            double d2 = m.disposition;
            h.say(cow, "you stupid idiot");
            assertTrue(m.disposition < d2);
            // An insult leaves friendship at exactly zero, not just lower.
            assertEquals(0.0, m.friendship);
        }
    }

    @Test
    void aHateFilledMobRefusesToListenAndCannotBeRepaused() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            MobMind m = MindManager.get(cow);
            boolean furious = false;
            for (int i = 0; i < 20 && !furious; i++) {
                // Disposition is forced to -100 before each try, because whether the mob refuses
                // is a roll; the loop stops at the first of the three refusal lines or after 20
                // tries.
                m.disposition = -100;
                h.say(cow, "hello");
                furious = List.of("*refuses to listen*", "GRRR. Not listening.", "Leave. Me. Alone.").stream()
                        .anyMatch(h.lastReply()::endsWith);
            }
            assertTrue(furious);
            // After that refusal, a talk ping must not pause the mob.
            h.send(new Payloads.TalkPing(cow.getId()));
            assertFalse(m.paused(h.level.getGameTime()));
        }
    }

    @Test
    void askedToRideItCarriesThePlayerWhoBreathesUnderWaterAndGetOffAlwaysWorks() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            assertTrue(mount(h, cow));
            // Ten ticks at this point are expected to give both the mount and the rider water
            // breathing.
            cow.snapTo(0.5, 60, 50.5, 0, 0); // under the lake: rider and mount get water breathing
            h.tick(10);
            assertTrue(cow.hasEffect(MobEffects.WATER_BREATHING) && h.player.hasEffect(MobEffects.WATER_BREATHING));
            // Even at disposition -40, a single "get off" must unmount the player, with no retry.
            MindManager.get(cow).disposition = -40;
            h.say(cow, "get off");
            assertNull(h.player.getVehicle());
        }
    }

    @Test
    void ridingToCoordinatesWalksThereAndArrives() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            assertTrue(mount(h, cow));
            MobMind m = MindManager.get(cow);
            assertTrue(h.sayUntil(cow, "take me to 40 64 -20", () -> m.goal != null));
            // Ticks run until the goal clears or 2400 have passed.
            for (int i = 0; i < 2400 && m.goal != null; i++) h.tick(1);
            assertTrue(h.player.messages.stream().anyMatch(s -> s.contains("We're here: 40 64 -20")), h.player.messages.toString());
            // A squared distance under 9 means within 3 blocks of the target block's centre,
            // measured at the cow's own height.
            assertTrue(cow.distanceToSqr(40.5, cow.getY(), -19.5) < 9);
            assertFalse(h.sent(Payloads.Route.class).isEmpty());
        }
    }

    @Test
    void ridingIntoTheHillTunnelsThroughItAndArrives() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            assertTrue(mount(h, cow));
            // The route from x -24.5 to -60 must pass the hill, and the exact action-bar line for
            // tunnelling must appear within 3000 ticks.
            cow.snapTo(-24.5, 64, 0.5, 0, 0); // beside the hill's east face
            MobMind m = MindManager.get(cow);
            assertTrue(h.sayUntil(cow, "take me to -60 64 0", () -> m.goal != null));
            for (int i = 0; i < 3000 && m.goal != null; i++) h.tick(1);
            assertTrue(h.player.messages.contains("[action bar] [Cow] Tunneling through..."), h.player.messages.toString());
            assertTrue(h.player.messages.stream().anyMatch(s -> s.contains("We're here: -60 64 0")), h.player.messages.toString());
        }
    }

    @Test
    void askedForTheVillageItSetsOffToIt() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            assertTrue(mount(h, cow));
            MobMind m = MindManager.get(cow);
            assertTrue(h.sayUntil(cow, "take me to the village", () -> m.goal != null));
            // The village goal is expected at x 120, z 40.
            assertEquals("village", m.goalLabel);
            assertEquals(120, m.goal.getX());
            assertEquals(40, m.goal.getZ());
        }
    }

    @Test
    void onlyAnEndermanTeleportsThePlayerToTheStronghold() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            h.befriend(cow);
            h.say(cow, "teleport me to the stronghold");
            // A cow asked for the stronghold must answer with exactly this line and do nothing
            // else.
            assertEquals("Only Endermen can find the stronghold.", h.lastReply());
            Mob ender = h.spawn(EntityTypes.ENDERMAN, -2.5, 0.5);
            assertTrue(h.sayUntil(ender, "teleport me to the stronghold",
                    () -> h.replies().stream().anyMatch(r -> r.startsWith("Hold on"))));
            // After the Enderman agrees, 200 ticks are allowed for the teleport and the welcome
            // message.
            h.tick(200);
            assertTrue(h.player.messages.stream().anyMatch(s -> s.contains("Welcome to the stronghold portal room")),
                    h.player.messages.toString());
            BlockPos at = h.player.blockPosition();
            // The player must end up within x -170 to -130 and z 130 to 170, below y 40.
            assertTrue(at.getX() >= -170 && at.getX() <= -130 && at.getZ() >= 130 && at.getZ() <= 170 && at.getY() < 40, at.toString());
        }
    }

    @Test
    void askedToDropItsArmourItDropsTheNamedPieces() throws Exception {
        try (Host h = new Host()) {
            Mob zombie = h.spawn(EntityTypes.ZOMBIE, 2.5, 0.5);
            zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            assertTrue(h.sayUntil(zombie, "take off your helmet", () -> zombie.getItemBySlot(EquipmentSlot.HEAD).isEmpty()));
            // Only the named piece comes off: the sword in the main hand must stay.
            assertFalse(zombie.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty());
            assertTrue(dropped(h, Items.IRON_HELMET));
        }
    }

    @Test
    void lootIsHandedOverByNameOrPickedFromAMenu() throws Exception {
        try (Host h = new Host()) {
            Mob chicken = h.spawn(EntityTypes.CHICKEN, 2.5, 0.5);
            // Asking by name must hand over feathers directly; asking for "loot" must instead send
            // a menu.
            assertTrue(h.sayUntil(chicken, "give me some feathers",
                    () -> h.count(Items.FEATHER) > 0));
            assertTrue(h.sayUntil(chicken, "give me some loot", () -> !h.sent(Payloads.LootMenu.class).isEmpty()));
            Payloads.LootMenu menu = h.sent(Payloads.LootMenu.class).get(0);
            assertTrue(menu.picks() >= 1 && !menu.offers().isEmpty());
            ItemStack first = menu.offers().get(0);
            int before = h.count(first.getItem());
            // Picking index 0 must give the player more of the first offered item.
            h.send(new Payloads.LootPick(chicken.getId(), 0));
            assertTrue(h.count(first.getItem()) > before);
            // After a pick at index 99, the last menu sent is expected to have no offers.
            h.send(new Payloads.LootPick(chicken.getId(), 99));
            List<Payloads.LootMenu> menus = h.sent(Payloads.LootMenu.class);
            assertTrue(menus.get(menus.size() - 1).offers().isEmpty());
        }
    }

    @Test
    void calmJokeAndMoodReport() throws Exception {
        try (Host h = new Host()) {
            Mob zombie = h.spawn(EntityTypes.ZOMBIE, 2.5, 0.5);
            zombie.setTarget(h.player);
            MobMind m = MindManager.get(zombie);
            // "calm down" is retried until the pause runs more than 300 ticks past the current
            // game time.
            assertTrue(h.sayUntil(zombie, "calm down", () -> m.pausedUntil > h.level.getGameTime() + 300));
            assertNull(zombie.getTarget());
            h.say(zombie, "tell me a joke");
            assertTrue(h.lastReply().contains(zombie.getName().getString()));
            Mob cow = h.spawn(EntityTypes.COW, -2.5, 0.5);
            BlockPos c = cow.blockPosition();
            // Stone fills all eight neighbours on three layers, plus the block two above the cow,
            // giving 25 blocks; only the cow's own two blocks stay air, so the mood report must
            // say TRAPPED.
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    for (int dy = 0; dy <= 2; dy++)
                        if (dx != 0 || dz != 0 || dy == 2)
                            h.level.setBlock(c.offset(dx, dy, dz), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState(), 3);
            h.say(cow, "how are you?");
            MobMind cm = MindManager.get(cow);
            assertTrue(h.lastReply().contains("I'm " + cm.personality.label.toLowerCase() + ", and feeling"));
            assertTrue(h.lastReply().contains("TRAPPED"));
        }
    }

    @Test
    void giftsGoIntoThePocketsAndAreRefusedWhenTheyCannot() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            MobMind m = MindManager.get(cow);
            h.player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 5));
            double mood = m.disposition;
            // A plain give moves one emerald, gives the pocket credit, and raises both disposition
            // and friendship.
            h.send(new Payloads.Give(cow.getId(), 0, false));
            assertEquals(1, Stash.get(cow).items().get(0).getCount());
            assertTrue(Stash.get(cow).credit().get(0) > 0 && m.disposition > mood && m.friendship > 0);
            // A shift give moves the remaining four, emptying inventory slot 0.
            h.send(new Payloads.Give(cow.getId(), 0, true));
            assertEquals(5, Stash.get(cow).items().get(0).getCount());
            assertTrue(h.player.getInventory().getItem(0).isEmpty());
            // Slot 0 is now empty, so this give must be refused with a note.
            h.send(new Payloads.Give(cow.getId(), 0, false));
            assertTrue(h.lastReply().contains("It can't take that"));
            h.player.getInventory().setItem(3, new ItemStack(Items.DIAMOND, 1));
            h.say(cow, "come here and look at this diamond");
            // Only "take this diamond" must put the diamond into the second pocket, since the
            // first holds the emeralds; "look at this diamond" must not.
            assertTrue(Stash.get(cow).items().get(1).isEmpty());
            h.say(cow, "here, take this diamond");
            assertTrue(Stash.get(cow).items().get(1).getItem() == Items.DIAMOND);
        }
    }

    @Test
    void askedBackAFreshGiftComesBack() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            h.player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 3));
            h.send(new Payloads.Give(cow.getId(), 0, true));
            // Getting the gift back is a roll, so it is retried up to 12 times, befriending the
            // mob before each try, until the first pocket is empty.
            for (int i = 0; i < 12 && !Stash.get(cow).items().get(0).isEmpty(); i++) {
                h.befriend(cow);
                h.send(new Payloads.AskBack(cow.getId(), 0));
            }
            assertTrue(Stash.get(cow).items().get(0).isEmpty());
            assertEquals(3, h.count(Items.EMERALD));
        }
    }

    @Test
    void pocketCreditIsSpentOnTheNextCommand() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            h.player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 12));
            h.send(new Payloads.Give(cow.getId(), 0, true));
            // Twelve emeralds given at once are expected to hold credit of 0.6.
            assertEquals(0.6, Stash.get(cow).credit().get(0), 1e-9);
            h.say(cow, "can I ride you?");
            // The next command uses up all the credit but leaves the 12 emeralds in the pocket.
            assertEquals(0.0, Stash.get(cow).credit().get(0));
            assertEquals(12, Stash.get(cow).items().get(0).getCount());
        }
    }

    @Test
    void hittingCoolsAMobACalmOneCannotHurtAndTheDeadDropTheirPockets() throws Exception {
        try (Host h = new Host()) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            MobMind m = h.befriend(cow);
            h.player.attack(cow);
            // A hit on a mob at 100 and 100 must leave exactly 88 disposition and 85 friendship.
            assertEquals(88, m.disposition, 1e-9);
            assertEquals(85, m.friendship, 1e-9);
            Mob zombie = h.spawn(EntityTypes.ZOMBIE, -2.5, 0.5);
            h.befriend(zombie);
            float health = h.player.getHealth();
            // A befriended zombie's blow must do no harm; once its friendship is set to 0, the
            // same blow must hurt.
            h.player.hurtServer(h.level, h.level.damageSources().mobAttack(zombie), 4);
            assertEquals(health, h.player.getHealth());
            MindManager.get(zombie).friendship = 0;
            h.player.hurtServer(h.level, h.level.damageSources().mobAttack(zombie), 4);
            assertTrue(h.player.getHealth() < health);
            h.player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 2));
            h.send(new Payloads.Give(cow.getId(), 0, true));
            // 1000 damage kills the cow, and the two emeralds in its pocket must fall as items.
            cow.hurtServer(h.level, h.level.damageSources().playerAttack(h.player), 1000);
            assertFalse(cow.isAlive());
            assertTrue(dropped(h, Items.EMERALD));
        }
    }

    @Test
    void aPackOfThreeGetsACommanderWhoseOrderShowsAndClears() throws Exception {
        try (Host h = new Host()) {
            List<Mob> pack = List.of(h.spawn(EntityTypes.ZOMBIE, 10.5, 0.5),
                    h.spawn(EntityTypes.ZOMBIE, -9.5, 0.5), h.spawn(EntityTypes.ZOMBIE, 0.5, 10.5));
            for (Mob z : pack) {
                // Each zombie sits about ten blocks from the origin, and all three target the
                // player.
                MindManager.get(z).friendship = 40; // their blows are cancelled, so the player lives on
                z.setTarget(h.player);
            }
            // Ticks run until a commander line appears, for at most 81 ticks.
            for (int i = 0; i < 81 && h.player.messages.stream().noneMatch(s -> s.contains("[Commander")); i++) h.tick(1);
            assertTrue(h.player.messages.stream().anyMatch(s -> s.contains("FOCUS FIRE on Steve!")), h.player.messages.toString());
            // The commander must be the pack member whose UUID is smallest by compareTo.
            Mob cmd = pack.stream().min((a, b) -> a.getUUID().compareTo(b.getUUID())).get();
            assertTrue(MindManager.get(cmd).commander);
            assertNotNull(cmd.getCustomName());
            // After 80 more ticks, the commander's custom name must be cleared, and exactly two
            // commander lines must have been sent, both with this prefix.
            h.tick(80);
            assertNull(cmd.getCustomName());
            List<String> orders = h.player.messages.stream().filter(s -> s.contains("[Commander")).toList();
            assertTrue(orders.size() == 2 && orders.stream().allMatch(s -> s.startsWith("[Commander Zombie] ")), orders.toString());
        }
    }

    @Test
    void villagerPricesFollowMoodAndFriendship() throws Exception {
        try (Host h = new Host()) {
            Villager v = h.spawn(EntityTypes.VILLAGER, 2.5, 0.5);
            MobMind m = MindManager.get(v);
            m.disposition = -100;
            v.startTrading(h.player);
            // Prices are first read at disposition -100. The comparison below pairs offers by
            // index, so both calls to startTrading must list the same offers in the same order.
            List<Integer> cold = v.getOffers().stream().map(o -> o.getCostA().getCount()).toList();
            h.befriend(v);
            v.startTrading(h.player);
            List<MerchantOffer> offers = v.getOffers();
            for (int i = 0; i < offers.size(); i++) {
                // A befriended villager's cost must not exceed the base cost and must be below the
                // cold price.
                assertTrue(offers.get(i).getCostA().getCount() <= offers.get(i).getBaseCostA().getCount());
                assertTrue(offers.get(i).getCostA().getCount() < cold.get(i));
            }
        }
    }

    @Test
    void mindsAndPocketsSurviveASaveAndARestart() throws Exception {
        // Both Hosts share this directory, so the second one reloads what the first one saved.
        Path dir = Files.createTempDirectory("mobtalk");
        java.util.UUID id;
        try (Host h = new Host(dir)) {
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            id = cow.getUUID();
            h.player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 2));
            h.send(new Payloads.Give(cow.getId(), 0, true));
            MindManager.get(cow).friendship = 50;
            h.server.saveAll();
            // The save must write the cow's UUID into the minds file under world/data.
            assertTrue(Files.readString(dir.resolve("world/data/mobtalk_minds.txt")).contains(id.toString()));
        }
        // Once the first Host closes, no mind for that UUID may remain in memory.
        assertNull(MindManager.peek(id));
        try (Host h = new Host(dir)) {
            // After the reload, both the friendship and the two pocketed emeralds must be back,
            // with the cow found by its UUID.
            assertEquals(50, MindManager.peek(id).friendship, 1e-9);
            Entity cow = h.level.getEntity(id);
            assertEquals(2, Stash.get((Mob) cow).items().get(0).getCount());
        }
    }

    @Test
    void anotherModCanAddAndGuardIntents() throws Exception {
        try (Host h = new Host()) {
            // wave is registered first. The line "calm down and wave at me" must get a reply
            // ending with the wave text, and the intent must be found by the id "WAVE".
            IntentParser.registerFirst(IntentParser.simple("wave", c -> c.has("wave"), c -> 0, true, c -> "*waves back*"));
            IntentParser.register(IntentParser.guard(
                    IntentParser.simple("dance", c -> c.has("dance"), c -> 0, true, c -> "*dances*"), c -> "No music."));
            assertNotNull(IntentParser.byId("WAVE"));
            Mob cow = h.spawn(EntityTypes.COW, 2.5, 0.5);
            h.say(cow, "calm down and wave at me");
            assertTrue(h.lastReply().endsWith("*waves back*"));
            h.say(cow, "dance for me");
            assertEquals("No music.", h.lastReply());
        }
    }
}
