// Stand-in for Catnip's GhostBlockParams: one ghost block's state, position and whether its alpha breathes.
package net.createmod.catnip.ghostblock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class GhostBlockParams {
    public final BlockState state;
    public BlockPos pos;
    public boolean breathing;

    GhostBlockParams(BlockState state) {
        this.state = state;
    }

    public GhostBlockParams at(BlockPos pos) {
        this.pos = pos;
        return this;
    }

    public GhostBlockParams breathingAlpha() {
        breathing = true;
        return this;
    }
}
