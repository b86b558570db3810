// Stand-in for Minecraft's KeyEvent (net.minecraft.client.input): one key press.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {}
