// Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens): widgets, focus, input and drawing.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    /** Called when the screen opens: sets the size, then builds the widgets. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        widgets.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void setInitialFocus(AbstractWidget widget) { setFocused(widget); }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void tick() {}

    /** Escape closes the screen; otherwise the focused widget gets the key (an EditBox takes backspace). */
    public boolean keyPressed(KeyEvent event) {
        // Escape always closes here, while Minecraft first asks shouldCloseOnEsc and also uses Tab
        // and the arrow keys to move focus.
        if (event.key() == InputConstants.KEY_ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }

    /** The first widget under the point gets the click: a button presses, an edit box takes focus. */
    public boolean mouseClicked(double x, double y) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (!w.isMouseOver(x, y)) continue;
            // Minecraft focuses whichever child accepts the click, but this stub moves focus only
            // for an edit box.
            if (w instanceof EditBox) setFocused(w);
            w.onClick(x, y);
            return true;
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    public boolean isPauseScreen() { return true; }

    public void onClose() { minecraft.gui.setScreen(null); }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        for (AbstractWidget w : widgets) w.extractRenderState(g, mouseX, mouseY, delta);
    }
}
