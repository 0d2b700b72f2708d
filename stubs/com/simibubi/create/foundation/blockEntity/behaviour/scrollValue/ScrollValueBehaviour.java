// Stand-in for Create's ScrollValueBehaviour: a clamped int setting on a block entity, saved as "ScrollValue", with a change callback.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ScrollValueBehaviour extends BlockEntityBehaviour implements ValueSettingsBehaviour {
    public int value;
    protected Component label;
    protected ValueBoxTransform slotPositioning;
    protected int min = 0;
    protected int max = 1;
    private Consumer<Integer> callback = v -> {
    };

    public ScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) {
        super(be);
        this.label = label;
        this.slotPositioning = slot;
    }

    public ScrollValueBehaviour between(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public ScrollValueBehaviour withCallback(Consumer<Integer> callback) {
        this.callback = callback;
        return this;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int newValue) {
        newValue = Math.max(min, Math.min(max, newValue));
        if (newValue == value) return;
        value = newValue;
        callback.accept(value);
        blockEntity.setChanged();
        blockEntity.sendData();
    }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        return new ValueSettingsBoard(label, max, 10, List.of(Component.literal("")),
                new ValueSettingsFormatter(vs -> Component.literal(String.valueOf(vs.value()))));
    }

    @Override
    public ValueSettings getValueSettings() {
        return new ValueSettings(0, value);
    }

    @Override
    public void setValueSettings(Player player, ValueSettings settings, boolean ctrlDown) {
        if (settings.equals(getValueSettings())) return;
        setValue(settings.value());
        playFeedbackSound(this);
    }

    @Override
    public boolean testHit(Vec3 hit) {
        BlockPos pos = getPos();
        Vec3 local = hit.subtract(Vec3.atLowerCornerOf(pos));
        // Create's testHit leaves the transform's side alone, but this stub first turns the shared
        // Sided transform to the face nearest the hit, with ties going to x and then y.
        if (slotPositioning instanceof ValueBoxTransform.Sided sided) {
            // The face clicked is the one the hit lies closest to.
            double dx = local.x - 0.5, dy = local.y - 0.5, dz = local.z - 0.5;
            double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
            // For a local hit of (0.5, 0.9, 0.55) the offsets are 0, 0.4 and 0.05, so the face is
            // UP.
            Direction face = ax >= ay && ax >= az ? (dx > 0 ? Direction.EAST : Direction.WEST)
                    : ay >= az ? (dy > 0 ? Direction.UP : Direction.DOWN) : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
            sided.fromSide(face);
        }
        return slotPositioning.testHit(getLevel(), pos, blockEntity.getBlockState(), local);
    }

    @Override
    public ValueBoxTransform getSlotPositioning() {
        return slotPositioning;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putInt("ScrollValue", value);
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        if (tag.contains("ScrollValue")) value = tag.getInt("ScrollValue");
    }
}
