// Stand-in for Aeronautics' SteamVentBlockEntity: takes the boiler below it, shares the strongest raw signal with touching vents, and blows efficiency x signal / 15.
package dev.eriksonn.aeronautics.content.blocks.hot_air.steam_vent;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.lang.ref.WeakReference;
import java.util.List;

import net.createmod.catnip.data.Iterate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SteamVentBlockEntity extends SmartBlockEntity {
    private WeakReference<FluidTankBlockEntity> source = new WeakReference<>(null);
    /** Redstone strength given to this vent (0..15); set by whoever powers it. */
    public int rawSignalStrength;
    /** Strength in use after syncing with touching vents. */
    public int signal;
    /** Output share: boiler efficiency x signal / 15. */
    public float output;

    public SteamVentBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;
        signalSync();
        FluidTankBlockEntity tank = source.get();
        if (tank == null || tank.isRemoved()) {
            tank = level.getBlockEntity(worldPosition.relative(Direction.DOWN)) instanceof FluidTankBlockEntity t
                    ? t.getControllerBE() : null;
            source = new WeakReference<>(tank);
        }
        float efficiency = tank == null ? 0 : tank.boiler.getEngineEfficiency(tank.getTotalTankSize());
        float now = efficiency * signal / 15f;
        if (now != output) {
            output = now;
            setChanged();
            sendData();
        }
    }

    /** Takes the strongest raw signal among this vent and the vents beside it. */
    public void signalSync() {
        int strongest = rawSignalStrength;
        for (Direction d : Iterate.horizontalDirections) {
            if (level.getBlockEntity(worldPosition.relative(d)) instanceof SteamVentBlockEntity other) {
                strongest = Math.max(strongest, other.rawSignalStrength);
            }
        }
        updateSignal(strongest);
    }

    public void updateSignal(int newSignal) {
        if (newSignal == signal) return;
        signal = newSignal;
        setChanged();
        sendData();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("RawSignal", rawSignalStrength);
        tag.putInt("Signal", signal);
        tag.putFloat("Output", output);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        rawSignalStrength = tag.getInt("RawSignal");
        signal = tag.getInt("Signal");
        output = tag.getFloat("Output");
    }
}
