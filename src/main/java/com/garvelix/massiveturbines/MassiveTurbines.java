/*
 * Sets the mod up when the loader constructs it: it attaches the block, item, block entity,
 * creative tab and sound registers to the mod event bus, then registers the server and client
 * configs, the energy capability hook-up, the steam pipe handler on the game bus and a contraption
 * movement rule for rotor blocks. Client-only setup runs last, and only on a physical client. The
 * capabilities themselves are wired up later, when the mod bus fires its capability event. All
 * casings of an alternator hand out their core's energy, so any of them fills the same buffer.
 */
package com.garvelix.massiveturbines;

import com.garvelix.massiveturbines.alternator.AlternatorCasingBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlockEntity;
import com.garvelix.massiveturbines.client.ClientSetup;
import com.garvelix.massiveturbines.placement.MassiveTurbinesPlacement;
import com.garvelix.massiveturbines.steam.SteamPipeConversion;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlock;
import com.garvelix.massiveturbines.turbine.TurbineRotorStructureBlock;
import com.mojang.logging.LogUtils;
import com.simibubi.create.api.contraption.BlockMovementChecks;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Mod entry point.
 */
@Mod(MassiveTurbines.MOD_ID)
public final class MassiveTurbines {

    public static final String MOD_ID = "create_massive_turbines";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Builds an id in this mod's namespace; for example asResource("rotor") gives
     * create_massive_turbines:rotor.
     */
    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    public MassiveTurbines(IEventBus modBus, ModContainer container) {
        // The registers must be attached to the mod bus here in the constructor, before the
        // registry events fire, or their entries would never be registered.
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.ITEMS.register(modBus);
        ModBlocks.BLOCK_ENTITIES.register(modBus);
        ModBlocks.TABS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        MassiveTurbinesPlacement.init();

        container.registerConfig(ModConfig.Type.SERVER, MassiveTurbinesConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, MassiveTurbinesClientConfig.SPEC);

        // The listener only runs once the mod bus fires RegisterCapabilitiesEvent; see
        // registerCapabilities.
        modBus.addListener(MassiveTurbines::registerCapabilities);
        // Passing the class rather than an instance hooks up only its static event handler
        // methods.
        NeoForge.EVENT_BUS.register(SteamPipeConversion.class);

        // Rotor blocks are always allowed to move with a contraption; everything else is left to other checks
        BlockMovementChecks.registerMovementAllowedCheck((state, level, pos) ->
            state.getBlock() instanceof TurbineRotorBlock || state.getBlock() instanceof TurbineRotorStructureBlock
                ? BlockMovementChecks.CheckResult.SUCCESS
                : BlockMovementChecks.CheckResult.PASS);

        // ClientSetup is only reached inside this check, so a dedicated server does not call it.
        if (FMLEnvironment.dist.isClient()) {
            ClientSetup.init(modBus, container);
        }
    }

    /**
     * Neither provider looks at the side it is asked for, so every face of a core or casing
     * returns the same view.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // the core exposes its own energy buffer
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlocks.ALTERNATOR_CORE_ENTITY.get(),
            (be, side) -> be.energyView());
        // casings expose the core's energy so a machine plugged into one fills the same buffer
        event.registerBlock(Capabilities.EnergyStorage.BLOCK,
            (level, pos, state, be, side) -> {
                // A casing with no core found gets a null result, and a null capability means it
                // offers no energy at all.
                AlternatorCoreBlockEntity core = AlternatorCasingBlock.findCore(level, pos);
                return core == null ? null : core.energyView();
            },
            ModBlocks.ALTERNATOR_CASING.get());
    }
}
