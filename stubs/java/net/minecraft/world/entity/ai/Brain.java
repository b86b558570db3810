// Stand-in for Minecraft's Brain (net.minecraft.world.entity.ai): the memories a mob's behaviours read and write.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        // Unregistered types give empty here, while the game's Brain throws for them.
        return Optional.ofNullable((U) memories.get(type));
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    public void eraseMemory(MemoryModuleType<?> type) {
        memories.remove(type);
    }
}
