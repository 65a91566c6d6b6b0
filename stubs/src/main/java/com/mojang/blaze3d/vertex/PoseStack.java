// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package com.mojang.blaze3d.vertex;

/** The transforms a draw is made under; the stand-in draws nothing, so it keeps none yet. */
public class PoseStack {
}
