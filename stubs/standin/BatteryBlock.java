// Stand-in battery (standin:battery): a block entity holding a plain energy counter, offered to neighbours through the energy capability.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;

public class BatteryBlock extends Block implements EntityBlock {
    public static final int CAPACITY = 100_000_000;

    public BatteryBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Entity(CreateEntries.BATTERY_TYPE, pos, state);
    }

    public static class Entity extends BlockEntity {
        public final EnergyStorage energy = new EnergyStorage(CAPACITY, Integer.MAX_VALUE, Integer.MAX_VALUE);

        public Entity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
            super(type, pos, state);
        }
    }
}
