package com.example.mobtalk;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Small server config file (config/mobtalk.properties), rewritten with the values in effect on
 * each load that could read it.
 */
public final class MobTalkConfig {

    /** How close you must stand (blocks) before a line is accepted at all. */
    public static double range = 4.0;

    /** A mob carrying a player walks this many times faster; elsewhere it walks normally. */
    public static double rideSpeed = 1.4;

    public static boolean digEnabled = true;

    public static boolean safety = true;

    public static void load() {
        Path p = FabricLoader.getInstance().getConfigDir().resolve("mobtalk.properties");
        Properties in = new Properties();
        try {
            if (Files.exists(p)) try (var r = Files.newBufferedReader(p)) { in.load(r); }
        } catch (IOException unreadable) {
            // Returning here skips the write-back below, so an unreadable file is never
            // overwritten.
            return; // keep the values in effect, and the user's file as it is
        }
        try {
            // A malformed number keeps the value currently in effect, not the default.
            range = Double.parseDouble(in.getProperty("range", "4.0").trim());
        } catch (NumberFormatException ignored) {
        }
        try {
            rideSpeed = Double.parseDouble(in.getProperty("ride.speed", "1.4").trim());
        } catch (NumberFormatException ignored) {
        }
        // Out-of-range speeds are clamped, not rejected: 10 becomes 4.0 and 0.1 becomes 0.5.
        rideSpeed = Math.max(0.5, Math.min(4.0, rideSpeed));
        // Anything other than "true" (any case) parses as false, so a misspelled value turns the
        // feature off.
        digEnabled = Boolean.parseBoolean(in.getProperty("dig.enabled", "true").trim());
        safety = Boolean.parseBoolean(in.getProperty("ride.safety", "true").trim());

        // Write the file back with the values in effect.
        Properties out = new Properties();
        out.setProperty("range", Double.toString(range));
        out.setProperty("ride.speed", Double.toString(rideSpeed));
        out.setProperty("dig.enabled", Boolean.toString(digEnabled));
        out.setProperty("ride.safety", Boolean.toString(safety));
        // The file is rewritten on every readable load. Only these four keys survive, and
        // hand-written comments are replaced.
        try (var w = Files.newBufferedWriter(p)) {
            out.store(w,
                    "Mob Talk: range = talk distance in blocks, ride.speed = speed multiplier for ridden mobs (0.5 - 4)");
        } catch (IOException ignored) {
        }
    }
}
