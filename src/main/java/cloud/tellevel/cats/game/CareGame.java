/*
 * Holds a kitten's care stats and turns feeding, petting, playing, rides and elapsed time into
 * changes to them. Satiety, affection and energy stay within 0..MAX through clamp, while fish and
 * care points are only kept non-negative. Care points decide the level, and the level gates
 * riding. A ride is split into startRide, which pays energy, and finishRide, which pays rewards
 * from the obstacle count.
 */
package cloud.tellevel.cats.game;

public final class CareGame {
    public static final int MAX = 100;
    public static final int LEVEL_TWO_AT = 10;
    public static final int LEVEL_THREE_AT = 26;
    public static final int FEED_COST = 1;

    private int satiety;
    private int affection;
    private int energy;
    private int fish;
    private int carePoints;

    public CareGame(int satiety, int affection, int energy, int fish, int carePoints) {
        this.satiety = clamp(satiety);
        this.affection = clamp(affection);
        this.energy = clamp(energy);
        this.fish = Math.max(0, fish);
        this.carePoints = Math.max(0, carePoints);
    }

    public static CareGame fresh() { return new CareGame(60, 40, 70, 3, 0); }
    public int satiety() { return satiety; }
    public int affection() { return affection; }
    public int energy() { return energy; }
    public int fish() { return fish; }
    public int carePoints() { return carePoints; }

    public boolean canFeed() { return fish > 0 && satiety < MAX; }
    /**
     * Checks only the fish count; canFeed adds the condition that satiety is below MAX.
     */
    public boolean feed() {
        if (fish <= 0) return false;
        fish -= FEED_COST; satiety = clamp(satiety + 25); affection = clamp(affection + 4); carePoints += 3;
        return true;
    }

    public boolean pet() { affection = clamp(affection + 18); energy = clamp(energy + 2); carePoints += 2; return true; }
    public boolean canPlay() { return energy >= 12; }
    public boolean play() {
        if (!canPlay()) return false;
        energy = clamp(energy - 12); affection = clamp(affection + 10); satiety = clamp(satiety - 5); carePoints += 3;
        return true;
    }

    public int level() { return carePoints >= LEVEL_THREE_AT ? 3 : carePoints >= LEVEL_TWO_AT ? 2 : 1; }
    public int growthPercent() {
        if (level() >= 3) return 100;
        int lower = level() == 1 ? 0 : LEVEL_TWO_AT;
        int upper = level() == 1 ? LEVEL_TWO_AT : LEVEL_THREE_AT;
        // Progress inside the current level band: 5 points at level 1 gives 5*100/10 = 50, and 18
        // points at level 2 gives (18-10)*100/16 = 50.
        return Math.min(MAX, (carePoints - lower) * 100 / (upper - lower));
    }

    public boolean canRide() { return level() >= 3 && energy >= 25; }
    public boolean startRide() {
        if (!canRide()) return false;
        energy = clamp(energy - 25); return true;
    }
    /**
     * A negative count counts as zero; 7 passed gives 3 care points, 2 fish and 8 affection, and
     * energy is not restored.
     */
    public void finishRide(int passedObstacles) {
        int score = Math.max(0, passedObstacles);
        carePoints += score / 2;
        fish += score / 3;
        affection = clamp(affection + 8);
    }

    /**
     * Each change is floored per call, so fractions are lost: tick(2.9) only adds 1 energy, and
     * callers must pass enough time at once for satiety and affection to drop.
     */
    public void tick(double elapsedSeconds) {
        if (elapsedSeconds <= 0) return;
        satiety = clamp(satiety - (int) Math.floor(elapsedSeconds / 3.0));
        affection = clamp(affection - (int) Math.floor(elapsedSeconds / 4.0));
        energy = clamp(energy + (int) Math.floor(elapsedSeconds / 2.0));
    }

    private static int clamp(int value) { return Math.max(0, Math.min(MAX, value)); }
}
