// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: rotation(radians) turns about it. */
@FunctionalInterface
public interface Axis {
    Axis ZP = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);
}
