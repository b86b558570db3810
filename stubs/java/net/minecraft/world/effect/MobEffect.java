// Stand-in for Minecraft's MobEffect (net.minecraft.world.effect): an effect kind, known by its registry id.
package net.minecraft.world.effect;

public class MobEffect {
}
