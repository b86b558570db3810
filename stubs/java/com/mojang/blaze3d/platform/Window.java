// Stand-in for Minecraft's Window (com.mojang.blaze3d.platform): a fixed GUI size, no real window.
package com.mojang.blaze3d.platform;

public class Window {
    private final int guiWidth, guiHeight;

    public Window(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int getGuiScaledWidth() { return guiWidth; }

    public int getGuiScaledHeight() { return guiHeight; }
}
