package com.example.mobtalk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ChunkResult;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/**
 * Non-blocking "fast travel" on plain server ticks.
 *
 * The destination's chunks are loaded asynchronously over a few ticks, and only once
 * they are ready is the player moved.
 * Keyed map: one in-flight request per player; a second simply replaces the first.
 */
final class TravelJobs {
    /**
     * One job per player UUID: a new start() replaces the previous Job, and the old job's chunk
     * futures are simply dropped, not cancelled.
     */
    private static final Map<UUID, Job> JOBS = new HashMap<>();

    static void start(ServerPlayer player, ServerLevel level, Destinations.Dest dest,
                      boolean stronghold, String mobName) {
        JOBS.put(player.getUUID(), new Job(player, level, dest, stronghold, mobName));
    }

    /** Driven every server tick. */
    static void tick() {
        if (JOBS.isEmpty()) return;
        // Each job advances once per server tick and is removed as soon as its tick() returns
        // true.
        JOBS.values().removeIf(Job::tick);
    }

    static void clear() {
        JOBS.clear();
    }

    private static final class Job {
        final ServerPlayer player;
        final ServerLevel level;
        final Destinations.Dest dest;
        final boolean stronghold;
        final String mobName; // speaker name shown in messages
        final List<int[]> coords = new ArrayList<>();
        final List<CompletableFuture<ChunkResult<ChunkAccess>>> futures = new ArrayList<>();
        Destinations.Dest resolved;
        String note = "";
        int phase = 0, age = 0, scanIdx = 0;

        Job(ServerPlayer player, ServerLevel level, Destinations.Dest dest,
            boolean stronghold, String mobName) {
            this.player = player;
            this.level = level;
            this.dest = dest;
            this.stronghold = stronghold;
            this.mobName = mobName;
        }

        private void say(String s, boolean actionBar) {
            player.sendSystemMessage(Component.literal("[" + mobName + "] " + s), actionBar);
        }

        /** Blocking "get" here would block the tick thread, so poll background futures. */
        private ChunkAccess chunk(int i) {
            var f = futures.get(i);
            if (!f.isDone()) return null;
            var r = f.getNow(null);
            return r == null ? null : r.orElse(null);
        }

        /** @return true when the job is finished (moved or aborted). */
        boolean tick() {
            age++;
            // Ends the job if the player is gone or has changed dimension, so nobody is moved into
            // a level they no longer occupy.
            if (player.isRemoved() || player.level() != level) return true;
            switch (phase) {
                // Arrow cases never fall through, so waiting begins on the next tick.
                case 0 -> { // request chunk warmup - async loads a few chunks at a time, no lag
                    BlockPos c = dest.pos();
                    // A radius of 3 requests a 7x7 square (49 chunks) for a stronghold. Otherwise
                    // only the destination's own chunk is requested.
                    int r = stronghold ? 3 : 0;
                    for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                        // Shifting right by 4 turns block coordinates into chunk coordinates and
                        // floors negatives: x = -1 gives chunk -1, x = 31 gives chunk 1.
                        int cx = (c.getX() >> 4) + dx, cz = (c.getZ() >> 4) + dz;
                        coords.add(new int[]{cx, cz});
                        futures.add(level.getChunkSource().getChunkFuture(cx, cz, ChunkStatus.FULL, true));
                    }
                    phase = 1;
                }
                case 1 -> { // wait for the destination to load
                    int ready = 0;
                    for (int i = 0; i < futures.size(); i++) if (chunk(i) != null) ready++;
                    // Reports about once a second at 20 ticks per second. futures is never empty
                    // here, so the division is safe: 24 of 49 ready shows 48%.
                    if (age % 20 == 0) say("Finding the way... " + (100 * ready / futures.size()) + "%", true);
                    if (ready == futures.size()) {
                        if (stronghold) phase = 2; // look for the portal room in the loaded chunks
                        else { resolved = dest; phase = 3; }
                    } else if (age > 500) { // ~25s: give up gracefully
                        // Chunks are added with dx in the outer loop, so index 49 / 2 = 24 is
                        // (dx+3)*7 + (dz+3) with both offsets 0, the centre chunk.
                        if (stronghold && chunk(futures.size() / 2) != null) {
                            resolved = dest; // middle chunk loaded: go near, finish by feel
                            note = " (couldn't find the portal room, dig down!)";
                            phase = 3;
                        } else {
                            say("I couldn't get there. The way is blocked.", false);
                            return true;
                        }
                    }
                }
                case 2 -> { // scan a couple of fresh chunks per tick, no lag
                    // At most two chunks per tick, so 49 chunks take up to 25 ticks. The phase
                    // check stops the loop once a room is found.
                    for (int i = 0; i < 2 && phase == 2; i++) {
                        if (scanIdx >= futures.size()) {
                            resolved = dest;
                            note = " (couldn't find the portal room, dig down!)";
                            phase = 3;
                            break;
                        }
                        int idx = scanIdx++;
                        ChunkAccess ch = chunk(idx);
                        // A chunk with no result still uses up one of the two slots for this tick.
                        if (ch == null) continue;
                        BlockPos room = Destinations.scanChunk(level, ch, coords.get(idx)[0], coords.get(idx)[1]);
                        if (room != null) {
                            resolved = new Destinations.Dest(room, "the stronghold portal room", true);
                            phase = 3;
                        }
                    }
                }
                case 3 -> { // the way is confirmed: move the player, reassuring line
                    // Teleports first and confirms afterwards. note is empty unless a fallback
                    // above set it.
                    Actions.doTeleport(player, level, resolved);
                    say("*poof* Welcome to " + resolved.label() + "." + note, false);
                    return true;
                }
                default -> {
                    return true;
                }
            }
            return false;
        }
    }
}
