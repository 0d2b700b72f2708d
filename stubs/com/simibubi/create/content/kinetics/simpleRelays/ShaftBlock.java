// Stand-in for Create's ShaftBlock: a bare shaft joining kinetic blocks at both ends of its axis.
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.entity.BlockEntityType;

import standin.CreateEntries;

/**
 * Unlike Create's shaft, which also builds its bracketed kinetic block entity type, this one hands
 * back the type from this program's own registry.
 */
public class ShaftBlock extends RotatedPillarKineticBlock implements IBE<KineticBlockEntity> {

    public ShaftBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<KineticBlockEntity> getBlockEntityClass() {
        return KineticBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
        return CreateEntries.SHAFT_TYPE;
    }
}
