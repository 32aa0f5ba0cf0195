/*
 * Keeps one block-panel slot as public fields that callers read and change directly; its BlockType
 * has a single ELEVATOR where Block's has ELEVATOR1 and ELEVATOR2.
 */
package com.norsario.isoisogold;

/**
 * A slot of the block panel: how many copies are left and the angle its piece is turned to.
 */
public class BBlock {
    public enum BlockType {SCALIER, HSCALIER, HSQUARE, SQUARE, ARROW, BRIDGE, GLISSE, GREEN, ELEVATOR, BOUTON}

    public int limit;
    public BlockType type;
    /** The angle the piece is turned to, in degrees; angle follows it on screen. */
    public int target;
    public int angle;

    public BBlock(int limit, BlockType type) {
        this.limit = limit;
        this.type = type;
    }
}
