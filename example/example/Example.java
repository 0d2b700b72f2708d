package example;

import com.garvelix.massiveturbines.MassiveTurbines;
import com.garvelix.massiveturbines.ModBlocks;
import com.garvelix.massiveturbines.turbine.RotorSize;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import standin.BatteryBlock;
import standin.CreateEntries;
import standin.Game;
import standin.GamePlayer;
import standin.World;

/**
 * Starts the stand-in game with the mod and builds a small plant as a player would: a boiler, a Steam
 * Export Pipe, a steam line with a gauge, a 1x1 turbine of three layers driving a 2-core alternator,
 * and a battery. Then it ticks and prints what goggles show.
 */
public final class Example {
    public static void main(String[] args) {
        Game game = Game.boot(MassiveTurbines.class);
        System.out.println("Blocks: " + game.ids(BuiltInRegistries.BLOCK, MassiveTurbines.MOD_ID));
        System.out.println("Creative tab: " + game.tabItems(MassiveTurbines.asResource("main")).stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList());

        World world = game.newWorld();
        GamePlayer player = world.player();
        player.getAbilities().instabuild = true;

        // four kindled blaze burners, a 2x2x3 fluid tank on them
        for (BlockPos burner : BlockPos.betweenClosed(new BlockPos(0, 0, 0), new BlockPos(1, 0, 1))) {
            world.server().setBlock(burner.immutable(), AllBlocks.BLAZE_BURNER.getDefaultState()
                    .setValue(BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.KINDLED), 3);
            for (int y = 0; y < 3; y++) place(player, AllBlocks.FLUID_TANK.get(), burner.above(y), Direction.UP);
        }

        // the alternator's two cores east of the tank, ringed by their casing; then the turbine's rotors
        place(player, ModBlocks.ALTERNATOR_CORE.get(), new BlockPos(1, 2, 0), Direction.EAST);
        place(player, ModBlocks.ALTERNATOR_CORE.get(), new BlockPos(2, 2, 0), Direction.EAST);
        place(player, ModBlocks.ALTERNATOR_CASING.get(), new BlockPos(2, 2, 0), Direction.UP);
        place(player, ModBlocks.ROTORS.get(RotorSize.SMALL).get(), new BlockPos(3, 2, 0), Direction.EAST);
        place(player, ModBlocks.ROTORS.get(RotorSize.SMALL).get(), new BlockPos(4, 2, 0), Direction.EAST);
        place(player, ModBlocks.ROTORS.get(RotorSize.SMALL).get(), new BlockPos(5, 2, 0), Direction.EAST);
        place(player, ModBlocks.TURBINE_CASING.get(), new BlockPos(4, 2, 0), Direction.UP);
        place(player, CreateEntries.BATTERY, new BlockPos(2, 3, 0), Direction.UP);

        // a Steam Export Pipe on the tank's north side, and a pipe line with a gauge to the turbine casing
        place(player, ModBlocks.STEAM_EXPORT_PIPE.get(), new BlockPos(1, 2, 0), Direction.NORTH);
        place(player, AllBlocks.FLUID_PIPE.get(), new BlockPos(1, 2, -1), Direction.NORTH);
        place(player, AllBlocks.FLUID_PIPE.get(), new BlockPos(1, 2, -2), Direction.EAST);
        place(player, AllBlocks.FLUID_PIPE.get(), new BlockPos(2, 2, -2), Direction.EAST);
        place(player, ModBlocks.STEAM_GAUGE.get(), new BlockPos(3, 2, -2), Direction.EAST);
        place(player, AllBlocks.FLUID_PIPE.get(), new BlockPos(4, 2, -2), Direction.EAST);

        world.tick(200);
        print("Steam Gauge", player, new BlockPos(4, 2, -2));
        print("Turbine", player, new BlockPos(4, 2, 0));
        print("Alternator", player, new BlockPos(2, 2, 0));
        BatteryBlock.Entity battery = (BatteryBlock.Entity) world.server().getBlockEntity(new BlockPos(2, 4, 0));
        System.out.println("Battery: " + battery.energy.getEnergyStored() + " FE stored");
        world.stop();
    }

    /** Right-clicks a block face holding one of the item. */
    private static void place(GamePlayer player, ItemLike item, BlockPos against, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        player.use(against, face);
    }

    private static void print(String title, GamePlayer player, BlockPos pos) {
        System.out.println(title + ":");
        player.goggles(pos).forEach(line -> System.out.println("  " + line.strip()));
    }
}
