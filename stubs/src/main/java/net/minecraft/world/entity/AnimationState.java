// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.world.entity;

/** Whether an animation runs, and for how long it has run (in milliseconds of entity age). */
public class AnimationState {
    private static final long STOPPED = Long.MAX_VALUE;
    private long lastTime = STOPPED;
    private long accumulatedTime;

    public void start(int tickCount) {
        lastTime = tickCount * 50L;
        accumulatedTime = 0;
    }

    public void stop() {
        lastTime = STOPPED;
    }

    public boolean isStarted() {
        return lastTime != STOPPED;
    }

    public void updateTime(float ageInTicks, float speed) {
        if (!isStarted()) return;
        long time = (long) (ageInTicks * 50f);
        accumulatedTime += (long) ((time - lastTime) * speed);
        lastTime = time;
    }

    public long getAccumulatedTime() {
        return accumulatedTime;
    }
}
