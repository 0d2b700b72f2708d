// Stand-in for Minecraft's Abilities: whether the player builds in creative (instabuild) and may build at all.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean mayBuild = true;
}
