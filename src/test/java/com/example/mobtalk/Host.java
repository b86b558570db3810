package com.example.mobtalk;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.Wire;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** The host's part for a test: the stand-in server (and client) with the mod loaded as the game loads it. */
final class Host implements AutoCloseable {
    final Path dir;
    final MinecraftServer server;
    final ServerPlayer player;
    final ServerLevel level;
    Minecraft mc;

    Host() throws Exception {
        // Each host gets a fresh temporary directory; Host(Path) reuses a given directory so that
        // a restart can be tested.
        this(Files.createTempDirectory("mobtalk"));
    }

    Host(Path dir) {
        this.dir = dir;
        server = new MinecraftServer(dir, 42L);
        server.start();
        player = server.addPlayer("Steve");
        level = player.level();
        // Wire.clientbound is static and outlives a host, so it is cleared here; sent and replies
        // then see only this test's payloads.
        Wire.clientbound.clear();
    }

    Minecraft client() {
        return mc = Minecraft.start(server);
    }

    <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        // Unlike the example's spawn, this does not centre the mob on a block; callers pass .5
        // coordinates themselves.
        mob.snapTo(x, 64, z, 0, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    /** A mob that likes the player as much as it can, so its rolls are near their top clamp. */
    MobMind befriend(Mob mob) {
        MobMind m = MindManager.get(mob);
        m.disposition = 100;
        m.friendship = 100;
        return m;
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            // The client ticks only after client() has been called.
            if (mc != null) mc.tick();
        }
    }

    /** Sends a payload as the client does; the server takes it on its next tick. */
    void send(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
        tick(1);
    }

    /** Says a line to the mob as the dialogue screen does. */
    void say(Mob mob, String text) {
        send(new Payloads.Say(mob.getId(), text));
    }

    /** Repeats a command until the check holds (rolls are seeded, so this is deterministic). */
    boolean sayUntil(Mob mob, String text, java.util.function.BooleanSupplier done) {
        // At most 12 tries. Disposition and friendship are reset to 100 before each try, so a
        // failed roll that lowers them does not carry over.
        for (int i = 0; i < 12 && !done.getAsBoolean(); i++) {
            befriend(mob);
            say(mob, text);
        }
        return done.getAsBoolean();
    }

    <T> List<T> sent(Class<T> type) {
        return Wire.clientbound.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The texts of the mob's replies and notes, in order. */
    List<String> replies() {
        return sent(Payloads.Reply.class).stream().map(Payloads.Reply::text).toList();
    }

    String lastReply() {
        List<String> r = replies();
        // An empty string when there are no replies, so endsWith and contains checks fail rather
        // than throw.
        return r.isEmpty() ? "" : r.get(r.size() - 1);
    }

    int count(net.minecraft.world.item.Item item) {
        int n = 0;
        // Slots 0 to 35 are the hotbar and main inventory; armour and offhand are not counted.
        for (int i = 0; i < 36; i++)
            if (player.getInventory().getItem(i).getItem() == item) n += player.getInventory().getItem(i).getCount();
        return n;
    }

    @Override
    public void close() {
        server.stop();
    }
}
