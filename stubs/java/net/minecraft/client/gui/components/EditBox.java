// Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components): a one-line text field,
// typing appends at the end, backspace removes the last character.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() { return value; }

    @Override
    public boolean charTyped(char c) {
        // Unlike Minecraft's allowed-character check, this one accepts the section sign.
        if (c < ' ' || c == 127) return false;
        if (value.length() < maxLength) value += c;
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != InputConstants.KEY_BACKSPACE) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        // Only the tail of the value is shown here, while Minecraft's box scrolls to follow its
        // cursor.
        int fits = Math.max(0, (width - 10) / Font.CHAR_WIDTH);
        String shown = value.length() > fits ? value.substring(value.length() - fits) : value;
        int ty = y + (height - 8) / 2;
        g.text(font, shown, x + 4, ty, 0xFFE0E0E0, true);
        if (isFocused()) g.fill(x + 4 + font.width(shown), ty - 1, x + 5 + font.width(shown), ty + 9, 0xFFD0D0D0);
    }
}
