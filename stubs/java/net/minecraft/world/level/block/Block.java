// Stand-in for Minecraft's Block (net.minecraft.world.level.block): collision, hardness and fluid of one block kind.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class Block {
    /** setBlock flags: notify neighbours and send the change to clients. */
    public static final int UPDATE_ALL = 3;
    private static final List<Block> BY_ID = new ArrayList<>();

    private final String name;
    private final boolean solid;
    private final float hardness;
    private final Fluid fluid;
    private final int id;
    private final BlockState defaultState;

    public Block(String name, boolean solid, float hardness, Fluid fluid) {
        this.name = name;
        this.solid = solid;
        this.hardness = hardness;
        this.fluid = fluid;
        this.id = BY_ID.size();
        BY_ID.add(this);
        // One state per block here, built once, where the game's blocks can have many states with
        // properties.
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean hasCollision() {
        return solid;
    }

    public float defaultDestroyTime() {
        return hardness;
    }

    public Fluid fluid() {
        return fluid;
    }

    /** Compact id for chunk storage. */
    public int id() {
        return id;
    }

    public static Block byId(int id) {
        return BY_ID.get(id);
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
