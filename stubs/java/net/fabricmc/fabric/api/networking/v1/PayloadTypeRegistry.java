// Stand-in for Fabric API's PayloadTypeRegistry (net.fabricmc.fabric.api.networking.v1): payload codecs per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();

    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry serverboundPlay() { return SERVERBOUND; }

    public static PayloadTypeRegistry clientboundPlay() { return CLIENTBOUND; }

    /**
     * This returns nothing, while Fabric's register returns the type paired with its codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null)
            throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
    }

    /** Host-facing: the codec registered for this type in this direction. */
    public StreamCodec<? super RegistryFriendlyByteBuf, ?> codec(CustomPacketPayload.Type<?> type) {
        StreamCodec<? super RegistryFriendlyByteBuf, ?> codec = codecs.get(type.id());
        if (codec == null) throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
        return codec;
    }
}
