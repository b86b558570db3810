// Stand-in for Fabric API's AttachmentRegistry (net.fabricmc.fabric.api.attachment.v1).
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.impl.attachment.AttachmentRegistryImpl;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private AttachmentRegistry() {}

    /** A type whose values are saved with their entity through the codec. */
    public static <A> AttachmentType<A> createPersistent(Identifier id, Codec<A> codec) {
        return AttachmentRegistryImpl.register(new AttachmentType<>(id, codec));
    }
}
