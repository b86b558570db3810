// Stand-in for Fabric Loader's FabricLoaderImpl (net.fabricmc.loader.impl): mod metadata and entrypoints.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Mods are whatever fabric.mod.json files the class loader exposes, with no discovery, dependency
 * checks or language adapters.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private static final Set<String> ran = new HashSet<>();
    private static Path gameDir;

    @Override
    public Path getConfigDir() {
        // Before runEntrypoints has set a game directory, the config folder sits under the working
        // directory.
        Path dir = (gameDir == null ? Path.of("") : gameDir).toAbsolutePath().resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every fabric.mod.json on the classpath, parsed into plain maps and lists. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> mods() {
        List<Map<String, Object>> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(new Gson().fromJson(in, Map.class));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    /** Entries of a list that are either plain strings or objects holding the string under {@code field}. */
    @SuppressWarnings("unchecked")
    public static List<String> names(Object list, String field) {
        List<String> out = new ArrayList<>();
        if (list instanceof List<?> l) {
            for (Object o : l) out.add(o instanceof Map<?, ?> m ? (String) m.get(field) : (String) o);
        }
        return out;
    }

    /** Runs the "main" or "client" entrypoints of every mod, once per key per JVM. */
    @SuppressWarnings("unchecked")
    public static synchronized void runEntrypoints(String key, Path dir) {
        if (gameDir == null) gameDir = dir;
        if (!ran.add(key)) return;
        for (Map<String, Object> mod : mods()) {
            Map<String, Object> entrypoints = (Map<String, Object>) mod.getOrDefault("entrypoints", Map.of());
            for (String name : names(entrypoints.get(key), "value")) {
                try {
                    // Only class names with a no-argument constructor work; Fabric also accepts
                    // Class::member entrypoint values, which fail here.
                    Object entry = Class.forName(name).getDeclaredConstructor().newInstance();
                    if (key.equals("main")) ((ModInitializer) entry).onInitialize();
                    else ((ClientModInitializer) entry).onInitializeClient();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name + " of " + mod.get("id"), e);
                }
            }
        }
    }
}
