// Stand-in for Minecraft's KeyMapping (net.minecraft.client): a named key binding with a click count.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final Category category;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    /** Clicks every mapping bound to this key code (the host's key press with no screen open). */
    public static void click(int key) {
        for (KeyMapping m : ALL)
            if (m.key == key) m.clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }

    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }
}
