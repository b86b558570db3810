// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level): the server's level with its chunk cache,
// structures, biomes, POIs and the per-tick entity update.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager;
    private final PoiManager poiManager = new PoiManager();
    private final LevelData.RespawnData respawn;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, DimensionType.OVERWORLD, seed);
        this.server = server;
        ChunkGenerator generator = new ChunkGenerator(server.registryAccess());
        this.chunkSource = new ServerChunkCache(this, generator);
        this.structureManager = new StructureManager(generator);
        for (BlockPos p : generator.poiBlocks())
            poiManager.updateBlock(p, generator.blockAt(p.getX(), p.getY(), p.getZ()).defaultBlockState());
        // The spawn is fixed at 0, 64, 0 instead of being chosen during world creation as in the
        // game.
        this.respawn = LevelData.RespawnData.of(dimension, new BlockPos(0, 64, 0), 0f, 0f);
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public ChunkAccess getChunk(int x, int z) {
        return chunkSource.getChunk(x, z);
    }

    @Override
    protected boolean hasChunk(int x, int z) {
        return chunkSource.hasChunk(x, z);
    }

    @Override
    protected void onBlockChanged(BlockPos pos, BlockState state) {
        poiManager.updateBlock(pos, state);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    public LevelData.RespawnData getRespawnData() {
        return respawn;
    }

    /** One game tick: time, entities (riders are moved by their vehicles), due chunk futures, END_LEVEL_TICK. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) if (!e.isRemoved() && e.getVehicle() == null) e.tick();
        entities.removeIf(Entity::isRemoved);
        chunkSource.tick();
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }

    /** Nearest structure of the tag (only EYE_OF_ENDER_LOCATED = {stronghold} is known), radius in chunks. */
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos pos, int radius, boolean skipKnown) {
        if (!tag.equals(StructureTags.EYE_OF_ENDER_LOCATED)) return null;
        Registry<Structure> reg = registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Structure s = reg.getValue(Identifier.withDefaultNamespace("stronghold"));
        Pair<BlockPos, Holder<Structure>> r = chunkSource.getGenerator()
                .findNearestMapStructure(this, HolderSet.direct(List.of(reg.wrapAsHolder(s))), pos, radius, skipKnown);
        return r == null ? null : r.getFirst();
    }

    /** Samples the biome on square rings of step hStep around pos (out to radius blocks); the nearest match wins. */
    public Pair<BlockPos, Holder<Biome>> findClosestBiome3d(Predicate<Holder<Biome>> filter, BlockPos pos,
                                                            int radius, int hStep, int vStep) {
        ChunkGenerator gen = chunkSource.getGenerator();
        Pair<BlockPos, Holder<Biome>> best = null;
        double bestD = Double.MAX_VALUE;
        // vStep is never used and only the height of pos is sampled, unlike the game, which also
        // searches up and down in vStep steps.
        for (int r = 0; r <= radius && (best == null || (double) r * r <= bestD); r += hStep) {
            for (int dx = -r; dx <= r; dx += hStep)
                for (int dz = -r; dz <= r; dz += hStep) {
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    int x = pos.getX() + dx, z = pos.getZ() + dz;
                    Holder<Biome> b = gen.getBiome(x, z);
                    double d = (double) dx * dx + (double) dz * dz;
                    if (d < bestD && filter.test(b)) {
                        bestD = d;
                        best = Pair.of(new BlockPos(x, pos.getY(), z), b);
                    }
                }
        }
        return best;
    }
}
