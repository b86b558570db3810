// Stand-in for Minecraft's AbstractWidget (net.minecraft.client.gui.components): a rectangle on a screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    /**
     * Fixed when the widget is built in this stub, while Minecraft's widgets can be moved and
     * resized later through setters.
     */
    protected final int x, y, width, height;
    protected final Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public boolean isFocused() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }

    /** A click inside the widget. */
    public void onClick(double mx, double my) {}

    public boolean keyPressed(KeyEvent event) { return false; }

    public boolean charTyped(char c) { return false; }

    public abstract void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta);
}
