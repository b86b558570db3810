package com.example.mobtalk;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Shared lookup/feedback helpers (no client classes here). */
public final class Net {

    /**
     * Find the loaded mob this player may talk to: alive and within talk range, matched by id.
     * Riding the mob always counts as in range.
     */
    public static Mob find(ServerPlayer p, int id) {
        ServerLevel level = p.level();
        // The int id is the entity's numeric id in the player's current level, not its UUID. Mobs
        // in other levels are never found.
        Entity e = level.getEntity(id);
        if (e instanceof Mob mob && mob.isAlive()) {
            // The check allows 1.5 blocks of slack beyond the configured range, so the default 4.0
            // accepts up to 5.5 blocks. A mob the player is riding passes regardless of distance.
            if (p.getVehicle() != mob && p.distanceTo(mob) > MobTalkConfig.range + 1.5) return null;
            return mob;
        }
        return null;
    }

    public static void notFound(ServerPlayer p, int id) {
        ServerPlayNetworking.send(p, new Payloads.Reply(id, "(That mob isn't close enough anymore. Step closer.)", 0, 1, 0));
    }
}
