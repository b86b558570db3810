// Stand-in for Minecraft's ChatFormatting (net.minecraft): colour and format codes.
package net.minecraft;

public enum ChatFormatting {
    GOLD(0xFFAA00), GRAY(0xAAAAAA), AQUA(0x55FFFF), RED(0xFF5555), WHITE(0xFFFFFF), ITALIC(null), RESET(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The RGB colour, or null for a format code. */
    public Integer getColor() {
        return color;
    }
}
