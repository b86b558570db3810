// Stand-in for Fabric API's VanillaHudElements (net.fabricmc.fabric.api.client.rendering.v1.hud): vanilla HUD layer ids.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    private VanillaHudElements() {}

    public static final Identifier CHAT = Identifier.withDefaultNamespace("chat");
}
