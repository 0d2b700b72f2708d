/*
 * Polls the steam network under this block on the server and keeps its supply, demand and boiler
 * count, with a dial target derived from them. When a value moves past a small tolerance, it
 * pushes all of them to the client through write and read. On the client, tick only eases the dial
 * toward the synced target, and the goggle tooltip formats the stored figures into lines for no
 * spare steam, no steam, or supply, use and shortfall.
 */
package com.garvelix.massiveturbines.steam;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * State of a {@link SteamGaugeBlock}: mirrors its network's supply/demand (synced from the
 * server) and the eased dial.
 */
public class SteamGaugeBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {

    /** Dial target (demand ÷ supply, clamped) and eased dial position. */
    public float dialTarget;
    /**
     * prevDialState keeps the previous tick's position, so the dial can be drawn between the two.
     */
    public float dialState, prevDialState;

    private float supply, demand;
    /**
     * Number of boiler controllers the network reported; it picks the singular or plural tooltip
     * keys.
     */
    private int boilers;
    // Server-side network re-check throttle.
    private int checkIn;

    public SteamGaugeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    @Override
    public void tick() {
        super.tick();
        // Without a level there is no network to poll and nothing to ease.
        if (level == null) return;
        if (level.isClientSide) {
            prevDialState = dialState;
            // Each tick closes one eighth of the gap: easing from 0 toward 0.8 gives 0.1, then
            // 0.1875, and so on.
            dialState += (dialTarget - dialState) * 0.125f;
            return;
        }
        // Re-read the network every 5 ticks; sync only when something changed noticeably.
        if (--checkIn > 0) return;
        // checkIn starts at 0, so the first server tick decrements it to -1 and polls at once;
        // after that, a poll runs on every fifth tick.
        checkIn = 5;
        // get returns null when this position holds no pipe, export pipe or gauge, and then all
        // three values read as zero.
        SteamNetwork network = SteamNetworks.get(level, worldPosition);
        float newSupply = network == null ? 0 : network.supply();
        float newDemand = network == null ? 0 : network.demand();
        int newBoilers = network == null ? 0 : network.boilerCount();
        if (Math.abs(newSupply - supply) > 0.05f || Math.abs(newDemand - demand) > 0.05f
                || newBoilers != boilers) {
            // The values are stored before the dial target is derived: demand 9 over supply 6
            // gives 1.5, capped at 1.125 so the dial can sit past full.
            supply = newSupply;
            demand = newDemand;
            boilers = newBoilers;
            // No steam → dial to zero.
            dialTarget = supply <= 0 ? 0 : Math.min(1.125f, demand / supply);
            // sendData ships write's tag to the client, whose read overwrites these fields there.
            sendData();
            setChanged();
        }
    }

    /** Steam the network actually carries: the lesser of supply and demand. */
    public float used() {
        // With supply 6 and demand 9 this is 6, so the share of supply used never exceeds 100%.
        return Math.min(supply, demand);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // The keys must match those read back in read.
        tag.putFloat("Supply", supply);
        tag.putFloat("Demand", demand);
        tag.putInt("Boilers", boilers);
        tag.putFloat("Dial", dialTarget);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        supply = tag.getFloat("Supply");
        demand = tag.getFloat("Demand");
        boilers = tag.getInt("Boilers");
        dialTarget = tag.getFloat("Dial");
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("create_massive_turbines.steam_gauge.title"))
                .withStyle(ChatFormatting.WHITE));
        // This case must come before the plain supply check, or connected boilers with nothing
        // spare would show as no steam at all.
        if (supply <= 0 && boilers > 0) {
            // Boilers are connected but have no spare steam to export.
            tooltip.add(Component.literal("    ")
                    .append(Component.translatable(boilers == 1
                            ? "create_massive_turbines.steam_gauge.no_spare_one"
                            : "create_massive_turbines.steam_gauge.no_spare", boilers))
                    .withStyle(ChatFormatting.GOLD));
            tooltip.add(Component.literal("    ")
                    .append(Component.translatable("create_massive_turbines.steam_gauge.no_spare_why"))
                    .withStyle(ChatFormatting.DARK_GRAY));
            return true;
        }
        if (supply <= 0) {
            tooltip.add(Component.literal("    ")
                    .append(Component.translatable("create_massive_turbines.steam_gauge.no_steam"))
                    .withStyle(ChatFormatting.DARK_GRAY));
            return true;
        }
        //  1. what the boilers make,
        tooltip.add(Component.literal("    ")
                .append(Component.translatable(boilers == 1
                        ? "create_massive_turbines.steam_gauge.supply_one"
                        : "create_massive_turbines.steam_gauge.supply",
                        String.format("%.1f", supply), boilers))
                .withStyle(ChatFormatting.GRAY));
        //  2. what is actually used, and its share of the supply,
        int percent = Math.round(used() / supply * 100);
        // Supply 8 and demand 6 give 6 used and 75% in aqua; with supply 6 and demand 9, 100%
        // turns gold.
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("create_massive_turbines.steam_gauge.used",
                        String.format("%.1f", used()), percent))
                .withStyle(percent >= 100 ? ChatFormatting.GOLD : ChatFormatting.AQUA));
        //  3. a warning when demand exceeds supply.
        if (demand > supply + 0.05f) {
            // With supply 6 and demand 9 this shows demand 9.0 and 67% of it met.
            tooltip.add(Component.literal("    ")
                    .append(Component.translatable("create_massive_turbines.steam_gauge.short",
                            String.format("%.1f", demand),
                            Math.round(supply / demand * 100)))
                    .withStyle(ChatFormatting.RED));
        }
        return true;
    }
}
