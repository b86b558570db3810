// Stand-in for Minecraft's Level (net.minecraft.world.level): blocks read through chunks, the entity list, weather,
// game time, the seeded random and the sounds played (recorded, not played).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final int MIN_Y = -64;
    /** One above the highest buildable y. */
    public static final int MAX_Y = 320;

    /** Host hook: called with every entity added to a level. */
    public static Consumer<Entity> entityTap;

    /** Every sound played, as "sound-id source x y z". */
    public final List<String> sounds = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RandomSource random;
    private DamageSources damageSources;
    protected long gameTime;
    private boolean raining;
    private boolean thundering;
    private ChunkAccess lastChunk;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, long seed) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.random = RandomSource.create(seed);
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public abstract ChunkAccess getChunk(int x, int z);

    protected abstract boolean hasChunk(int x, int z);

    public abstract List<? extends Player> players();

    public abstract RegistryAccess registryAccess();

    /** Hook for block changes (the server level keeps its POIs). */
    protected void onBlockChanged(BlockPos pos, BlockState state) {
    }

    // ---- blocks ----

    private ChunkAccess chunkAt(int x, int z) {
        ChunkAccess c = lastChunk;
        if (c == null || c.getX() != x >> 4 || c.getZ() != z >> 4) lastChunk = c = getChunk(x >> 4, z >> 4);
        return c;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return Blocks.AIR.defaultBlockState();
        return chunkAt(pos.getX(), pos.getZ()).block(pos.getX(), pos.getY(), pos.getZ()).defaultBlockState();
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * The flags are ignored here: the chunk is changed and onBlockChanged is called, with none of
     * the game's neighbour updates or client sync.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return false;
        chunkAt(pos.getX(), pos.getZ()).set(pos.getX(), pos.getY(), pos.getZ(), state.getBlock());
        onBlockChanged(pos, state);
        return true;
    }

    /** Breaks the block (to air); block drops are not modelled. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return !getBlockState(pos).isAir() && setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return chunkAt(x, z).getHeight(type, x, z);
    }

    public boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean canSeeSky(BlockPos pos) {
        return dimensionType.hasSkyLight() && pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    /**
     * Fixed at -64 here, whereas the game reads the minimum y from the dimension type.
     */
    public int getMinY() {
        return MIN_Y;
    }

    public int getSeaLevel() {
        return 63;
    }

    // ---- world state ----

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    /**
     * Always false in this stub; the game's client levels return true.
     */
    public boolean isClientSide() {
        return false;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    /** Host setter: thunder comes with rain. */
    public void setWeather(boolean rain, boolean thunder) {
        raining = rain || thunder;
        thundering = thunder;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(this);
        return damageSources;
    }

    /**
     * Only appends a text record to sounds; player, volume and pitch are ignored and nothing
     * reaches any client, unlike the game.
     */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound.location() + " " + source + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // Always accepted here, even a duplicate; the game can refuse an entity, for instance one
        // whose UUID is already in the level.
        entities.add(entity);
        if (entityTap != null) entityTap.accept(entity);
        return true;
    }

    public List<Entity> allEntities() {
        return List.copyOf(entities);
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities))
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
                out.add(type.cast(e));
        return out;
    }
}
