// Stand-in for Create's FluidTankBlockEntity: one block of a multiblock tank (controller at the low corner, width, height); the controller's BoilerData is evaluated from the world each tick.
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidTankBlockEntity extends SmartBlockEntity {
    public static final int MAX_WIDTH = 3;
    /**
     * Both limits are fixed here, while Create reads the tank's maximum height from its server
     * config.
     */
    public static final int MAX_HEIGHT = 32;

    public BoilerData boiler = new BoilerData();
    /** The tank's fluid handler; no fluid is simulated, so it only marks the tank as holding fluid. */
    public final IFluidHandler tankInventory = new IFluidHandler() {
    };
    protected BlockPos controller;
    protected int width = 1;
    protected int height = 1;

    public FluidTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void initialize() {
        super.initialize();
        if (!level.isClientSide) form(level, worldPosition);
    }

    @Override
    public void tick() {
        super.tick();
        if (!isController()) return;
        if (level.isClientSide) {
            if (boiler.isActive()) boiler.updateOcclusion(this);
        } else {
            updateBoilerState();
        }
    }

    /** Surveys the boiler again now; syncs it when something changed. */
    public void updateBoilerState() {
        FluidTankBlockEntity c = getControllerBE();
        if (c != null && c.level != null && !c.level.isClientSide && c.boiler.evaluate(c)) {
            c.setChanged();
            c.sendData();
        }
    }

    public boolean isController() {
        return controller == null || controller.equals(worldPosition);
    }

    public BlockPos getController() {
        return isController() ? worldPosition : controller;
    }

    public FluidTankBlockEntity getControllerBE() {
        if (isController()) return this;
        return level != null && level.getBlockEntity(controller) instanceof FluidTankBlockEntity c ? c : null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTotalTankSize() {
        return width * width * height;
    }

    private void setShape(BlockPos newController, int newWidth, int newHeight) {
        if (newController.equals(getController()) && newWidth == width && newHeight == height) return;
        if (!newController.equals(worldPosition) || newWidth != width || newHeight != height) boiler.clear();
        controller = newController;
        width = newWidth;
        height = newHeight;
        setChanged();
        sendData();
    }

    /** The tanks touching pos become one tank if they fill a square box, else each stands alone. */
    static void form(Level level, BlockPos start) {
        Set<BlockPos> group = new LinkedHashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        group.add(start.immutable());
        queue.add(start.immutable());
        int limit = MAX_WIDTH * MAX_WIDTH * MAX_HEIGHT;
        while (!queue.isEmpty() && group.size() <= limit) {
            BlockPos pos = queue.poll();
            for (Direction d : Direction.values()) {
                BlockPos next = pos.relative(d);
                if (FluidTankBlock.isTank(level.getBlockState(next)) && group.add(next)) queue.add(next);
            }
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (BlockPos p : group) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            minZ = Math.min(minZ, p.getZ());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
            maxZ = Math.max(maxZ, p.getZ());
        }
        int w = maxX - minX + 1, h = maxY - minY + 1;
        boolean box = w == maxZ - minZ + 1 && w <= MAX_WIDTH && h <= MAX_HEIGHT && group.size() == w * w * h;
        BlockPos low = new BlockPos(minX, minY, minZ);
        for (BlockPos p : group) {
            if (level.getBlockEntity(p) instanceof FluidTankBlockEntity tank) {
                if (box) tank.setShape(low, w, h);
                else tank.setShape(p, 1, 1);
            }
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        BlockPos c = getController();
        tag.putInt("ControllerX", c.getX());
        tag.putInt("ControllerY", c.getY());
        tag.putInt("ControllerZ", c.getZ());
        tag.putInt("Width", width);
        tag.putInt("Height", height);
        if (isController()) tag.put("Boiler", boiler.write());
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        controller = new BlockPos(tag.getInt("ControllerX"), tag.getInt("ControllerY"), tag.getInt("ControllerZ"));
        width = Math.max(1, tag.getInt("Width"));
        height = Math.max(1, tag.getInt("Height"));
        if (tag.contains("Boiler")) boiler.read(tag.getCompound("Boiler"), getTotalTankSize());
    }
}
