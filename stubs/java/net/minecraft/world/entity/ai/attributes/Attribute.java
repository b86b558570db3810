// Stand-in for Minecraft's Attribute (net.minecraft.world.entity.ai.attributes): a kind of stat with a default.
package net.minecraft.world.entity.ai.attributes;

/**
 * No value range or clamping, unlike the game's ranged attributes.
 */
public class Attribute {
    private final double defaultValue;

    public Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
