// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
