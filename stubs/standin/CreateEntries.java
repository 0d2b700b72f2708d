// Registers, before the mod, the Create and Aeronautics blocks, items and block entity types the mod uses, and the stand-in motor and battery.
package standin;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlock;
import com.simibubi.create.content.kinetics.steamEngine.SteamEngineBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;

import dev.eriksonn.aeronautics.content.blocks.hot_air.steam_vent.SteamVentBlock;
import dev.eriksonn.aeronautics.content.blocks.hot_air.steam_vent.SteamVentBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class CreateEntries {
    public static FluidPipeBlock FLUID_PIPE;
    public static FluidTankBlock FLUID_TANK;
    public static SteamEngineBlock STEAM_ENGINE;
    public static BlazeBurnerBlock BLAZE_BURNER;
    public static ShaftBlock SHAFT;
    public static SteamVentBlock STEAM_VENT;
    public static MotorBlock MOTOR;
    public static BatteryBlock BATTERY;

    public static BlockEntityType<FluidTankBlockEntity> FLUID_TANK_TYPE;
    public static BlockEntityType<SteamEngineBlockEntity> STEAM_ENGINE_TYPE;
    public static BlockEntityType<KineticBlockEntity> SHAFT_TYPE;
    public static BlockEntityType<SteamVentBlockEntity> STEAM_VENT_TYPE;
    public static BlockEntityType<MotorBlock.Entity> MOTOR_TYPE;
    public static BlockEntityType<BatteryBlock.Entity> BATTERY_TYPE;

    private CreateEntries() {
    }

    /** Called for each RegisterEvent before the mod's listeners; only the event's own registry takes entries. */
    public static void register(RegisterEvent event) {
        block(event, "create", "fluid_pipe", () -> FLUID_PIPE = new FluidPipeBlock(props()));
        block(event, "create", "fluid_tank", () -> FLUID_TANK = new FluidTankBlock(props()));
        block(event, "create", "steam_engine", () -> STEAM_ENGINE = new SteamEngineBlock(props()));
        block(event, "create", "blaze_burner", () -> BLAZE_BURNER = new BlazeBurnerBlock(props()));
        block(event, "create", "shaft", () -> SHAFT = new ShaftBlock(props()));
        block(event, "aeronautics", "steam_vent", () -> STEAM_VENT = new SteamVentBlock(props()));
        block(event, "standin", "motor", () -> MOTOR = new MotorBlock(props()));
        block(event, "standin", "battery", () -> BATTERY = new BatteryBlock(props()));

        // Goggles and wrench are plain items with no use behaviour here, unlike Create's, whose
        // wrench item calls onWrenched on IWrenchable blocks; GamePlayer.wrench calls those block
        // methods directly instead.
        event.register(Registries.ITEM, id("create", "goggles"), () -> new Item(new Item.Properties()));
        event.register(Registries.ITEM, id("create", "wrench"), () -> new Item(new Item.Properties()));

        event.register(Registries.BLOCK_ENTITY_TYPE, id("create", "fluid_tank"), () -> FLUID_TANK_TYPE =
                BlockEntityType.Builder.of((pos, state) -> new FluidTankBlockEntity(FLUID_TANK_TYPE, pos, state), FLUID_TANK).build(null));
        event.register(Registries.BLOCK_ENTITY_TYPE, id("create", "steam_engine"), () -> STEAM_ENGINE_TYPE =
                BlockEntityType.Builder.of((pos, state) -> new SteamEngineBlockEntity(STEAM_ENGINE_TYPE, pos, state), STEAM_ENGINE).build(null));
        event.register(Registries.BLOCK_ENTITY_TYPE, id("create", "shaft"), () -> SHAFT_TYPE =
                BlockEntityType.Builder.of((pos, state) -> new KineticBlockEntity(SHAFT_TYPE, pos, state), SHAFT).build(null));
        event.register(Registries.BLOCK_ENTITY_TYPE, id("aeronautics", "steam_vent"), () -> STEAM_VENT_TYPE =
                BlockEntityType.Builder.of((pos, state) -> new SteamVentBlockEntity(STEAM_VENT_TYPE, pos, state), STEAM_VENT).build(null));
        event.register(Registries.BLOCK_ENTITY_TYPE, id("standin", "motor"), () -> MOTOR_TYPE =
                BlockEntityType.Builder.of((pos, state) -> new MotorBlock.Entity(MOTOR_TYPE, pos, state), MOTOR).build(null));
        event.register(Registries.BLOCK_ENTITY_TYPE, id("standin", "battery"), () -> BATTERY_TYPE =
                BlockEntityType.Builder.of((pos, state) -> new BatteryBlock.Entity(BATTERY_TYPE, pos, state), BATTERY).build(null));
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, BATTERY_TYPE, (be, side) -> be.energy);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, FLUID_TANK_TYPE, (be, side) -> {
            FluidTankBlockEntity controller = be.getControllerBE();
            return controller == null ? null : controller.tankInventory;
        });
    }

    /** A block and its block item under the same id. */
    private static void block(RegisterEvent event, String namespace, String path, java.util.function.Supplier<Block> block) {
        event.register(Registries.BLOCK, id(namespace, path), block);
        event.register(Registries.ITEM, id(namespace, path), () -> new BlockItem(
                net.minecraft.core.registries.BuiltInRegistries.BLOCK.get(id(namespace, path)), new Item.Properties()));
    }

    private static ResourceLocation id(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    private static BlockBehaviour.Properties props() {
        // Every block gets default properties (zero hardness, default sound, full occlusion),
        // whereas Create sets strength, sound and occlusion for each of its blocks.
        return BlockBehaviour.Properties.of();
    }
}
