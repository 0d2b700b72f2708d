// Stand-in for Minecraft's LivingEntity: an entity that can place blocks (the placer handed to Block.setPlacedBy).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }
}
