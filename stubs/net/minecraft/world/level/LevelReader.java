// Stand-in for Minecraft's LevelReader: a BlockGetter that knows which side it is on.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();
}
