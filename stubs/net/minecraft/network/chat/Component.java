// Stand-in for Minecraft's Component: chat text, literal or translated from the lang files, with appended parts.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The plain text: this part then every appended part. */
    String getString();

    MutableComponent copy();
}
