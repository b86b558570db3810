// Stand-in for Fabric API's HudElementRegistry (net.fabricmc.fabric.api.client.rendering.v1.hud).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.fabricmc.fabric.impl.client.rendering.hud.HudElementRegistryImpl;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {}

    public static void attachElementBefore(Identifier beforeThis, Identifier identifier, HudElement element) {
        HudElementRegistryImpl.attachBefore(beforeThis, identifier, element);
    }
}
