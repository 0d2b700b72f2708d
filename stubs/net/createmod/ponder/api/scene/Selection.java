// Stand-in for Ponder's Selection: an ordered set of block positions that can be joined, cut and copied.
package net.createmod.ponder.api.scene;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class Selection implements Iterable<BlockPos> {
    private final Set<BlockPos> positions = new LinkedHashSet<>();

    public Selection(Iterable<BlockPos> positions) {
        for (BlockPos p : positions) {
            this.positions.add(p);
        }
    }

    public Selection add(Selection other) {
        positions.addAll(other.positions);
        return this;
    }

    public Selection substract(Selection other) {
        positions.removeAll(other.positions);
        return this;
    }

    public Selection copy() {
        return new Selection(positions);
    }

    @Override
    public Iterator<BlockPos> iterator() {
        return positions.iterator();
    }
}
