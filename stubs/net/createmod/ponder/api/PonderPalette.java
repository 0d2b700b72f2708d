// Stand-in for Ponder's PonderPalette: the colours a scene's text boxes can be shown in.
package net.createmod.ponder.api;

public enum PonderPalette {
    WHITE, RED, GREEN, BLUE
}
