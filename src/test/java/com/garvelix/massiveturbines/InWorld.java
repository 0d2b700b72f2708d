package com.garvelix.massiveturbines;

import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Game;
import standin.GamePlayer;
import standin.World;

/** A fresh world for each test, in the game that booted the mod. */
abstract class InWorld {
    static final Game GAME = Game.boot(MassiveTurbines.class);

    World world;
    ServerLevel level;
    GamePlayer player;

    @BeforeEach
    void start() {
        world = GAME.newWorld();
        level = world.server();
        player = world.player();
    }

    @AfterEach
    void stop() {
        world.stop();
    }
}
