// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: the rotation by an angle about it. */
@FunctionalInterface
public interface Axis {
    Axis ZP = angle -> new Quaternionf().rotationZ(angle);
    Axis ZN = angle -> new Quaternionf().rotationZ(-angle);
    Axis XP = angle -> new Quaternionf().rotationX(angle);
    Axis YP = angle -> new Quaternionf().rotationY(angle);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
