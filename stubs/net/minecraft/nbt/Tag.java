// Stand-in for Minecraft's Tag: any value that can sit in a CompoundTag.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
