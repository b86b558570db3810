// Stand-in for Minecraft's InputConstants (com.mojang.blaze3d.platform): key types and the key codes
// the game uses (GLFW's: a letter or digit key's code is its upper-case character).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_H = 72;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_NUMPADENTER = 335;
    public static final int KEY_LSHIFT = 340;

    public enum Type { KEYBOARD }
}
