// Stand-in motor (standin:motor): a kinetic source with a fixed speed and a large stress capacity, shafts at both ends of its axis.
package standin;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class MotorBlock extends RotatedPillarKineticBlock implements IBE<MotorBlock.Entity> {

    public MotorBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<Entity> getBlockEntityClass() {
        return Entity.class;
    }

    @Override
    public BlockEntityType<? extends Entity> getBlockEntityType() {
        return CreateEntries.MOTOR_TYPE;
    }

    public static class Entity extends GeneratingKineticBlockEntity {
        /** RPM and stress capacity per RPM (64 x 1024 = 65536 SU by default). */
        public float rpm = 64;
        public float capacityPerRpm = 1024;

        public Entity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
            super(type, pos, state);
        }

        /** Changes the motor's output and updates its group. */
        public void set(float rpm, float capacityPerRpm) {
            this.rpm = rpm;
            this.capacityPerRpm = capacityPerRpm;
            setChanged();
            updateGeneratedRotation();
        }

        @Override
        public float getGeneratedSpeed() {
            return rpm;
        }

        @Override
        public float calculateAddedStressCapacity() {
            lastCapacityProvided = capacityPerRpm;
            return capacityPerRpm;
        }

        @Override
        protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
            super.write(tag, registries, clientPacket);
            tag.putFloat("Rpm", rpm);
            tag.putFloat("CapacityPerRpm", capacityPerRpm);
        }

        @Override
        protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
            super.read(tag, registries, clientPacket);
            rpm = tag.getFloat("Rpm");
            capacityPerRpm = tag.getFloat("CapacityPerRpm");
        }
    }
}
