// Stand-in for Minecraft's Button (net.minecraft.client.gui.components): a grey box with a centred label.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }

    private final OnPress onPress;

    private Button(int x, int y, int w, int h, Component message, OnPress onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override
    public void onClick(double mx, double my) { onPress.onPress(this); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Flat filled rectangles here, while Minecraft draws its buttons from sprite textures.
        g.fill(x, y, x + width, y + height, 0xFF000000);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, isMouseOver(mouseX, mouseY) ? 0xFF8C8C8C : 0xFF6E6E6E);
        String label = message.getString();
        if (label.isEmpty()) return;
        Font font = Minecraft.getInstance().font;
        g.enableScissor(x + 2, y, x + width - 2, y + height);
        g.text(font, label, x + Math.max(2, (width - font.width(label)) / 2), y + (height - 8) / 2, 0xFFFFFFFF, true);
        g.disableScissor();
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            return this;
        }

        public Button build() { return new Button(x, y, w, h, message, onPress); }
    }
}
