// Stand-in for Catnip's Iterate: fixed arrays to loop over.
package net.createmod.catnip.data;

import net.minecraft.core.Direction;

public final class Iterate {
    public static final Direction[] horizontalDirections = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};

    private Iterate() {
    }
}
