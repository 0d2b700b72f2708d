/*
 * Wires up the mod's client side from one call to init, which takes the mod event bus and the mod
 * container. Some things are registered at once: the config screen, partial models, the ponder
 * plugin and the connected-texture model swaps for two casing blocks. The rest runs later, when
 * the buses fire the listeners added here: block entity renderers, Flywheel visuals, pipe tints,
 * item tooltips and the rotor model wrap. The two setup-event handlers push their work onto the
 * main thread.
 */
package com.garvelix.massiveturbines.client;

import com.garvelix.massiveturbines.MassiveTurbines;
import com.garvelix.massiveturbines.ModBlocks;
import com.garvelix.massiveturbines.client.ponder.MassiveTurbinesPonderPlugin;
import com.simibubi.create.CreateClient;
import com.simibubi.create.foundation.block.connected.AllCTTypes;
import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.CTSpriteShifter;
import com.simibubi.create.foundation.block.connected.SimpleCTBehaviour;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import net.createmod.catnip.lang.FontHelper;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Client-side registration: config screen, renderers, visuals, colours, tooltips and model swaps. */
public final class ClientSetup {

    private ClientSetup() {}

    public static void init(IEventBus modBus, ModContainer container) {
        // The factory builds a fresh screen each time it is opened and hands it the screen to
        // return to.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mod, parent) -> new MassiveTurbinesConfigScreen(parent));
        // Partial models used by the renderers and visuals below are set up here, before any of
        // the events these listeners handle.
        MassiveTurbinesPartials.init();
        PonderIndex.addPlugin(new MassiveTurbinesPonderPlugin());
        modBus.addListener(ClientSetup::registerRenderers);
        modBus.addListener(ClientSetup::registerVisuals);
        modBus.addListener(ClientSetup::registerColors);
        modBus.addListener(ClientSetup::registerTooltips);
        // Block highlighting is a game event, so this listener goes on the game bus rather than
        // the mod bus that carries the registration events.
        NeoForge.EVENT_BUS.addListener(CasingOutline::onHighlight);
        modBus.addListener(ClientSetup::wrapRotorModels);
        /* The turbine casing uses one connected texture across and a separate one for vertical joins. */
        var acrossCasing = CTSpriteShifter.getCT(AllCTTypes.OMNIDIRECTIONAL,
                MassiveTurbines.asResource("block/turbine_casing"),
                MassiveTurbines.asResource("block/turbine_casing_connected"));
        // Both shifts share the same base texture and differ only in the connected sheet, so
        // vertical joins can use their own layout; the casing behaviour is given both.
        var verticalCasing = CTSpriteShifter.getCT(AllCTTypes.OMNIDIRECTIONAL,
                MassiveTurbines.asResource("block/turbine_casing"),
                MassiveTurbines.asResource("block/turbine_casing_connected_vertical"));
        // The swapper wraps the baked model of the turbine_casing block in a connected-texture
        // model when models are baked.
        CreateClient.MODEL_SWAPPER.getCustomBlockModels().register(
                MassiveTurbines.asResource("turbine_casing"),
                model -> new CTModel(model, new TurbineCasingCTBehaviour(acrossCasing, verticalCasing)));
        // This casing needs only one connected sheet, so it goes through the simple helper.
        connectedCasing("industrial_alternator_casing");
    }

    /** Register a connected-texture swap for one casing block: the {@code block/<name>} texture
     * connected via {@code block/<name>_connected}. */
    private static void connectedCasing(String name) {
        // For the name industrial_alternator_casing this reads block/industrial_alternator_casing
        // and block/industrial_alternator_casing_connected, and the swap is registered under the
        // id industrial_alternator_casing.
        var sprites = CTSpriteShifter.getCT(AllCTTypes.OMNIDIRECTIONAL,
                MassiveTurbines.asResource("block/" + name),
                MassiveTurbines.asResource("block/" + name + "_connected"));
        CreateClient.MODEL_SWAPPER.getCustomBlockModels().register(
                MassiveTurbines.asResource(name),
                model -> new CTModel(model, new SimpleCTBehaviour(sprites)));
    }

    /** Wrap the baked model of every rotor block state in a RotorGlassModel. */
    private static void wrapRotorModels(ModelEvent.ModifyBakingResult event) {
        for (var entry : ModBlocks.ROTORS.entrySet()) {
            // Each block state has its own model location, so every possible state of every rotor
            // block is visited; the map key goes along to the wrapper.
            for (var state : entry.getValue().get().getStateDefinition().getPossibleStates()) {
                ModelResourceLocation location = BlockModelShaper.stateToModelLocation(state);
                var model = event.getModels().get(location);
                // A state with no baked model is skipped, so nothing is put into the model map for
                // it.
                if (model != null) {
                    event.getModels().put(location, new RotorGlassModel(model, entry.getKey()));
                }
            }
        }
    }

    /** Register Create-style item descriptions for every item of the mod. */
    private static void registerTooltips(FMLClientSetupEvent event) {
        // Client setup runs in parallel with other mods, so the registry writes are deferred to
        // the main thread.
        event.enqueueWork(() -> {
            for (DeferredHolder<Item, ? extends Item> holder : ModBlocks.ITEMS.getEntries()) {
                Item item = holder.get();
                TooltipModifier.REGISTRY.register(item,
                        new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE));
            }
        });
    }

    /** Flywheel visuals for the turbine rotor and the alternator core; vanilla rendering is skipped. */
    private static void registerVisuals(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Skipping vanilla rendering for every instance keeps the block entity renderer from
            // drawing these as well while the visual is active.
            SimpleBlockEntityVisualizer.builder(ModBlocks.TURBINE_ROTOR_ENTITY.get())
                    .factory((ctx, be, partialTick) -> new TurbineFanVisual(ctx, be, partialTick))
                    .skipVanillaRender(be -> true)
                    .apply();
            SimpleBlockEntityVisualizer.builder(ModBlocks.ALTERNATOR_CORE_ENTITY.get())
                    .factory((ctx, be, partialTick) -> new SpinningPartVisual<>(ctx, be, partialTick,
                            MassiveTurbinesPartials::armatureFor, MassiveTurbinesPartials::fixedFor))
                    .skipVanillaRender(be -> true)
                    .apply();
        });
    }

    /** Tint index 1 (the pipe bands) gets a grey tint; everything else stays white. */
    private static void registerColors(RegisterColorHandlersEvent.Block event) {
        // Any other tint index gets white, which leaves the texture colour unchanged.
        event.register(
                (state, level, pos, tint) -> tint == 1 ? PIPE_BAND_TINT : 0xFFFFFF,
                ModBlocks.STEAM_PIPE.get(), ModBlocks.STEAM_EXPORT_PIPE.get(), ModBlocks.STEAM_GAUGE.get());
    }

    /**
     * Each channel is 166 of 255, so the bands are drawn at about 65% brightness.
     */
    private static final int PIPE_BAND_TINT = 0xA6A6A6;

    /**
     * Registers the block entity renderers for four block entity types, including the rotor and
     * the alternator core that also have visuals above.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlocks.TURBINE_ROTOR_ENTITY.get(), TurbineRotorRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.ALTERNATOR_CORE_ENTITY.get(), AlternatorCoreRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.STEAM_GAUGE_ENTITY.get(), SteamGaugeRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.STEAM_EXPORT_PIPE_ENTITY.get(), SteamExportPipeRenderer::new);
    }
}
