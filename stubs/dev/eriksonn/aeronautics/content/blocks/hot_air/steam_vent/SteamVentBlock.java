// Stand-in for Aeronautics' steam vent block (aeronautics:steam_vent): stands on a boiler and blows its steam.
package dev.eriksonn.aeronautics.content.blocks.hot_air.steam_vent;

import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import standin.CreateEntries;

public class SteamVentBlock extends Block implements IBE<SteamVentBlockEntity> {

    public SteamVentBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<SteamVentBlockEntity> getBlockEntityClass() {
        return SteamVentBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends SteamVentBlockEntity> getBlockEntityType() {
        return CreateEntries.STEAM_VENT_TYPE;
    }
}
