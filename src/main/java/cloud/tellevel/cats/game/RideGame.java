/*
 * Runs a timed jump minigame that the caller drives by calling update each frame and jump on
 * player input. Obstacles spawn at position 11 and move toward 0 at a speed that rises with time.
 * Each obstacle fires one cue at 6, can be jumped between 0 and 2.4, and then counts either as
 * passed or as a lost attempt. Listener callbacks run synchronously inside update and finish. The
 * game ends by itself only when attempts reach zero; otherwise finish or forceStop must be called.
 */
package cloud.tellevel.cats.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/** Ритм-минигейм: по сигналу игрок должен прыгнуть в момент финта препятствия. */
public final class RideGame {
    public static final int START_ATTEMPTS = 3;
    public static final double CUE_POSITION = 6.0;
    public static final double HIT_NEAR = 2.4;
    public static final double HIT_FAR = 0.0;
    public static final double JUMP_ANIMATION = 0.45;

    public interface Listener {
        void onCue();
        void onMiss(int remainingAttempts);
        void onFinish(int passed);
    }

    /**
     * An obstacle is resolved once, as missed or passed, and is removed only when it is resolved
     * and past -3, so it stays in the list a little longer.
     */
    public static final class Obstacle {
        private double position;
        private boolean cued;
        private boolean jumped;
        private boolean resolved;
        Obstacle(double position) { this.position = position; }
        public double position() { return position; }
        public boolean isJumped() { return jumped; }
        public boolean isResolved() { return resolved; }
    }

    private final Listener listener;
    private final Random random;
    private final List<Obstacle> obstacles = new ArrayList<>();
    private boolean running;
    private double elapsed;
    private double speed;
    private double spawnIn;
    private int attempts;
    private int passed;
    private double jumpTimer;

    public RideGame(Listener listener) { this(listener, new Random()); }
    public RideGame(Listener listener, Random random) { this.listener = listener; this.random = random; }

    /**
     * Must be called before update or jump do anything; it resets every counter, so one instance
     * can be replayed.
     */
    public void start() {
        obstacles.clear(); running = true; elapsed = 0; speed = 6.0; spawnIn = 1.1;
        attempts = START_ATTEMPTS; passed = 0; jumpTimer = 0;
    }

    /**
     * Stops without calling onFinish, unlike finish.
     */
    public void forceStop() { running = false; }

    public void update(double dt) {
        if (!running || dt <= 0) return;
        // Speed grows 0.12 per second: 6.0 at the start, 7.2 after 10 seconds.
        elapsed += dt; speed = 6.0 + elapsed * 0.12;
        if (jumpTimer > 0) jumpTimer = Math.max(0, jumpTimer - dt);
        spawnIn -= dt;
        // At most one obstacle spawns per call, and none spawn after 40 seconds; the first one
        // arrives 1.1 s in, and later gaps last 1.15 to 1.70 s.
        if (spawnIn <= 0 && elapsed < 40.0) {
            obstacles.add(new Obstacle(11.0));
            spawnIn = 1.15 + random.nextDouble() * 0.55;
        }

        Iterator<Obstacle> iterator = obstacles.iterator();
        while (iterator.hasNext()) {
            Obstacle obstacle = iterator.next();
            obstacle.position -= speed * dt;
            if (!obstacle.cued && obstacle.position <= CUE_POSITION) {
                obstacle.cued = true; listener.onCue();
            }
            // A miss means the obstacle left the hit window without a jump; the return on the last
            // attempt skips the remaining obstacles for this frame.
            if (!obstacle.jumped && !obstacle.resolved && obstacle.position < HIT_FAR) {
                obstacle.resolved = true; attempts--; listener.onMiss(attempts);
                if (attempts <= 0) { finish(); return; }
            } else if (obstacle.jumped && !obstacle.resolved && obstacle.position < -1.1) {
                obstacle.resolved = true; passed++;
            }
            if (obstacle.resolved && obstacle.position < -3.0) iterator.remove();
        }
    }

    /**
     * Marks the oldest unjumped obstacle inside the window, at most one per press; the animation
     * timer restarts even when nothing was cleared.
     */
    public boolean jump() {
        if (!running) return false;
        for (Obstacle obstacle : obstacles) {
            if (!obstacle.jumped && !obstacle.resolved && obstacle.position <= HIT_NEAR && obstacle.position >= HIT_FAR) {
                obstacle.jumped = true; jumpTimer = JUMP_ANIMATION; return true;
            }
        }
        jumpTimer = JUMP_ANIMATION;
        return false;
    }

    public void finish() {
        if (!running) return;
        running = false; listener.onFinish(passed);
    }

    public boolean isRunning() { return running; }
    public int passed() { return passed; }
    public int attempts() { return attempts; }
    public double elapsed() { return elapsed; }
    public double speed() { return speed; }
    public double jumpTimer() { return jumpTimer; }
    public List<Obstacle> obstacles() { return Collections.unmodifiableList(obstacles); }
}
