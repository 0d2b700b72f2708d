// Stand-in for Minecraft's ItemOverrides: only the empty set of item model overrides.
package net.minecraft.client.renderer.block.model;

public final class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();

    private ItemOverrides() {
    }
}
