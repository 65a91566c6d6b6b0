// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** The transforms drawing goes through, each push a copy of the last; nothing is drawn here. */
public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Matrix4f());
    }

    public void pushPose() {
        poses.push(new Matrix4f(poses.peek()));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        poses.peek().translate(x, y, z);
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        poses.peek().scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        poses.peek().rotate(rotation);
    }
}
