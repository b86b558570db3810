// Stand-in for Fabric API's ServerTickEvents (net.fabricmc.fabric.api.event.lifecycle.v1).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Fabric's START_ tick events are not part of this stub.
 */
public final class ServerTickEvents {
    private ServerTickEvents() {}

    public static final Event<EndLevelTick> END_LEVEL_TICK =
            new Event<>(ls -> level -> ls.forEach(l -> l.onEndTick(level)));
    public static final Event<EndTick> END_SERVER_TICK =
            new Event<>(ls -> server -> ls.forEach(l -> l.onEndTick(server)));

    @FunctionalInterface
    public interface EndLevelTick { void onEndTick(ServerLevel level); }

    @FunctionalInterface
    public interface EndTick { void onEndTick(MinecraftServer server); }
}
