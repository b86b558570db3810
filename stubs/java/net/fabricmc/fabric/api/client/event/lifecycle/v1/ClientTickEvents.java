// Stand-in for Fabric API's ClientTickEvents (net.fabricmc.fabric.api.client.event.lifecycle.v1).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/**
 * Fabric also offers START_CLIENT_TICK and world tick events; this stub has neither.
 */
public final class ClientTickEvents {
    private ClientTickEvents() {}

    public static final Event<EndTick> END_CLIENT_TICK =
            new Event<>(ls -> client -> ls.forEach(l -> l.onEndTick(client)));

    @FunctionalInterface
    public interface EndTick { void onEndTick(Minecraft client); }
}
