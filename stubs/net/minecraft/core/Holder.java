// Stand-in for Minecraft's Holder: a registered value together with the key it is registered under.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    boolean is(ResourceKey<T> key);
}
