// Stand-in for Create's client entry: holds the model swapper.
package com.simibubi.create;

import com.simibubi.create.foundation.block.render.ModelSwapper;

public final class CreateClient {
    public static final ModelSwapper MODEL_SWAPPER = new ModelSwapper();

    private CreateClient() {
    }
}
