// Stand-in for Ponder's SceneBuildingUtil: positions, selections and points of a scene, all in scene coordinates.
package net.createmod.ponder.api.scene;

import java.util.List;

import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class SceneBuildingUtil {
    private final PonderScene scene;

    public SceneBuildingUtil(PonderScene scene) {
        this.scene = scene;
    }

    public Grid grid() {
        return new Grid();
    }

    public Select select() {
        return new Select();
    }

    public Vector vector() {
        return new Vector();
    }

    public static class Grid {
        public BlockPos at(int x, int y, int z) {
            return new BlockPos(x, y, z);
        }
    }

    public class Select {
        public Selection fromTo(int x1, int y1, int z1, int x2, int y2, int z2) {
            return new Selection(BlockPos.betweenClosed(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2)));
        }

        public Selection position(BlockPos pos) {
            return new Selection(List.of(pos));
        }

        public Selection position(int x, int y, int z) {
            return position(new BlockPos(x, y, z));
        }

        /** With no schematic the scene's bounds are the base plate's square, as high as it is wide. */
        public Selection everywhere() {
            int size = scene.basePlateSize();
            if (size <= 0) {
                return new Selection(List.of());
            }
            return fromTo(0, 0, 0, scene.basePlateX() + size - 1, size - 1, scene.basePlateZ() + size - 1);
        }
    }

    public static class Vector {
        public Vec3 centerOf(BlockPos pos) {
            return Vec3.atCenterOf(pos);
        }

        public Vec3 topOf(BlockPos pos) {
            return blockSurface(pos, Direction.UP);
        }

        /** The middle of the block's face on that side. */
        public Vec3 blockSurface(BlockPos pos, Direction face) {
            return centerOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        }
    }
}
