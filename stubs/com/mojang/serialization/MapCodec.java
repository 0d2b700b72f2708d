// Stand-in for Mojang's MapCodec: here only a block's codec, which keeps the factory that makes the block from its properties.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<?, A> factory;

    public MapCodec(Function<?, A> factory) {
        this.factory = factory;
    }
}
