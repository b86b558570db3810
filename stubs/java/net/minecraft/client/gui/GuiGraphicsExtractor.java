// Stand-in for Minecraft's GuiGraphicsExtractor (net.minecraft.client.gui): draws GUI fills, text and
// plain item icons with Java2D, in GUI coordinates, and keeps every string it draws in the frame.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    private final Graphics2D g;
    private final List<String> texts = new ArrayList<>();
    private Shape clipBefore;

    public GuiGraphicsExtractor(Graphics2D g) {
        this.g = g;
        g.setFont(AWT_FONT);
    }

    /** The strings drawn so far, in order. */
    public List<String> texts() { return texts; }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, String s, int x, int y, int argb, boolean shadow) {
        texts.add(s);
        draw(s, x, y, argb, shadow);
    }

    public void text(Font font, FormattedCharSequence s, int x, int y, int argb, boolean shadow) {
        texts.add(s.text());
        for (FormattedCharSequence.Run r : s.runs()) {
            draw(r.text(), x, y, r.rgb() == null ? argb : (argb & 0xFF000000) | r.rgb(), shadow);
            x += font.width(r.text());
        }
    }

    /** A plain 16x16 square tinted from the item's name, with the name's initial. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String name = stack.getItem().getName().getString();
        fill(x, y, x + 16, y + 16, 0xFF404040 | (name.hashCode() & 0x7F7F7F));
        text(null, name.substring(0, 1).toUpperCase(), x + 5, y + 4, 0xFFFFFFFF, true);
    }

    /** The stack's count at the slot's lower right when more than one. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() <= 1) return;
        String s = String.valueOf(stack.getCount());
        text(font, s, x + 17 - font.width(s), y + 9, 0xFFFFFFFF, true);
    }

    /** Limits drawing to a rectangle until disableScissor. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        // Only one earlier clip is kept, unlike Minecraft's scissor stack: after nested scissors,
        // the last disableScissor leaves the outer rectangle clipped.
        clipBefore = g.getClip();
        g.clipRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() { g.setClip(clipBefore); }

    private void draw(String s, int x, int y, int argb, boolean shadow) {
        if ((argb & 0xFF000000) == 0) argb |= 0xFF000000; // colours given without alpha are opaque
        if (shadow) {
            g.setColor(new Color((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2), true));
            g.drawString(s, x + 1, y + 8);
        }
        g.setColor(new Color(argb, true));
        g.drawString(s, x, y + 7);
    }
}
