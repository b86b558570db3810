// Stand-in for Minecraft's Gui (net.minecraft.client.gui): holds the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    /** Opens a screen (init with the GUI size) or closes the open one with null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null)
            screen.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }
}
