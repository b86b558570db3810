// Stand-in for Fabric API's ServerLifecycleEvents (net.fabricmc.fabric.api.event.lifecycle.v1).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric also has SERVER_STARTING, AFTER_SAVE and the data-pack reload events, which this stub
 * leaves out.
 */
public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {}

    public static final Event<ServerStarted> SERVER_STARTED =
            new Event<>(ls -> server -> ls.forEach(l -> l.onServerStarted(server)));
    public static final Event<BeforeSave> BEFORE_SAVE =
            new Event<>(ls -> (server, flush, force) -> ls.forEach(l -> l.onBeforeSave(server, flush, force)));
    public static final Event<ServerStopping> SERVER_STOPPING =
            new Event<>(ls -> server -> ls.forEach(l -> l.onServerStopping(server)));
    public static final Event<ServerStopped> SERVER_STOPPED =
            new Event<>(ls -> server -> ls.forEach(l -> l.onServerStopped(server)));

    @FunctionalInterface
    public interface ServerStarted { void onServerStarted(MinecraftServer server); }

    @FunctionalInterface
    public interface BeforeSave { void onBeforeSave(MinecraftServer server, boolean flush, boolean force); }

    @FunctionalInterface
    public interface ServerStopping { void onServerStopping(MinecraftServer server); }

    @FunctionalInterface
    public interface ServerStopped { void onServerStopped(MinecraftServer server); }
}
