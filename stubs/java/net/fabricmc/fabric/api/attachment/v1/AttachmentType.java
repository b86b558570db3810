// Stand-in for Fabric API's AttachmentType (net.fabricmc.fabric.api.attachment.v1): a key for data attached to entities.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

/** persistenceCodec is null for a type that is not saved. */
public record AttachmentType<A>(Identifier identifier, Codec<A> persistenceCodec) {
}
