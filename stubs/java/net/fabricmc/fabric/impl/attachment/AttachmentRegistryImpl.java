// Stand-in for Fabric API's AttachmentRegistryImpl (net.fabricmc.fabric.impl.attachment): attachment types by id.
package net.fabricmc.fabric.impl.attachment;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistryImpl {
    private static final Map<Identifier, AttachmentType<?>> TYPES = new HashMap<>();

    private AttachmentRegistryImpl() {}

    public static <A> AttachmentType<A> register(AttachmentType<A> type) {
        if (TYPES.putIfAbsent(type.identifier(), type) != null)
            throw new IllegalArgumentException("Attachment type " + type.identifier() + " is already registered");
        return type;
    }

    /** Host-facing lookup for loading saved attachments; null if unknown. */
    public static AttachmentType<?> get(Identifier id) {
        return TYPES.get(id);
    }
}
