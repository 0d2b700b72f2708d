/*
 * Declares the mod's blocks, items, block entity types and creative tab as deferred registrations,
 * all under the "create_massive_turbines" namespace. The static field initializers run first, in
 * textual order, and then the static block. The static block registers one rotor block and one
 * rotor item per RotorSize, the rotor block entity type shared by all sizes, the alternator pieces
 * and the tab. Every supplier resolves other holders with get() only when it is invoked, because
 * the four registers create nothing until they are attached to the mod event bus.
 */
package com.garvelix.massiveturbines;

import com.garvelix.massiveturbines.alternator.AlternatorCasingBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlock;
import com.garvelix.massiveturbines.alternator.AlternatorCoreBlockEntity;
import com.garvelix.massiveturbines.steam.SteamExportPipeBlock;
import com.garvelix.massiveturbines.steam.SteamExportPipeBlockEntity;
import com.garvelix.massiveturbines.steam.SteamGaugeBlock;
import com.garvelix.massiveturbines.steam.SteamGaugeBlockEntity;
import com.garvelix.massiveturbines.steam.SteamPipeBlock;
import com.garvelix.massiveturbines.turbine.RotorSize;
import com.garvelix.massiveturbines.turbine.TurbineCasingBlock;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlock;
import com.garvelix.massiveturbines.turbine.TurbineRotorBlockEntity;
import com.garvelix.massiveturbines.turbine.TurbineRotorItem;
import com.garvelix.massiveturbines.turbine.TurbineRotorStructureBlock;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * Ids only need to be unique within each register, so one path such as "steam_export_pipe" or
     * a rotor's blockName() appears in both BLOCKS and ITEMS or BLOCK_ENTITIES.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "create_massive_turbines");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "create_massive_turbines");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create_massive_turbines");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "create_massive_turbines");

    // ---- Steam pipe ----
    public static final DeferredHolder<Block, SteamPipeBlock> STEAM_PIPE =
            BLOCKS.register("steam_pipe", () -> new SteamPipeBlock(copper().forceSolidOn().noOcclusion()));

    /**
     * STEAM_PIPE above gets no item from item(), while this export pipe and the gauge each get a
     * block, a block item and a block entity type.
     */
    public static final DeferredHolder<Block, SteamExportPipeBlock> STEAM_EXPORT_PIPE =
            BLOCKS.register("steam_export_pipe", () -> new SteamExportPipeBlock(copper().noOcclusion()));
    /**
     * item() reuses the block's id path, so this item is also named "steam_export_pipe".
     */
    public static final DeferredHolder<Item, BlockItem> STEAM_EXPORT_PIPE_ITEM = item(STEAM_EXPORT_PIPE);
    /**
     * The factory reads its own holder, which works because the lambda runs only when a block
     * entity is created, after registration has filled the holder; build(null) passes no
     * data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SteamExportPipeBlockEntity>>
            STEAM_EXPORT_PIPE_ENTITY = BLOCK_ENTITIES.register("steam_export_pipe",
            () -> BlockEntityType.Builder.of(
                    (pos, state) -> new SteamExportPipeBlockEntity(ModBlocks.STEAM_EXPORT_PIPE_ENTITY.get(), pos, state),
                    STEAM_EXPORT_PIPE.get()).build(null));

    public static final DeferredHolder<Block, SteamGaugeBlock> STEAM_GAUGE =
            BLOCKS.register("steam_gauge", () -> new SteamGaugeBlock(copper().noOcclusion()));
    public static final DeferredHolder<Item, BlockItem> STEAM_GAUGE_ITEM = item(STEAM_GAUGE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SteamGaugeBlockEntity>>
            STEAM_GAUGE_ENTITY = BLOCK_ENTITIES.register("steam_gauge",
            () -> BlockEntityType.Builder.of(
                    (pos, state) -> new SteamGaugeBlockEntity(ModBlocks.STEAM_GAUGE_ENTITY.get(), pos, state),
                    STEAM_GAUGE.get()).build(null));

    // ---- Turbine ----
    public static final DeferredHolder<Block, TurbineCasingBlock> TURBINE_CASING =
            BLOCKS.register("turbine_casing", () -> new TurbineCasingBlock(copper().strength(3.0F, 6.0F)));
    /**
     * copper() is used here with a later strength(3.0F, 6.0F), which replaces its 1.5F hardness
     * and leaves the same 6.0F resistance.
     */
    public static final DeferredHolder<Item, BlockItem> TURBINE_CASING_ITEM = item(TURBINE_CASING);

    /** One rotor block (and item) per {@link RotorSize}. */
    public static final Map<RotorSize, DeferredHolder<Block, TurbineRotorBlock>> ROTORS =
            new EnumMap<>(RotorSize.class);
    /**
     * EnumMap iterates in RotorSize declaration order, so rotor items, and therefore tab entries,
     * follow that order; both maps are created before the static block fills them.
     */
    public static final Map<RotorSize, DeferredHolder<Item, BlockItem>> ROTOR_ITEMS =
            new EnumMap<>(RotorSize.class);

    /**
     * Blank finals from here down are each assigned exactly once in the static block.
     */
    public static final DeferredHolder<Block, TurbineRotorStructureBlock> TURBINE_ROTOR_STRUCTURE;

    /** Block entity type shared by every rotor size. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurbineRotorBlockEntity>>
            TURBINE_ROTOR_ENTITY;

    // ---- Alternator ----
    public static final DeferredHolder<Block, AlternatorCasingBlock> ALTERNATOR_CASING;
    public static final DeferredHolder<Item, BlockItem> ALTERNATOR_CASING_ITEM;

    public static final DeferredHolder<Block, AlternatorCoreBlock> ALTERNATOR_CORE;
    public static final DeferredHolder<Item, BlockItem> ALTERNATOR_CORE_ITEM;
    public static final DeferredHolder<Item, SequencedAssemblyItem> INCOMPLETE_ALTERNATOR_CORE;

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlternatorCoreBlockEntity>>
            ALTERNATOR_CORE_ENTITY;

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB;

    private ModBlocks() {
    }

    /**
     * getId() is available as soon as the block is registered, but block.get() stays inside the
     * supplier because the block object does not exist yet.
     */
    private static <B extends Block> DeferredHolder<Item, BlockItem> item(DeferredHolder<Block, B> block) {
        return ITEMS.register(block.getId().getPath(), () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /** Copper-style properties shared by several of the mod's blocks. */
    static BlockBehaviour.Properties copper() {
        // Each call starts from a new Properties.of(), so callers can chain further settings
        // without affecting other blocks.
        return BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(1.5F, 6.0F)
                .sound(SoundType.COPPER);
    }

    static {
        // One rotor block and one rotor item per RotorSize.
        for (RotorSize size : RotorSize.values()) {
            // The block and the item share size.blockName() as their id, one pair per enum
            // constant.
            DeferredHolder<Block, TurbineRotorBlock> block = BLOCKS.register(size.blockName(),
                    () -> new TurbineRotorBlock(BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL).strength(3.0F, 6.0F).sound(SoundType.NETHERITE_BLOCK)
                            .noOcclusion().pushReaction(PushReaction.BLOCK), size));
            // The local block holder is captured by the item supplier below, so each
            // TurbineRotorItem binds to the rotor of its own size.
            ROTORS.put(size, block);
            ROTOR_ITEMS.put(size, ITEMS.register(size.blockName(),
                    () -> new TurbineRotorItem(block.get(), new Item.Properties())));
        }

        // The structure block has noLootTable and no item, so it never appears in the tab and
        // drops nothing itself.
        TURBINE_ROTOR_STRUCTURE = BLOCKS.register("turbine_rotor_structure",
                () -> new TurbineRotorStructureBlock(BlockBehaviour.Properties.of()
                        .mapColor(MapColor.METAL).strength(3.0F, 6.0F).sound(SoundType.NETHERITE_BLOCK)
                        .noOcclusion().noLootTable()
                        .pushReaction(PushReaction.BLOCK)));

        // The valid-block list is built from every ROTORS holder when the type is constructed,
        // which is why the loop above must fill the map first.
        TURBINE_ROTOR_ENTITY = BLOCK_ENTITIES.register("turbine_rotor", () -> BlockEntityType.Builder.of(
                (pos, state) -> new TurbineRotorBlockEntity(ModBlocks.TURBINE_ROTOR_ENTITY.get(), pos, state),
                ROTORS.values().stream().map(DeferredHolder::get).toArray(Block[]::new)).build(null));

        // The alternator casing drops noOcclusion and uses gray map colour, unlike the core below.
        ALTERNATOR_CASING = BLOCKS.register("industrial_alternator_casing",
                () -> new AlternatorCasingBlock(BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_GRAY).strength(3.0F, 6.0F).sound(SoundType.NETHERITE_BLOCK)));
        ALTERNATOR_CASING_ITEM = item(ALTERNATOR_CASING);

        ALTERNATOR_CORE = BLOCKS.register("industrial_alternator_core",
                () -> new AlternatorCoreBlock(BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_ORANGE).strength(3.0F, 6.0F).sound(SoundType.NETHERITE_BLOCK)
                        .noOcclusion()));
        // The core block item comes from item(), so it is named "industrial_alternator_core", the
        // same as the block.
        ALTERNATOR_CORE_ITEM = item(ALTERNATOR_CORE);
        // The incomplete core is a Create sequenced-assembly intermediate with no block;
        // stacksTo(1) limits it to single items.
        INCOMPLETE_ALTERNATOR_CORE = ITEMS.register("incomplete_industrial_alternator_core",
                () -> new SequencedAssemblyItem(new Item.Properties().stacksTo(1)));

        // This block entity type is tied only to the alternator core block, not to the casings.
        ALTERNATOR_CORE_ENTITY = BLOCK_ENTITIES.register("industrial_alternator_core",
                () -> BlockEntityType.Builder.of(
                        (pos, state) -> new AlternatorCoreBlockEntity(ModBlocks.ALTERNATOR_CORE_ENTITY.get(), pos, state),
                        ALTERNATOR_CORE.get()).build(null));

        // The tab icon is taken lazily from the MEDIUM rotor item.
        TAB = TABS.register("main", () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.create_massive_turbines"))
                .icon(() -> ROTOR_ITEMS.get(RotorSize.MEDIUM).get().getDefaultInstance())
                .displayItems((params, output) -> {
                    // Walks ITEMS in registration order, so the tab lists the steam items, then
                    // casing, rotors and alternator items.
                    for (var entry : ITEMS.getEntries()) {
                        // A reference comparison against the holder returned by register keeps the
                        // assembly intermediate out of the tab.
                        if (entry != INCOMPLETE_ALTERNATOR_CORE) {
                            output.accept(entry.get());
                        }
                    }
                }).build());
    }
}
