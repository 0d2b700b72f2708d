// Stand-in for Create's AllBlocks: the Create blocks the mod names, by id (registered by standin.CreateEntries).
package com.simibubi.create;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.resources.ResourceLocation;

public final class AllBlocks {
    public static final BlockEntry<FluidPipeBlock> FLUID_PIPE = entry("fluid_pipe");
    public static final BlockEntry<FluidTankBlock> FLUID_TANK = entry("fluid_tank");
    public static final BlockEntry<SteamEngineBlock> STEAM_ENGINE = entry("steam_engine");
    public static final BlockEntry<BlazeBurnerBlock> BLAZE_BURNER = entry("blaze_burner");
    public static final BlockEntry<ShaftBlock> SHAFT = entry("shaft");

    private AllBlocks() {
    }

    /**
     * This only wraps the id in an entry; Create's AllBlocks registers each block itself through
     * its Registrate.
     */
    private static <T extends net.minecraft.world.level.block.Block> BlockEntry<T> entry(String path) {
        return new BlockEntry<>(ResourceLocation.fromNamespaceAndPath("create", path));
    }
}
