// Stand-in for Minecraft's StringRepresentable: values with a lower-case serialized name (used by enum properties).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
