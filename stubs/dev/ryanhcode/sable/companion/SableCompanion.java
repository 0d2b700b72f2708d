// Stand-in for Sable's companion API: ships a caller adds (a plot-space box of blocks and a pose), found by block position.
package dev.ryanhcode.sable.companion;

import java.util.ArrayList;
import java.util.List;

import dev.ryanhcode.sable.companion.math.Pose3d;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    private final List<Ship> ships = new ArrayList<>();

    private SableCompanion() {
    }

    /** Adds a ship in a level: the blocks inside {@code plot} move with {@code pose}. */
    public SubLevelAccess add(Level level, AABB plot, Pose3d pose) {
        Ship ship = new Ship(level, plot, pose);
        ships.add(ship);
        return ship;
    }

    public void remove(SubLevelAccess ship) {
        ships.remove(ship);
    }

    public SubLevelAccess getContaining(Level level, BlockPos pos) {
        double x = pos.getX() + 0.5, y = pos.getY() + 0.5, z = pos.getZ() + 0.5;
        for (Ship ship : ships) {
            AABB b = ship.plot;
            if (ship.level == level && x >= b.minX && x <= b.maxX && y >= b.minY && y <= b.maxY && z >= b.minZ && z <= b.maxZ) {
                return ship;
            }
        }
        return null;
    }

    private record Ship(Level level, AABB plot, Pose3d pose) implements SubLevelAccess {
        @Override
        public Pose3d logicalPose() {
            return pose;
        }
    }
}
