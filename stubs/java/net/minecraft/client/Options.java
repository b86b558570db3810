// Stand-in for Minecraft's Options (net.minecraft.client): only the sneak key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.resources.Identifier;

public class Options {
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.Type.KEYBOARD,
            InputConstants.KEY_LSHIFT, KeyMapping.Category.register(Identifier.withDefaultNamespace("movement")));
}
