/*
 * Runs an interactive session: it starts a server in the directory named by the first argument
 * (default "run"), adds one player and, if no mob stands near the origin, spawns five mobs around
 * it. It then gives the player five item stacks, hooks taps that print chat messages, payloads
 * sent to the client and dropped items, and starts a client on the same server. Commands from
 * standard input drive the client or the world, and most then advance both sides through run,
 * which ticks the server before the client on every tick.
 */
package mobtalk.example;

import com.example.mobtalk.Payloads;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Comparator;

import net.fabricmc.fabric.impl.networking.Wire;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The start: plays the host's part for Mob Talk in the stand-in server and client (one JVM, started with the
 * loader agent), puts the player beside a few mobs, then reads commands from standard input.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        // The 42L matches what Host passes in the tests, so the session starts from the same setup
        // as the tests.
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "run"), 42L);
        server.start();
        ServerPlayer player = server.addPlayer("Steve");
        ServerLevel level = player.level();
        // The box spans x and z from -16 to 16 and y from 60 to 70, which covers the spawn height
        // of 64, so reopening a world that already has mobs adds no second set.
        if (level.getEntitiesOfClass(Mob.class, new AABB(-16, 60, -16, 16, 70, 16), m -> true).isEmpty()) {
            // spawn returns the typed entity, so the helmet can be set in the same statement;
            // spawn(…, 2, 2) places the zombie at block centre 2.5, 64, 2.5.
            spawn(level, EntityTypes.ZOMBIE, 2, 2).setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            spawn(level, EntityTypes.VILLAGER, -2, 2);
            spawn(level, EntityTypes.CHICKEN, 2, -2);
            spawn(level, EntityTypes.ENDERMAN, -2, -2);
            spawn(level, EntityTypes.COW, 3, 0);
        }
        ItemStack[] items = {new ItemStack(Items.EMERALD, 12), new ItemStack(Items.DIAMOND, 1),
                new ItemStack(Items.ROTTEN_FLESH, 8), new ItemStack(Items.BREAD, 4), new ItemStack(Items.DIRT, 64)};
        for (ItemStack st : items) player.getInventory().add(st);
        // The three taps print every chat message, every clientbound payload through print, and
        // each item entity added to a level as a "[dropped]" line.
        ServerPlayer.messageTap = s -> System.out.println("[message] " + s);
        Wire.clientTap = Example::print;
        Level.entityTap = e -> {
            if (e instanceof ItemEntity i) System.out.println("[dropped] " + i.getItem().getCount() + "x "
                    + i.getItem().getHoverName().getString() + " at " + i.getBlockX() + " " + i.getBlockY() + " " + i.getBlockZ());
        };
        Minecraft mc = Minecraft.start(server);
        System.out.println("Mob Talk example: /look TYPE, /click X Y [shift], /close, /spawn TYPE, /keys wasd, /wait N, /hit TYPE, "
                + "/trade, /shot FILE, /quit; any other line is said to the open dialogue.");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop ends when standard input is exhausted, and the world is then stopped after the
        // loop.
        for (String line; (line = in.readLine()) != null; ) {
            // A blank line trims to "" and splits to a single empty word, which falls to the empty
            // case and does nothing.
            String[] w = line.trim().split("\\s+");
            System.out.println("> " + line.trim());
            // The count includes the command word: "/click 10" has two words, fewer than 3, so it
            // prints "/click needs 2 argument(s)." A bare "/keys" passes with 1 and releases every
            // key.
            int need = w[0].equals("/click") ? 3 : w[0].matches("/(look|spawn|wait|hit|shot)") ? 2 : 1;
            if (w.length < need) { System.out.println(w[0] + " needs " + (need - 1) + " argument(s)."); continue; }
            switch (w[0]) {
                case "" -> { }
                // As in ClientJobsTest.open, one tick passes between aiming and pressing the talk
                // key, and two more pass after it.
                case "/look" -> {
                    Mob mob = nearest(player, w[1]);
                    if (mob == null) { System.out.println("No " + w[1] + " here."); continue; }
                    // This is the vector from the player's eye to the mob's mid-height.
                    Vec3 d = mob.position().add(0, mob.getBbHeight() / 2, 0).subtract(player.getEyePosition());
                    // Yaw 0 faces +z: a mob straight ahead on +z gives atan2(0, 1) = 0°, and one
                    // on +x gives atan2(-1, 0) = -90°.
                    player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
                    // Pitch is negative when the mob is above the eye; for a rise of 1 over a
                    // horizontal distance of 1, the pitch is -45°.
                    player.setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.hypot(d.x, d.z))));
                    run(server, mc, 1);
                    mc.pressKey(InputConstants.KEY_H);
                    run(server, mc, 2);
                }
                // Any fourth word, whatever it says, makes the click a shift-click.
                case "/click" -> { mc.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length > 3); run(server, mc, 1); }
                case "/keys" -> mc.holdKeys(w.length > 1 ? w[1] : "");
                case "/close" -> mc.pressKey(InputConstants.KEY_ESCAPE);
                case "/spawn" -> {
                    // The name is read in the default namespace, so "cow" means minecraft:cow. A
                    // mob is spawned only when the lookup yields a type.
                    var type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace(w[1]));
                    // The point lies 3 blocks along the view direction. Subtracting 0.5 undoes
                    // spawn's +0.5, so the mob lands on that exact x and z, always at y 64.
                    Vec3 at = player.position().add(player.getViewVector(1f).scale(3));
                    if (type != null) spawn(level, type, at.x - 0.5, at.z - 0.5);
                }
                case "/wait" -> run(server, mc, Integer.parseInt(w[1]));
                // If there is no live mob of that type, nothing is attacked, but one tick still
                // runs.
                case "/hit" -> { Mob mob = nearest(player, w[1]); if (mob != null) player.attack(mob); run(server, mc, 1); }
                // Each offer prints its current cost beside its base cost; JobsTest expects the
                // current cost to follow the villager's mood and friendship.
                case "/trade" -> {
                    Mob mob = nearest(player, "villager");
                    if (!(mob instanceof Villager v)) { System.out.println("No villager here."); continue; }
                    v.startTrading(player);
                    for (MerchantOffer o : v.getOffers())
                        System.out.println("  " + o.getCostA().getCount() + "x " + o.getCostA().getHoverName().getString()
                                + " -> " + o.getResult().getCount() + "x " + o.getResult().getHoverName().getString()
                                + " (base " + o.getBaseCostA().getCount() + ")");
                }
                // Rendering first makes the saved image show the world as it is now.
                case "/shot" -> { mc.render(); mc.saveScreenshot(Path.of(w[1])); System.out.println("Saved " + w[1]); }
                // The return skips the stop call after the loop, so the world is stopped here.
                case "/quit" -> { server.stop(); return; }
                default -> {
                    // Free text goes only to an open screen: it is typed, Return is pressed, and
                    // one tick lets it reach the server.
                    if (mc.gui.screen() == null) { System.out.println("No dialogue open: /look at a mob first."); continue; }
                    mc.typeText(line.trim());
                    mc.pressKey(InputConstants.KEY_RETURN);
                    run(server, mc, 1);
                }
            }
        }
        server.stop();
    }

    /**
     * Whole-block x and z are centred with +0.5; for example (-2, 2) spawns at -1.5, 64, 2.5.
     */
    private static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double z) {
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.snapTo(x + 0.5, 64, z + 0.5, 0, 0);
        level.addFreshEntity(e);
        return e;
    }

    /**
     * Only mobs that are alive and within 64 blocks of the player's box count, and they are
     * matched on the registry path alone, so the namespace is ignored. The closest one wins; the
     * result is null when none match.
     */
    private static Mob nearest(ServerPlayer player, String type) {
        return player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(64),
                        m -> m.isAlive() && BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).getPath().equals(type))
                .stream().min(Comparator.comparingDouble(player::distanceTo)).orElse(null);
    }

    private static void run(MinecraftServer server, Minecraft mc, int ticks) {
        for (int i = 0; i < ticks; i++) { server.tick(); mc.tick(); }
    }

    /**
     * Holds the text of the last Info printed, shared across calls, so repeated identical Info
     * payloads print once.
     */
    private static String lastInfo = "";

    private static void print(Object p) {
        String s = null;
        // Reply kind 0 prints as "[mob]", and any other kind prints as "[note]".
        if (p instanceof Payloads.Open o) s = "[open] " + o.greeting() + " (mood " + o.mood() + ", friendship " + o.friend() + ")";
        else if (p instanceof Payloads.Reply r)
            s = (r.kind() == 0 ? "[mob] " : "[note] ") + r.text() + " (mood " + r.mood() + ", friendship " + r.friend() + ")";
        else if (p instanceof Payloads.Info i && !i.toString().equals(lastInfo)) {
            // Info payloads are compared by toString, so a new line appears only when that text
            // changes.
            lastInfo = i.toString();
            s = "[info] mob " + i.id() + ": mood " + i.mood() + ", friendship " + i.friend();
        } else if (p instanceof Payloads.Route r) s = r.id() < 0 ? "[route] cleared" : "[route] to " + r.label()
                + " at " + r.dx() + " " + r.dz() + ", now " + r.cx() + " " + r.cz() + " (mode " + r.mode() + ")";
        else if (p instanceof Payloads.LootMenu m) s = "[loot] pick " + m.picks() + " of " + m.offers().stream()
                .map(st -> st.getCount() + "x " + st.getHoverName().getString()).toList();
        else if (p instanceof Payloads.MobInv m) s = "[pockets] " + m.stash().stream().filter(st -> !st.isEmpty())
                .map(st -> st.getCount() + "x " + st.getHoverName().getString()).toList();
        // s stays null for payload types not listed above and for a repeated Info, so those print
        // nothing.
        if (s != null) System.out.println(s);
    }
}
