// Stand-in for Minecraft's MapColor: the colour a block shows on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0x000000);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor COLOR_ORANGE = new MapColor(0xD87F33);
    public static final MapColor COLOR_GRAY = new MapColor(0x4C4C4C);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
