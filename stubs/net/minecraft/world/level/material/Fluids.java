// Stand-in for Minecraft's Fluids: the fluids the blocks here hold (none, or water when waterlogged).
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final Fluid WATER = new Fluid();

    private Fluids() {
    }
}
