// Stand-in for Catnip's GhostBlocks: records the ghost (preview) blocks asked for, by slot, for the frame being drawn.
package net.createmod.catnip.ghostblock;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class GhostBlocks {
    private static final GhostBlocks INSTANCE = new GhostBlocks();

    private final Map<Object, GhostBlockParams> ghosts = new LinkedHashMap<>();

    public static GhostBlocks getInstance() {
        return INSTANCE;
    }

    public GhostBlockParams showGhostState(Object slot, BlockState state) {
        GhostBlockParams params = new GhostBlockParams(state);
        ghosts.put(slot, params);
        return params;
    }

    /** What is shown now, by slot. */
    public Map<Object, GhostBlockParams> shown() {
        return ghosts;
    }

    public void clear() {
        ghosts.clear();
    }
}
