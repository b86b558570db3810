// Stand-in for Minecraft's InventoryScreen (net.minecraft.client.gui.screens.inventory): only the entity
// preview, drawn as a plain box with a block the entity's size and its name.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2,
            int size, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        Font font = Minecraft.getInstance().font;
        g.fill(x1, y1, x2, y2, 0x40FFFFFF);
        int cx = (x1 + x2) / 2, bottom = y2 - 12;
        int w = Math.max(2, (int) (entity.getBbWidth() * size)), h = Math.min(bottom - y1 - 2, (int) (entity.getBbHeight() * size));
        g.fill(cx - w / 2, bottom - h, cx + w / 2, bottom, 0xFF5A7A5A);
        String name = entity.getDisplayName().getString();
        g.text(font, name, cx - font.width(name) / 2, y2 - 10, 0xFFFFFFFF, true);
    }
}
