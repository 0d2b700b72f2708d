// Stand-in for Create's AllPartialModels: the gauge partials the mod draws (their JSON is not on the class path, so they bake empty).
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

public final class AllPartialModels {
    public static final PartialModel GAUGE_DIAL = PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/gauge/dial"));
    public static final PartialModel GAUGE_HEAD_STRESS = PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/gauge/stress/head"));

    private AllPartialModels() {
    }
}
