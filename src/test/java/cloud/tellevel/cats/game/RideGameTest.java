/*
 * Tests RideGame by stepping it by hand. A listener records each callback as a string, and
 * update() is called in 10 ms steps so obstacle positions fall. advanceTo() returns the first
 * obstacle still open at a given position, which the tests use to check the cue, the jump window,
 * misses and finishing.
 */
package cloud.tellevel.cats.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class RideGameTest {
    /** Records the callbacks in order: "cue", "miss 2", "finish 1". */
    private final List<String> calls = new ArrayList<>();
    /**
     * Seed 7 fixes the obstacle sequence, so the same obstacles come every run.
     */
    private final RideGame game = new RideGame(new RideGame.Listener() {
        @Override public void onCue() { calls.add("cue"); }
        @Override public void onMiss(int remainingAttempts) { calls.add("miss " + remainingAttempts); }
        @Override public void onFinish(int passed) { calls.add("finish " + passed); }
    }, new Random(7));

    /** Moves on in 10 ms steps until the first obstacle that is still open is at or before {@code position}. */
    private RideGame.Obstacle advanceTo(double position) {
        // 10,000 steps of 10 ms allow 100 s of ride. Obstacles already jumped or resolved are
        // skipped, so the next open one is returned.
        for (int i = 0; i < 10_000; i++) {
            for (RideGame.Obstacle obstacle : game.obstacles()) {
                if (!obstacle.isResolved() && !obstacle.isJumped() && obstacle.position() <= position) return obstacle;
            }
            game.update(0.01);
        }
        throw new AssertionError("no obstacle reached " + position);
    }

    @Test
    public void cueComesOnceAsAnObstacleNears() {
        game.start();
        // No cue comes while the first obstacle is still 0.5 ahead of the cue point. Exactly one
        // arrives by CUE_POSITION, and no more by the hit window.
        advanceTo(RideGame.CUE_POSITION + 0.5);
        assertTrue(calls.isEmpty());
        advanceTo(RideGame.CUE_POSITION);
        assertEquals(List.of("cue"), calls);
        advanceTo(RideGame.HIT_NEAR);
        assertEquals(List.of("cue"), calls);
    }

    @Test
    public void onlyAJumpInsideTheWindowPassesAnObstacle() {
        game.start();
        advanceTo(RideGame.HIT_NEAR + 0.2);
        // 0.2 before the window a jump is refused. At HIT_NEAR it is accepted and marks the
        // obstacle, which then passes without costing an attempt.
        assertFalse(game.jump());
        RideGame.Obstacle obstacle = advanceTo(RideGame.HIT_NEAR);
        assertTrue(game.jump());
        assertTrue(obstacle.isJumped());
        while (!obstacle.isResolved()) game.update(0.01);
        assertEquals(1, game.passed());
        assertEquals(RideGame.START_ATTEMPTS, game.attempts());
    }

    @Test
    public void thirdMissFinishesOnceAndStartBeginsAfresh() {
        game.start();
        // With no jumps every obstacle is missed. Cue entries are dropped, so only the misses and
        // the single finish are compared.
        for (int i = 0; i < 10_000 && game.isRunning(); i++) game.update(0.01);
        calls.removeIf("cue"::equals);
        assertEquals(List.of("miss 2", "miss 1", "miss 0", "finish 0"), calls);
        // A second finish() and further updates add no callbacks.
        game.finish();
        game.update(0.01);
        assertEquals(4, calls.size());

        // start() resets attempts and clears obstacles. forceStop() stops without calling
        // onFinish, so the count stays at 4.
        game.start();
        assertTrue(game.isRunning());
        assertEquals(RideGame.START_ATTEMPTS, game.attempts());
        assertTrue(game.obstacles().isEmpty());
        game.forceStop();
        assertFalse(game.isRunning());
        assertEquals(4, calls.size());
    }
}
