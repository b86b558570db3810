// Stand-in for Minecraft's StructureStart (net.minecraft.world.level.levelgen.structure): one placed structure.
package net.minecraft.world.level.levelgen.structure;

public final class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null);

    private final Structure structure;
    private final BoundingBox box;

    public StructureStart(Structure structure, BoundingBox box) {
        this.structure = structure;
        this.box = box;
    }

    public Structure getStructure() {
        return structure;
    }

    /**
     * Valid here just when a box is set; the game checks for pieces.
     */
    public boolean isValid() {
        return box != null;
    }

    public BoundingBox getBoundingBox() {
        return box;
    }
}
