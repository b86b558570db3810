/*
 * Saves and restores the minds that differ from what MindManager.get would rebuild, one
 * tab-separated line per mind in the world's data folder. load must run first, because it sets the
 * file path that save needs. Each loaded line replaces any mind already held under that UUID.
 * Columns are id, baseline, disposition, paranoia, lastTick, dimension and friendship, and the
 * last two may be missing or empty.
 */
package com.example.mobtalk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Minds worth remembering: anyone with a lasting opinion, a paranoia, or moved up the
 * friendship track. Everything else re-derives from the baseline.
 */
final class MindStore {

    private static Path file;

    static void load(MinecraftServer server) {
        file = server.getWorldPath(LevelResource.DATA).resolve("mobtalk_minds.txt");
        if (!Files.exists(file)) return;
        try (BufferedReader r = Files.newBufferedReader(file)) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] p = line.split("\t");
                // Lines with fewer than five fields are skipped, and a bad UUID or number drops
                // only that line through the inner catch.
                if (p.length < 5) continue;
                try {
                    UUID id = UUID.fromString(p[0]);
                    // The stored baseline is used directly, so the category shift applied in
                    // MindManager.get is not applied a second time.
                    MobMind m = new MobMind(id, Personality.forUuid(id), Double.parseDouble(p[1]));
                    m.disposition = Double.parseDouble(p[2]);
                    m.paranoia = Double.parseDouble(p[3]);
                    m.lastTick = Long.parseLong(p[4]);
                    if (p.length > 5 && !p[5].isEmpty()) m.dim = Identifier.parse(p[5]);
                    if (p.length > 6) m.friendship = Double.parseDouble(p[6]);
                    MindManager.put(m);
                } catch (RuntimeException ignored) {
                }
            }
        } catch (IOException ignored) {
        }
    }

    static void save() {
        if (file == null) return;
        try {
            Files.createDirectories(file.getParent());
            // Writing a temp file and then moving it over the real one means a failed write leaves
            // the previous file in place.
            Path tmp = file.resolveSibling("mobtalk_minds.tmp");
            try (BufferedWriter w = Files.newBufferedWriter(tmp)) {
                for (MobMind m : MindManager.all()) {
                    // Minds near their rebuilt state are skipped, e.g. disposition 20.3 against
                    // baseline 20, with paranoia 0.8 and friendship 0.2, writes no line.
                    if (Math.abs(m.disposition - m.baseline) < 0.5
                            && m.paranoia < 1.0
                            && m.friendship < 0.5) continue;
                    w.write(m.id + "\t" + m.baseline + "\t" + m.disposition + "\t" + m.paranoia
                            + "\t" + m.lastTick + "\t" + (m.dim == null ? "" : m.dim.toString())
                            + "\t" + m.friendship);
                    w.newLine();
                }
            }
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ignored) {
        }
    }
}
