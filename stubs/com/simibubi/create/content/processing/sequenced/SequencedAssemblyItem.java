// Stand-in for Create's SequencedAssemblyItem: the in-between item of a sequenced assembly recipe; a plain item here.
package com.simibubi.create.content.processing.sequenced;

import net.minecraft.world.item.Item;

public class SequencedAssemblyItem extends Item {
    public SequencedAssemblyItem(Properties properties) {
        super(properties);
    }
}
