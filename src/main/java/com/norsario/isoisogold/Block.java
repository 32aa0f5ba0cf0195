/*
 * Holds a placed piece's position, turn and flags as public fields, with iswithin telling which
 * layers it takes up.
 */
package com.norsario.isoisogold;

/**
 * A piece placed on the grid at column x, row y, layer z.
 */
public class Block {
    public enum BlockType {SCALIER, HSCALIER, HSQUARE, SQUARE, ARROW, BRIDGE, GLISSE, GREEN, ELEVATOR1, ELEVATOR2, BOUTON}

    public int x, y, z;
    /** Drawing angle in degrees, 90 * dir + 90. */
    public int angle;
    /** The side the piece leads to: 0 column i-1, 1 row j-1, 2 column i+1, 3 row j+1. */
    public int dir;
    public BlockType type;
    public boolean dead, halfdead, invisible, tested, scored;

    public Block(int x, int y, int z, int angle, BlockType type, int dir) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.angle = angle;
        this.type = type;
        this.dir = dir;
    }

    /**
     * Derives dir from angle so that angle = 90 * dir + 90 holds. floorMod keeps angle 0 at dir 3,
     * where plain % would give -1, and 360 also maps to 3.
     */
    public Block(int x, int y, int z, int angle, BlockType type) {
        this(x, y, z, angle, type, Math.floorMod(angle / 90 - 1, 4));
    }

    /** True when the block fills layer z; stairs, squares and elevators fill z and z+1. */
    public boolean iswithin(int z) {
        // A SQUARE at z = 2 answers true for 2 and 3; an ARROW at z = 2 answers true only for 2.
        if (type == BlockType.SCALIER || type == BlockType.SQUARE || type == BlockType.ELEVATOR1
                || type == BlockType.ELEVATOR2)
            return z == this.z || z == this.z + 1;
        return z == this.z;
    }
}
