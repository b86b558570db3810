// Stand-in for Minecraft's InputConstants (com.mojang.blaze3d.platform): key types and the key codes
// the stand-in host uses (USB HID usage codes, as the mod's 11 = H, 40 = Enter, 88 = keypad Enter).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_ESCAPE = 41;
    public static final int KEY_BACKSPACE = 42;
    public static final int KEY_LSHIFT = 225;

    public enum Type { KEYBOARD }
}
