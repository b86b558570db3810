// Stand-in for Minecraft's MinecraftServer (net.minecraft.server): run folder, registries, the overworld, ticking,
// saving (entities to world/entities.json with Gson) and the Fabric lifecycle events at their moments.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.fabric.impl.networking.Wire;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    /** The started server (set by start, cleared by stop). */
    public static MinecraftServer running;

    private final Path runDir;
    private final long seed;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ReloadableServerRegistries.Holder reloadable = new ReloadableServerRegistries.Holder();
    private ServerLevel overworld;

    public MinecraftServer(Path runDir, long seed) {
        this.runDir = runDir;
        this.seed = seed;
        // The game fills these registries from data packs; here they hold only these four
        // structures and three biomes.
        Registry<Structure> structures = new Registry<>(Registries.STRUCTURE);
        for (String id : List.of("village_plains", "desert_pyramid", "stronghold", "swamp_hut"))
            structures.register(Identifier.withDefaultNamespace(id), new Structure());
        registryAccess.put(Registries.STRUCTURE, structures);
        Registry<Biome> biomes = new Registry<>(Registries.BIOME);
        for (String id : List.of("plains", "desert", "swamp"))
            biomes.register(Identifier.withDefaultNamespace(id), new Biome());
        registryAccess.put(Registries.BIOME, biomes);
    }

    public void start() {
        running = this;
        // SERVER_STARTING is never fired here, unlike the game, which fires it before the worlds
        // load.
        FabricLoaderImpl.runEntrypoints("main", runDir);
        overworld = new ServerLevel(this, Level.OVERWORLD, seed);
        Path file = entitiesFile();
        if (Files.exists(file)) {
            List<Map<String, Object>> saved = new Gson().fromJson(read(file), new TypeToken<List<Map<String, Object>>>() { }.getType());
            for (Map<String, Object> data : saved) {
                Entity e = Entity.loadData(data, overworld);
                if (e != null) overworld.addFreshEntity(e);
            }
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** A new player at the world spawn (players are not saved). */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer p = new ServerPlayer(this, overworld, name);
        BlockPos spawn = overworld.getRespawnData().pos();
        p.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        overworld.addFreshEntity(p);
        return p;
    }

    public List<ServerPlayer> players() {
        return overworld.players();
    }

    public void tick() {
        Wire.receiveOnServer();
        overworld.tick();
        // Only the end event fires; the game also fires START_SERVER_TICK before ticking.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void saveAll() {
        ServerLifecycleEvents.BEFORE_SAVE.invoker().onBeforeSave(this, false, true);
        List<Map<String, Object>> out = new ArrayList<>();
        // Entities go to one JSON file and players are left out, unlike the game's region files
        // and player data; AFTER_SAVE is not fired.
        for (Entity e : overworld.allEntities()) if (!(e instanceof Player) && !e.isRemoved()) out.add(e.saveData());
        try {
            Files.createDirectories(entitiesFile().getParent());
            Files.writeString(entitiesFile(), new GsonBuilder().setPrettyPrinting().create().toJson(out));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        saveAll();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
        running = null;
    }

    public Path getRunDir() {
        return runDir;
    }

    public Path getWorldPath(LevelResource resource) {
        return runDir.resolve("world").resolve(resource.id());
    }

    private Path entitiesFile() {
        return runDir.resolve("world").resolve("entities.json");
    }

    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadable;
    }
}
