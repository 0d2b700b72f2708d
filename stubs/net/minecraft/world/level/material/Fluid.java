// Stand-in for Minecraft's Fluid: a fluid kind (empty or water here) and its state.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState state = new FluidState(this);

    public FluidState defaultFluidState() {
        return state;
    }

    /** The full (source) state of this fluid; the stand-in does not tell falling water apart. */
    public FluidState getSource(boolean falling) {
        return state;
    }
}
