package com.garvelix.massiveturbines.steam;

import net.minecraft.core.BlockPos;

/**
 * A block drinking from the steam network and the demand it reports.
 * <p>
 * Implement it directly, or expose it through {@link SteamConnectable#getSteamConsumer}.
 */
public interface SteamConsumer {

    /**
     * Steam levels the consumer wants drawn from the network.
     */
    float getSteamDemand();

    /** Position identifying this consumer; blocks sharing one consumer report the same position. */
    BlockPos getSteamConsumerPos();
}
