package cloud.tellevel.cats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cloud.tellevel.cats.util.GameStore;

/** The app's jobs, through MainActivity as Robolectric hosts it: real clicks, what the views show. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final GameStore store = new GameStore(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private void storeCat(int cat, int satiety, int affection, int energy, int fish, int carePoints) {
        store.putInt(GameStore.key(cat, "satiety"), satiety);
        store.putInt(GameStore.key(cat, "affection"), affection);
        store.putInt(GameStore.key(cat, "energy"), energy);
        store.putInt(GameStore.key(cat, "fish"), fish);
        store.putInt(GameStore.key(cat, "carePoints"), carePoints);
    }

    @Test
    public void launchShowsTheStoredCat() {
        store.setCurrentCat(1);
        storeCat(1, 55, 35, 65, 4, 12);
        start();
        assertEquals("Снежок", text(R.id.catName));
        assertEquals("Сытость: 55 · Привязанность: 35 · Энергия: 65", text(R.id.statsText));
        assertEquals("Рост: 12% · Подросток", text(R.id.growthText));
        assertEquals("Рыбки: 4", text(R.id.fishText));
        assertEquals("Привет! С вами Снежок.", text(R.id.reactionText));
    }

    @Test
    public void careClockDecaysStatsByTheSecondsThatPass() {
        start();
        idle(Duration.ofSeconds(60));
        // tick(60): satiety -20, affection -15, energy +30 (capped at 100).
        assertEquals("Сытость: 40 · Привязанность: 25 · Энергия: 100", text(R.id.statsText));

        controller.pause();
        // The app reads the wall clock: 45 s away is a lastSeen 45 s old when it resumes.
        store.putLong(GameStore.key(0, "lastSeen"), System.currentTimeMillis() - 45_000);
        controller.resume();
        // tick(45) for the time away: satiety -15, affection -11.
        assertEquals("Сытость: 25 · Привязанность: 14 · Энергия: 100", text(R.id.statsText));
    }
}
