package com.garvelix.massiveturbines.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The client's player and world, for common code that runs client-side paths but must not name
 * client classes itself; this class only loads when one of them is called.
 */
public final class ClientAccess {

    private ClientAccess() {}

    /** The local player, or null while no world is open. */
    @Nullable
    public static Player player() {
        return Minecraft.getInstance().player;
    }

    /** The client's world, or null while none is loaded. */
    @Nullable
    public static Level level() {
        return Minecraft.getInstance().level;
    }
}
