// Stand-in for Create's BlockMovementChecks: registered checks decide whether a contraption may move a block.
package com.simibubi.create.api.contraption;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

public final class BlockMovementChecks {
    private static final List<MovementAllowedCheck> ALLOWED = new ArrayList<>();

    private BlockMovementChecks() {
    }

    public enum CheckResult { SUCCESS, FAIL, PASS }

    @FunctionalInterface
    public interface MovementAllowedCheck {
        CheckResult isMovementAllowed(BlockState state, Level level, BlockPos pos);
    }

    public static void registerMovementAllowedCheck(MovementAllowedCheck check) {
        ALLOWED.add(check);
    }

    /** Latest registered check first; the first non-PASS answer decides, else blocks that refuse pistons stay. */
    public static boolean isMovementAllowed(BlockState state, Level level, BlockPos pos) {
        for (int i = ALLOWED.size() - 1; i >= 0; i--) {
            CheckResult result = ALLOWED.get(i).isMovementAllowed(state, level, pos);
            if (result != CheckResult.PASS) return result == CheckResult.SUCCESS;
        }
        return !state.isAir() && state.getPistonPushReaction() != PushReaction.BLOCK;
    }
}
