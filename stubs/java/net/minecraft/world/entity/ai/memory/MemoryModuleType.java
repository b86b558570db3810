// Stand-in for Minecraft's MemoryModuleType (net.minecraft.world.entity.ai.memory): a key for a brain memory.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.BlockPos;

public final class MemoryModuleType<U> {
    /** Where the mob wants to walk (a block position here). */
    public static final MemoryModuleType<BlockPos> WALK_TARGET = new MemoryModuleType<>("walk_target");

    private final String name;

    private MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
