// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client;

/** A named action bound to a key (GLFW key codes). */
public class KeyMapping {
    private final int keyCode;

    public KeyMapping(String name, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    /** Whether the pressed key is the bound one. */
    public boolean matches(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }
}
