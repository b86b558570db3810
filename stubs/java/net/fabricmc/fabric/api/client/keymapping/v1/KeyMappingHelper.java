// Stand-in for Fabric API's KeyMappingHelper (net.fabricmc.fabric.api.client.keymapping.v1).
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    /** The stand-in KeyMapping already lists itself when made, so there is nothing more to add. */
    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        return keyMapping;
    }
}
