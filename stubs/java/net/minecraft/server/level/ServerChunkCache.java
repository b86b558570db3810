// Stand-in for Minecraft's ServerChunkCache (net.minecraft.server.level): generates each chunk on first access;
// chunk futures complete two ticks after they are asked for; chunks within view distance of a player count as loaded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ServerChunkCache {
    public static final int VIEW_DISTANCE = 8;

    private record Pending(int x, int z, boolean create, long due, CompletableFuture<ChunkResult<ChunkAccess>> future) {
    }

    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private final List<Pending> pending = new ArrayList<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public ChunkAccess getChunk(int x, int z) {
        return chunks.computeIfAbsent(key(x, z), k -> {
            ChunkAccess c = new ChunkAccess(x, z);
            generator.fill(c);
            return c;
        });
    }

    public boolean hasChunk(int x, int z) {
        if (chunks.containsKey(key(x, z))) return true;
        // A chunk within VIEW_DISTANCE of a player counts as present even if never generated; the
        // game checks its map of loaded chunks.
        for (ServerPlayer p : level.players()) {
            int px = p.getBlockX() >> 4, pz = p.getBlockZ() >> 4;
            if (Math.abs(px - x) <= VIEW_DISTANCE && Math.abs(pz - z) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    public CompletableFuture<ChunkResult<ChunkAccess>> getChunkFuture(int x, int z, ChunkStatus status, boolean create) {
        // The status is ignored and the future completes two game ticks later, not from the game's
        // worker threads.
        CompletableFuture<ChunkResult<ChunkAccess>> f = new CompletableFuture<>();
        pending.add(new Pending(x, z, create, level.getGameTime() + 2, f));
        return f;
    }

    /** Completes the futures that are due. */
    public void tick() {
        List<Pending> due = pending.stream().filter(p -> level.getGameTime() >= p.due()).toList();
        pending.removeAll(due);
        for (Pending p : due)
            p.future().complete(p.create() || hasChunk(p.x(), p.z())
                    ? ChunkResult.of(getChunk(p.x(), p.z())) : ChunkResult.error("chunk not loaded"));
    }

    private static long key(int x, int z) {
        return (long) x << 32 | (z & 0xffffffffL);
    }
}
