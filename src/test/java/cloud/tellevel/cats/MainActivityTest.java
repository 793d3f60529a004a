/*
 * Drives MainActivity under Robolectric the way a user would. Each test seeds cat stats through
 * GameStore, builds the activity with start(), clicks buttons by view id and reads the TextViews
 * back. Time passes only through idle(), which advances the main looper's clock, so the timed care
 * decay and the ride frames run on demand. Speech, tones and vibration are checked through
 * Robolectric shadows, and speech() must run after the activity has created its engine and before
 * the action being heard. restart() tears the activity down and builds a new one, so anything that
 * survives it came from the store.
 */
package cloud.tellevel.cats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

import cloud.tellevel.cats.util.GameStore;

/** The app's jobs, through MainActivity as Robolectric hosts it: real clicks, what the views show. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built on the application context, and the tests rely on the activity loading whatever is
     * written here before start(). JUnit makes a new test instance for each test, so every test
     * gets its own GameStore object.
     */
    private final GameStore store = new GameStore(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        // setup() runs create, start, resume and makes the activity visible, so clicks work right
        // away.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Seeds cat 0, the cat shown when no current cat has been chosen. Calling this again in the
     * same test overwrites those values and builds a fresh activity that reads them.
     */
    private void startWith(int satiety, int affection, int energy, int fish, int carePoints) {
        storeCat(0, satiety, affection, energy, fish, carePoints);
        start();
    }

    private void restart() {
        // Runs the full shutdown, as when the app is closed, so the new activity can only show
        // what was saved.
        controller.pause().stop().destroy();
        start();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The device's speech engine: reports itself ready, then records what is spoken. */
    private static ShadowTextToSpeech speech() {
        // Takes the most recently created engine, so after restart() it must be called again to
        // reach the new activity's engine. Reporting SUCCESS marks the engine ready, which is why
        // tests call this before the action whose speech they check.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    private static long[] vibration() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Returns the last vibration pattern, or null when none was played; the settings test
        // relies on that null after vibration is turned off.
        return shadowOf(vibrator).getPattern();
    }

    private static CheckBox checkBox(String label) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the latest dialog by visible text, so the settings dialog must be open. get(0)
        // throws if no view carries the label.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (CheckBox) found.get(0);
    }

    private void startRiding() {
        // 26 care points is the first value at stage three, and 70 energy clears the ride's limit,
        // which rejects 24. Starting the ride costs 25, leaving 45.
        startWith(60, 40, 70, 3, 26);
        click(R.id.btnRide);
    }

    private void assertRideEnded(String finishLine) {
        // A finished ride shows the care panel again, hides the ride panel and leaves its summary
        // in the reaction line.
        assertTrue(shown(R.id.carePanel));
        assertFalse(shown(R.id.ridePanel));
        assertEquals(finishLine, text(R.id.reactionText));
    }

    /**
     * Plays the ride until the status reads {@code untilStatus} (null: until it ends), tapping Jump on
     * every frame (every obstacle in the window passes) while jumping is on.
     */
    private void ride(boolean jumping, String untilStatus) {
        // 2000 frames of 33 ms cap the loop at about 66 s of simulated time. The loop also stops
        // as soon as the ride panel hides; a null status never matches, so in that case it runs
        // until the ride ends.
        for (int frame = 0; frame < 2000 && shown(R.id.ridePanel) && !text(R.id.rideStatus).equals(untilStatus); frame++) {
            if (jumping) click(R.id.btnJump);
            // Each frame advances the main looper, so whatever the activity has posted for that
            // span runs.
            idle(Duration.ofMillis(33));
        }
    }

    private static void idle(Duration time) {
        // Moves the main looper's clock forward and runs every task that falls due in that span.
        // This is how both the care clock and the ride frames move forward.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private void storeCat(int cat, int satiety, int affection, int energy, int fish, int carePoints) {
        // Keys come from GameStore.key for the given cat index, so these writes land on the
        // per-cat values the activity loads.
        store.putInt(GameStore.key(cat, "satiety"), satiety);
        store.putInt(GameStore.key(cat, "affection"), affection);
        store.putInt(GameStore.key(cat, "energy"), energy);
        store.putInt(GameStore.key(cat, "fish"), fish);
        store.putInt(GameStore.key(cat, "carePoints"), carePoints);
    }

    @Test
    public void launchShowsTheStoredCat() {
        // Cat 1 is Снежок. 12 care points is stage two, which runs from 10 to 25 (see the
        // CareGameTest table), so (12 − 10) / 16 gives 12%.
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
        // With nothing seeded, the cat starts at satiety 60, affection 40 and energy 70.
        start();
        idle(Duration.ofSeconds(60));
        // tick(60): satiety -20, affection -15, energy +30 (capped at 100).
        assertEquals("Сытость: 40 · Привязанность: 25 · Энергия: 100", text(R.id.statsText));

        // The lastSeen change is made while the activity is paused and is read when resume() runs.
        controller.pause();
        // The app reads the wall clock: 45 s away is a lastSeen 45 s old when it resumes.
        store.putLong(GameStore.key(0, "lastSeen"), System.currentTimeMillis() - 45_000);
        // Energy stays at its 100 cap, so only satiety and affection move: 25 − 11 gives an
        // affection of 14.
        controller.resume();
        // tick(45) for the time away: satiety -15, affection -11.
        assertEquals("Сытость: 25 · Привязанность: 14 · Энергия: 100", text(R.id.statsText));
    }

    @Test
    public void feedSpendsAFishUnlessThereIsNoneOrTheCatIsFull() {
        // One fish gives +25 satiety and +4 affection: satiety goes from 60 to 85, affection from
        // 40 to 44, and fish from 3 to 2.
        startWith(60, 40, 70, 3, 0);
        click(R.id.btnFeed);
        assertEquals("Сытость: 85 · Привязанность: 44 · Энергия: 70", text(R.id.statsText));
        assertEquals("Рыбки: 2", text(R.id.fishText));
        assertEquals("Рыжик поел. Сытость 85, рыбок осталось 2.", text(R.id.reactionText));

        // With no fish the feed is refused and the stats stay unchanged.
        startWith(60, 40, 70, 0, 0);
        click(R.id.btnFeed);
        assertEquals("Рыбки закончились. Рыжик остался без угощения.", text(R.id.reactionText));
        assertEquals("Сытость: 60 · Привязанность: 40 · Энергия: 70", text(R.id.statsText));

        // A full cat, with satiety 100, also refuses and keeps its fish.
        startWith(100, 40, 70, 3, 0);
        click(R.id.btnFeed);
        assertEquals("Рыжик сыт и не хочет есть.", text(R.id.reactionText));
        assertEquals("Рыбки: 3", text(R.id.fishText));
    }

    @Test
    public void petRaisesAffectionAndCarePoints() {
        // On the unseeded cat, one pet raises affection from 40 to 58 and energy from 70 to 72.
        // Growth goes from 0% to 20%, which at stage one's 10% per point means 2 care points.
        start();
        click(R.id.btnPet);
        assertEquals("Сытость: 60 · Привязанность: 58 · Энергия: 72", text(R.id.statsText));
        assertEquals("Рост: 20% · Котёнок", text(R.id.growthText));
        assertEquals("Рыжик мурлычет. Привязанность 58.", text(R.id.reactionText));
    }

    @Test
    public void playTradesEnergyForAffectionUntilTheCatIsTired() {
        // One play costs 5 satiety and 12 energy for +10 affection. At energy 8 the next play is
        // refused and nothing changes.
        startWith(60, 40, 20, 3, 0);
        click(R.id.btnPlay);
        assertEquals("Сытость: 55 · Привязанность: 50 · Энергия: 8", text(R.id.statsText));
        assertEquals("Рыжик поиграл. Привязанность 50, энергия 8.", text(R.id.reactionText));

        click(R.id.btnPlay);
        assertEquals("Рыжик устал и не хочет играть.", text(R.id.reactionText));
        assertEquals("Сытость: 55 · Привязанность: 50 · Энергия: 8", text(R.id.statsText));
    }

    @Test
    public void rideNeedsTheThirdStageAndEnergy() {
        // 25 care points is still stage two, so the ride is refused.
        startWith(60, 40, 70, 3, 25);
        click(R.id.btnRide);
        assertEquals("Рыжик ещё мал для прогулки. Нужна третья стадия.", text(R.id.reactionText));
        assertFalse(shown(R.id.ridePanel));

        // The cat is at stage three, but 24 energy is too little, so the ride is refused.
        startWith(60, 40, 24, 3, 26);
        click(R.id.btnRide);
        assertEquals("Рыжик слишком устал для прогулки.", text(R.id.reactionText));
        assertFalse(shown(R.id.ridePanel));

        startRiding();
        assertTrue(shown(R.id.ridePanel));
        assertFalse(shown(R.id.carePanel));
        assertEquals("Поехали! Прыгайте по сигналу.", text(R.id.reactionText));
        // Starting the ride saves energy 70 − 25 = 45 at once.
        assertEquals(45, store.getInt(GameStore.key(0, "energy"), -1));
    }

    @Test
    public void rideCuesJumpsPassesAndEndsOnTheThirdMiss() {
        startRiding();
        // The engine is made ready before any frames run, so the jump cue gets recorded.
        ShadowTextToSpeech speech = speech();
        // Jumping on every frame until one obstacle passes with all 3 attempts left.
        ride(true, "Пройдено: 1 · Попыток: 3");
        assertTrue(speech.getSpokenTextList().contains("Прыгай!"));

        // Without jumps the next obstacle is missed, which drops attempts to 2 while the ride goes
        // on.
        ride(false, "Пройдено: 1 · Попыток: 2");
        assertEquals("Промах! Осталось попыток: 2.", text(R.id.reactionText));
        assertTrue(shown(R.id.ridePanel));

        // The third miss ends the ride. One pass earns no fish, so fish stays at 3, yet affection
        // still gains 8.
        ride(false, null);
        assertRideEnded("Прогулка окончена. Пройдено заборов: 1. Рыбок: 3, привязанность 48.");
    }

    @Test
    public void stopEndsTheRideWithRewardsForThePassedCount() {
        startRiding();
        // Rides until three obstacles have passed, then ends early with the stop button.
        ride(true, "Пройдено: 3 · Попыток: 3");
        click(R.id.btnStopRide);
        // 3 passed: +1 care point, +1 fish, +8 affection.
        assertRideEnded("Прогулка окончена. Пройдено заборов: 3. Рыбок: 4, привязанность 48.");
        // 26 + 1 care point is saved right away.
        assertEquals(27, store.getInt(GameStore.key(0, "carePoints"), -1));
    }

    @Test
    public void leavingMidRideSettlesAndSavesIt() {
        startRiding();
        // Pausing mid-ride settles it like a stop with 0 passed. Affection gains 8, energy stays
        // at 45 after the start cost, and both are saved.
        controller.pause();
        assertRideEnded("Прогулка окончена. Пройдено заборов: 0. Рыбок: 3, привязанность 48.");
        assertEquals(48, store.getInt(GameStore.key(0, "affection"), -1));
        assertEquals(45, store.getInt(GameStore.key(0, "energy"), -1));
    }

    @Test
    public void switchSavesTheCatAndShowsTheNextInTurn() {
        // Only cat 1 is seeded. Cat 0 starts fresh and reaches affection 58 from the pet.
        storeCat(1, 50, 30, 90, 5, 10);
        start();
        click(R.id.btnPet);
        // Switching saves cat 0 first, so its 58 affection is in the store and the current cat
        // becomes 1.
        click(R.id.btnSwitch);
        assertEquals("Снежок", text(R.id.catName));
        assertEquals("Сытость: 50 · Привязанность: 30 · Энергия: 90", text(R.id.statsText));
        assertEquals("Теперь с вами Снежок. Подросток. Сытость 50, привязанность 30, энергия 90.",
                text(R.id.reactionText));
        assertEquals(58, store.getInt(GameStore.key(0, "affection"), -1));
        assertEquals(1, store.getCurrentCat());

        // The order is Рыжик, Снежок, Уголёк, then back to Рыжик. Рыжик shows the stats saved at
        // the first switch, because no time was idled in between.
        click(R.id.btnSwitch);
        assertEquals("Уголёк", text(R.id.catName));
        click(R.id.btnSwitch);
        assertEquals("Рыжик", text(R.id.catName));
        assertEquals("Сытость: 60 · Привязанность: 58 · Энергия: 72", text(R.id.statsText));
    }

    @Test
    public void helpShowsAndSpeaksTheHelpText() {
        start();
        // Readied before the click, so the help text is recorded when it is spoken.
        ShadowTextToSpeech speech = speech();
        click(R.id.btnHelp);
        String help = activity.getString(R.string.help_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog puts the help string in the standard message view, and the same string is
        // spoken.
        assertEquals(help, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(help, speech.getLastSpokenText());
    }

    @Test
    public void settingsTurnSpeechAndVibrationOffForGood() {
        start();
        click(R.id.btnSettings);
        // Both boxes are unchecked in the settings dialog. The engine is readied afterwards, so a
        // null last text means nothing was spoken for the pet.
        checkBox("Озвучка").performClick();
        checkBox("Вибрация").performClick();
        ShadowTextToSpeech speech = speech();
        click(R.id.btnPet);
        assertNull(vibration());
        assertNull(speech.getLastSpokenText());

        // After a restart the choices must still hold: no vibration, no speech, and both boxes
        // unchecked.
        restart();
        speech = speech();
        click(R.id.btnPet);
        assertNull(vibration());
        assertNull(speech.getLastSpokenText());
        click(R.id.btnSettings);
        assertFalse(checkBox("Озвучка").isChecked());
        assertFalse(checkBox("Вибрация").isChecked());
    }

    @Test
    public void progressComesBackAfterTheAppIsClosed() {
        start();
        // Pet then feed takes fish from 3 to 2 and growth to 50%, which at stage one's 10% per
        // point is 5 care points. All of it must come back after the restart.
        click(R.id.btnPet);
        click(R.id.btnFeed);
        String stats = text(R.id.statsText);
        restart();
        assertEquals(stats, text(R.id.statsText));
        assertEquals("Рыбки: 2", text(R.id.fishText));
        assertEquals("Рост: 50% · Котёнок", text(R.id.growthText));
    }

    @Test
    public void aSuccessfulTapPlaysAToneAndVibrates() {
        start();
        // A successful pet plays one beep and vibrates with no initial delay: three 30 ms pulses
        // separated by 40 ms gaps.
        click(R.id.btnPet);
        assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertArrayEquals(new long[] {0, 30, 40, 30, 40, 30}, vibration());
    }
}
