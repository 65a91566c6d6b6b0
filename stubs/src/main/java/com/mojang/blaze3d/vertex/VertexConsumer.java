// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package com.mojang.blaze3d.vertex;

/** Where a model's vertices go; the stand-in's models emit none. */
public interface VertexConsumer {
}
