// Stand-in for Fabric API's networking internals (net.fabricmc.fabric.impl.networking): the in-JVM connection.
// Every payload is encoded with its registered codec and decoded back; the client gets it at once, the server on its next tick.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Wire {
    private static final Logger LOGGER = LoggerFactory.getLogger("fabric-networking");

    /** Called with every clientbound payload after decoding, before the client receiver runs. */
    public static Consumer<CustomPacketPayload> clientTap;
    /** Every decoded clientbound payload, in order. */
    public static final List<CustomPacketPayload> clientbound = new ArrayList<>();

    public static final Map<Identifier, ServerPlayNetworking.PlayPayloadHandler<?>> serverReceivers = new HashMap<>();
    public static final Map<Identifier, ClientPlayNetworking.PlayPayloadHandler<?>> clientReceivers = new HashMap<>();

    private static final List<Runnable> toServerQueue = new ArrayList<>();

    private Wire() {}

    /** Runs the serverbound payloads sent since the last call; the server calls it at the start of each tick. */
    public static void receiveOnServer() {
        List<Runnable> due = new ArrayList<>(toServerQueue);
        toServerQueue.clear();
        due.forEach(Runnable::run);
    }

    /** From the client to the server, as the first player of the running server. */
    @SuppressWarnings("unchecked")
    public static void toServer(CustomPacketPayload payload) {
        // Unlike a real server, the sender is always the first player, since only one client
        // exists.
        ServerPlayer player = MinecraftServer.running.players().get(0);
        CustomPacketPayload decoded = roundTrip(PayloadTypeRegistry.serverboundPlay(), payload);
        var handler = (ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) serverReceivers.get(decoded.type().id());
        if (handler == null) LOGGER.warn("serverbound {}: no receiver", decoded.type().id());
        else toServerQueue.add(() -> handler.receive(decoded, () -> player));
    }

    /** From the server to a player; the client's receiver runs when that player is the client's player. */
    @SuppressWarnings("unchecked")
    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload decoded = roundTrip(PayloadTypeRegistry.clientboundPlay(), payload);
        clientbound.add(decoded);
        if (clientTap != null) clientTap.accept(decoded);
        var handler = (ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) clientReceivers.get(decoded.type().id());
        Minecraft client = Minecraft.getInstance();
        if (handler != null && client != null && client.player == player) handler.receive(decoded, Minecraft::getInstance);
        else LOGGER.debug("clientbound {} to {}: no client receiver", decoded.type().id(), player.getName().getString());
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload roundTrip(PayloadTypeRegistry registry, CustomPacketPayload payload) {
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) registry.codec(payload.type());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), MinecraftServer.running.registryAccess());
        codec.encode(buf, payload);
        CustomPacketPayload decoded = codec.decode(buf);
        // A real connection also rejects a packet with bytes left after decoding, so codecs must
        // read all they write.
        if (buf.readableBytes() > 0)
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        return decoded;
    }
}
