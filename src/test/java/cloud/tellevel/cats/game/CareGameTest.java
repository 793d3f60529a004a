/*
 * Tests CareGame's rules directly, with no Android involved. It checks that construction clamps
 * stats and counts, that feed and play refuse when blocked, that level and growth follow care
 * points, and how ride rewards and the elapsed-time decay are computed.
 */
package cloud.tellevel.cats.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CareGameTest {
    private static void assertStats(CareGame game, int satiety, int affection, int energy) {
        assertEquals(satiety, game.satiety());
        assertEquals(affection, game.affection());
        assertEquals(energy, game.energy());
    }

    @Test
    public void statsStayWithinZeroAndMax() {
        // 140 and 101 clamp to 100 and negatives to 0, and with 0 fish feed returns false.
        CareGame game = new CareGame(140, -5, 101, -2, -7);
        assertStats(game, 100, 0, 100);
        assertEquals(0, game.fish());
        assertEquals(0, game.carePoints());
        assertFalse(game.feed());

        // Feed caps satiety at 100 and raises affection to 99. Play then costs 5 satiety, reaches
        // the affection cap and takes energy from 12 to 0, so a second play is refused.
        game = new CareGame(90, 95, 12, 1, 0);
        game.feed();
        game.play();
        assertStats(game, 95, 100, 0);
        assertFalse(game.play());
    }

    @Test
    public void stagesAndGrowthFollowCarePoints() {
        // Rows are {care points, level, growth %}. Stage one covers 0 to 9 at 10% per point. Stage
        // two covers 10 to 25, where (25 − 10) / 16 = 93.75 floors to 93, and stage three shows
        // 100%.
        int[][] pointsLevelPercent = {{0, 1, 0}, {9, 1, 90}, {10, 2, 0}, {18, 2, 50}, {25, 2, 93}, {26, 3, 100}};
        for (int[] row : pointsLevelPercent) {
            CareGame game = new CareGame(60, 40, 70, 3, row[0]);
            assertEquals("level at " + row[0], row[1], game.level());
            assertEquals("growth at " + row[0], row[2], game.growthPercent());
        }
    }

    @Test
    public void finishRideRewardsByIntegerDivisionAndIgnoresNegativeCounts() {
        // 7 passed gives +3 care points and +2 fish (7/2 and 7/3 truncated) plus +8 affection. A
        // negative count adds no care points or fish, but affection still rises by 8.
        CareGame game = new CareGame(60, 40, 70, 3, 26);
        game.finishRide(7);
        assertEquals(29, game.carePoints());
        assertEquals(5, game.fish());
        assertEquals(48, game.affection());

        game.finishRide(-4);
        assertEquals(29, game.carePoints());
        assertEquals(5, game.fish());
        assertEquals(56, game.affection());
    }

    @Test
    public void tickFloorsEachCallsElapsedTime() {
        // A fresh game is 60/40/70. 1.9 s floors to 1 s and changes nothing, and a negative time
        // is ignored. 5 s gives −1 satiety, −1 affection and +2 energy, while 1000 s empties both
        // and caps energy at 100.
        CareGame game = CareGame.fresh();
        game.tick(1.9);
        game.tick(-30);
        assertStats(game, 60, 40, 70);
        game.tick(5);
        assertStats(game, 59, 39, 72);
        game.tick(1000);
        assertStats(game, 0, 0, 100);
    }
}
