// Stand-in for Fabric API's ServerPlayNetworking (net.fabricmc.fabric.api.networking.v1).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.Wire;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Payloads go through the in-process Wire, not a connection, and Context offers only player(),
 * unlike Fabric's.
 */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /** False if the type already has a receiver. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return Wire.serverReceivers.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Wire.toClient(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        ServerPlayer player();
    }
}
