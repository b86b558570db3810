// Stand-in for Fabric API's HudElementRegistryImpl (net.fabricmc.fabric.impl.client.rendering.hud): the HUD layer order.
// There are no vanilla layers to draw, so an element attached before a vanilla one goes to the end.
package net.fabricmc.fabric.impl.client.rendering.hud;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistryImpl {
    private record Layer(Identifier id, HudElement element) {}

    private static final List<Layer> LAYERS = new ArrayList<>();

    private HudElementRegistryImpl() {}

    public static void attachBefore(Identifier beforeThis, Identifier id, HudElement element) {
        if (LAYERS.stream().anyMatch(l -> l.id().equals(id)))
            throw new IllegalArgumentException("HUD element " + id + " is already attached");
        int at = LAYERS.size();
        for (int i = 0; i < LAYERS.size(); i++) if (LAYERS.get(i).id().equals(beforeThis)) at = i;
        LAYERS.add(at, new Layer(id, element));
    }

    /** Draws every attached element, in layer order. */
    public static void extractAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Layer l : LAYERS) l.element().extractRenderState(graphics, deltaTracker);
    }
}
