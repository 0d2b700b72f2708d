/*
 * Registers the mod's ponder content with Create's Ponder. registerScenes links each storyboard to
 * the items whose ponder screen shows it, with items keyed by their registry id. registerTags
 * creates the mod's index tag and fills it with the pipe, rotor, casing and alternator items.
 */
package com.garvelix.massiveturbines.client.ponder;

import com.garvelix.massiveturbines.MassiveTurbines;
import com.garvelix.massiveturbines.ModBlocks;
import com.garvelix.massiveturbines.turbine.RotorSize;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

/**
 * Registers the ponder scenes for the turbines and the alternator, and the mod's ponder tag.
 */
public class MassiveTurbinesPonderPlugin implements PonderPlugin {

    /**
     * The same id both registers the tag and is the key that items are added under in
     * registerTags.
     */
    public static final ResourceLocation TAG = MassiveTurbines.asResource("massive_turbines");

    @Override
    public String getModId() {
        // The literal mod id is returned directly rather than read from MassiveTurbines.
        return "create_massive_turbines";
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Wraps the id-keyed helper so scenes can be given as items; each item is turned into its
        // registry key.
        PonderSceneRegistrationHelper<ItemLike> HELPER = helper.withKeyFunction(item -> BuiltInRegistries.ITEM.getKey(item.asItem()));

        ItemLike smallRotor = ModBlocks.ROTOR_ITEMS.get(RotorSize.SMALL).get();
        ItemLike mediumRotor = ModBlocks.ROTOR_ITEMS.get(RotorSize.MEDIUM).get();
        ItemLike largeRotor = ModBlocks.ROTOR_ITEMS.get(RotorSize.LARGE).get();
        ItemLike casing = ModBlocks.TURBINE_CASING_ITEM.get();
        ItemLike exportPipe = ModBlocks.STEAM_EXPORT_PIPE_ITEM.get();

        // The string names the storyboard's structure file. Listing several items attaches the
        // scene to each of them.
        HELPER.forComponents(exportPipe, smallRotor, casing)
                .addStoryBoard("turbine/steam_extraction", TurbineScenes::steamExtraction);

        HELPER.forComponents(smallRotor, casing)
                .addStoryBoard("turbine/small_turbine", TurbineScenes::smallTurbine);

        // The efficiency scene is listed under all three rotor sizes and the casing, so it shows
        // from any of them.
        HELPER.forComponents(smallRotor, mediumRotor, largeRotor, casing)
                .addStoryBoard("turbine/efficiency", TurbineScenes::efficiency);

        HELPER.forComponents(mediumRotor, casing)
                .addStoryBoard("turbine/large_turbine", TurbineScenes::largeTurbine);

        HELPER.forComponents(largeRotor, casing)
                .addStoryBoard("turbine/huge_turbine", TurbineScenes::hugeTurbine);

        HELPER.forComponents(ModBlocks.ALTERNATOR_CORE_ITEM.get(), ModBlocks.ALTERNATOR_CASING_ITEM.get())
                .addStoryBoard("alternator/alternator", AlternatorScenes::alternator);
    }

    @Override
    public void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
        // The tag is added to the ponder index, with the medium rotor item given as its item.
        helper.registerTag(TAG)
                .addToIndex()
                .item(ModBlocks.ROTOR_ITEMS.get(RotorSize.MEDIUM).get(), true, false)
                .title("Create: Massive Turbines")
                .description("Steam pipes, Steam Turbines and the Industrial Alternator")
                .register();

        // This is the same item-to-registry-key wrapping as in registerScenes, here for tag
        // membership.
        PonderTagRegistrationHelper<ItemLike> HELPER = helper.withKeyFunction(item -> BuiltInRegistries.ITEM.getKey(item.asItem()));
        // Seven items join the tag: the export pipe, the three rotor sizes, the turbine casing,
        // and the alternator core and casing.
        HELPER.addToTag(TAG)
                .add(ModBlocks.STEAM_EXPORT_PIPE_ITEM.get())
                .add(ModBlocks.ROTOR_ITEMS.get(RotorSize.SMALL).get())
                .add(ModBlocks.ROTOR_ITEMS.get(RotorSize.MEDIUM).get())
                .add(ModBlocks.ROTOR_ITEMS.get(RotorSize.LARGE).get())
                .add(ModBlocks.TURBINE_CASING_ITEM.get())
                .add(ModBlocks.ALTERNATOR_CORE_ITEM.get())
                .add(ModBlocks.ALTERNATOR_CASING_ITEM.get());
    }
}
