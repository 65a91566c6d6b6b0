// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, true, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    static Component empty() {
        return literal("");
    }

    String getString();
}
