/*
 * Runs a care game for three kittens, switching between a care panel and a ride panel by
 * visibility. loadCat builds a CareGame from per-cat stored values and applies decay for the time
 * away; saveCat writes the values back with a timestamp. Two main-thread handlers drive time: a
 * one-minute ticker advances care, and a roughly 33 ms loop steps the RideGame while riding.
 * RideGame reports back through the Listener callbacks, and every way a ride ends goes through
 * finishRide. Actions and ride events report through say, which shows the text and speaks it.
 */
package cloud.tellevel.cats;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cloud.tellevel.cats.audio.SoundEngine;
import cloud.tellevel.cats.game.CareGame;
import cloud.tellevel.cats.game.RideGame;
import cloud.tellevel.cats.ui.CatView;
import cloud.tellevel.cats.ui.RideView;
import cloud.tellevel.cats.util.GameStore;
import cloud.tellevel.cats.util.Haptics;
import cloud.tellevel.cats.util.TtsSpeaker;

import com.google.android.material.button.MaterialButton;

/**
 * 主界面：抚养面板 + 骑宠面板，用 visibility 切换。
 *
 * 生命周期：onPause 时强制结算骑乘、保存；这样回家后属性正确，下次打开也不丢。
 */
public class MainActivity extends AppCompatActivity implements RideGame.Listener {

    /**
     * Used both as the repost delay and, converted to seconds (60.0), as the amount passed to
     * care.tick, so decay per real minute stays consistent if this changes.
     */
    private static final long TICK_MS = 60_000L;        // 抚养：每分钟结算一次
    /**
     * Each frame advances the ride by a fixed 0.033 s, not by measured elapsed time, so the game
     * clock follows the number of frames run.
     */
    private static final long RIDE_FRAME_MS = 33L;      // 骑乘：~30 FPS

    // 每只猫咪固定的颜色
    private static final int[] CAT_COLORS = {0xFFF2A65A, 0xFFF1E9DA, 0xFF6A6478};
    /**
     * The length of this array sets the number of cats; catIndex indexes this, CAT_COLORS and the
     * per-cat store keys, so all three must stay the same length.
     */
    private static final int[] CAT_NAME_RES = {R.string.cat_1, R.string.cat_2, R.string.cat_3};
    /**
     * Indexed with care.level() - 1, so levels must run from 1 to 3.
     */
    private static final int[] LEVEL_RES = {R.string.level_1, R.string.level_2, R.string.level_3};

    private GameStore store;
    private TtsSpeaker tts;
    private Haptics haptics;
    private SoundEngine sound;

    private int catIndex;
    private CareGame care;          // 当前猫咪的抚养状态
    private RideGame ride;          // 进行中的骑乘（非骑乘时为 null）
    /**
     * The ride loop, jump, stop and switch all check this flag before acting; finishRide clears
     * it.
     */
    private boolean riding;
    /**
     * The first onResume follows onCreate, which has already loaded the cat, so only later resumes
     * reload it.
     */
    private boolean resumedOnce;

    // 抚养时间计时（生命周期受 Activity 管）
    private final Handler ticker = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every minute from onCreate until onDestroy removes it; saving on each tick
     * also refreshes lastSeen.
     */
    private final Runnable tickTask = new Runnable() {
        @Override public void run() {
            if (care != null) {
                care.tick(TICK_MS / 1000.0);
                saveCat();
                updateUi();
            }
            ticker.postDelayed(this, TICK_MS);
        }
    };

    private final Handler rideTicker = new Handler(Looper.getMainLooper());
    private final Runnable rideTask = new Runnable() {
        @Override public void run() {
            // Returning without reposting ends the loop once a ride is finished.
            if (!riding || ride == null) return;
            ride.update(RIDE_FRAME_MS / 1000.0);
            rideView.invalidate();
            rideStatus.setText(getString(R.string.ride_status, ride.passed(), ride.attempts()));
            rideTicker.postDelayed(this, RIDE_FRAME_MS);
        }
    };

    // 视图
    private TextView catName, reactionText, statsText, growthText, fishText, rideStatus;
    private CatView catView;
    private RideView rideView;
    private View carePanel, ridePanel;
    private MaterialButton btnRide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        store = new GameStore(this);
        tts = new TtsSpeaker(this);
        haptics = new Haptics(this);
        sound = new SoundEngine();
        // Speech and vibration default to on until the user changes them in settings.
        tts.setEnabled(store.getBool("tts", true));
        haptics.setEnabled(store.getBool("vibration", true));

        // floorMod keeps any stored index in 0..2, including negative ones: -1 maps to 2 and 4
        // maps to 1.
        catIndex = Math.floorMod(store.getCurrentCat(), CAT_NAME_RES.length);
        // Must run before updateUi, which reads care.
        loadCat();

        // 取控件
        catName = findViewById(R.id.catName);
        reactionText = findViewById(R.id.reactionText);
        statsText = findViewById(R.id.statsText);
        growthText = findViewById(R.id.growthText);
        fishText = findViewById(R.id.fishText);
        rideStatus = findViewById(R.id.rideStatus);
        catView = findViewById(R.id.catView);
        rideView = findViewById(R.id.rideView);
        carePanel = findViewById(R.id.carePanel);
        ridePanel = findViewById(R.id.ridePanel);
        btnRide = findViewById(R.id.btnRide);

        catView.setKitten(catIndex, CAT_COLORS[catIndex]);
        updateUi();

        MaterialButton btnFeed = findViewById(R.id.btnFeed);
        MaterialButton btnPet = findViewById(R.id.btnPet);
        MaterialButton btnPlay = findViewById(R.id.btnPlay);
        MaterialButton btnSwitch = findViewById(R.id.btnSwitch);
        MaterialButton btnJump = findViewById(R.id.btnJump);
        MaterialButton btnStopRide = findViewById(R.id.btnStopRide);
        ImageButton btnHelp = findViewById(R.id.btnHelp);
        ImageButton btnSettings = findViewById(R.id.btnSettings);

        btnFeed.setOnClickListener(v -> onFeed());
        btnPet.setOnClickListener(v -> onPet());
        btnPlay.setOnClickListener(v -> onPlay());
        btnRide.setOnClickListener(v -> onRide());
        btnSwitch.setOnClickListener(v -> switchCat());
        btnJump.setOnClickListener(v -> onJump());
        btnStopRide.setOnClickListener(v -> stopRide());
        btnHelp.setOnClickListener(v -> showHelp());
        btnSettings.setOnClickListener(v -> showSettings());

        say(getString(R.string.status_intro, currentCatName()));
        // The first care tick comes one full minute after creation, not at once.
        ticker.postDelayed(tickTask, TICK_MS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumedOnce) {
            // 从后台回来时，重新加载并刷新
            loadCat();
            catView.setKitten(catIndex, CAT_COLORS[catIndex]);
            updateUi();
        }
        resumedOnce = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Returns early when there is no care state to save.
        if (care == null) return;   // 尚未加载猫咪数据
        // Pausing ends an active ride: the pass count is read before forceStop, in the same order
        // as stopRide, then credited and saved.
        if (riding && ride != null) {
            int passed = ride.passed();
            ride.forceStop();
            finishRide(passed);
        }
        saveCat();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending post of both loops, so neither runs after the
        // activity is gone.
        ticker.removeCallbacksAndMessages(null);
        rideTicker.removeCallbacksAndMessages(null);
        tts.shutdown();
        sound.release();
        super.onDestroy();
    }

    // ---------- 数据 ----------

    private void loadCat() {
        // Each stored field name is appended to this per-cat prefix, so every cat keeps its own
        // separate set of values.
        String pre = GameStore.key(catIndex, "");
        // A cat with nothing stored starts at satiety 60, affection 40, energy 70, 3 fish and 0
        // care points.
        care = new CareGame(
                store.getInt(pre + "satiety", 60),
                store.getInt(pre + "affection", 40),
                store.getInt(pre + "energy", 70),
                store.getInt(pre + "fish", 3),
                store.getInt(pre + "carePoints", 0));
        // 离开期间的衰减：按距上次保存 lastSeen 的秒数结算
        long lastSeen = store.getLong(pre + "lastSeen", 0);
        // A lastSeen of 0 means the cat was never saved, so no away time is charged.
        if (lastSeen > 0) {
            double seconds = (System.currentTimeMillis() - lastSeen) / 1000.0;
            // For example, 90 minutes away gives tick(5400.0); three days away is capped at
            // tick(86400.0).
            care.tick(Math.min(seconds, 24 * 60 * 60)); // 最多补 24 小时
        }
    }

    /**
     * Every save also stamps lastSeen, resetting the baseline that loadCat later uses to work out
     * decay for the time away.
     */
    private void saveCat() {
        String pre = GameStore.key(catIndex, "");
        store.putInt(pre + "satiety", care.satiety());
        store.putInt(pre + "affection", care.affection());
        store.putInt(pre + "energy", care.energy());
        store.putInt(pre + "fish", care.fish());
        store.putInt(pre + "carePoints", care.carePoints());
        store.putLong(pre + "lastSeen", System.currentTimeMillis());
        // Also records which cat is current, so the next onCreate restores the same one.
        store.setCurrentCat(catIndex);
    }

    // ---------- UI 刷新 ----------

    private void updateUi() {
        catName.setText(currentCatName());
        statsText.setText(getString(R.string.stats_format, care.satiety(), care.affection(), care.energy()));
        growthText.setText(getString(R.string.growth_format, care.growthPercent(), getString(LEVEL_RES[care.level() - 1])));
        fishText.setText(getString(R.string.fish_format, care.fish()));
        catView.setContentDescription(getString(R.string.level_status,
                getString(LEVEL_RES[care.level() - 1]),
                care.satiety(), care.affection(), care.energy()));

        // Riding unlocks at level 3; the button stays clickable but is dimmed, and onRide makes
        // the real check.
        boolean locked = care.level() < 3;
        btnRide.setAlpha(locked ? 0.55f : 1.0f);
    }

    private String currentCatName() {
        return getString(CAT_NAME_RES[catIndex]);
    }

    /**
     * Shows the text on screen and speaks it with the same string.
     */
    private void say(String text) {
        reactionText.setText(text);
        tts.speak(text);
    }

    // ---------- 抚养动作 ----------

    private void onFeed() {
        String n = currentCatName();
        // Out of fish is checked before full; neither refusal changes state or saves.
        if (care.fish() <= 0) {
            haptics.miss();
            sound.miss();
            say(getString(R.string.feed_no_fish, n));
            return;
        }
        if (care.satiety() >= CareGame.MAX) {
            haptics.tick();
            say(getString(R.string.feed_full, n));
            return;
        }
        care.feed();
        sound.feed();
        haptics.purr();
        catView.playEat();
        saveCat();
        updateUi();
        say(getString(R.string.feed_ok, n, care.satiety(), care.fish()));
    }

    private void onPet() {
        care.pet();
        sound.pet();
        haptics.purr();
        catView.playPet();
        saveCat();
        updateUi();
        say(getString(R.string.pet_ok, currentCatName(), care.affection()));
    }

    private void onPlay() {
        // play returns false when it refuses; in that case nothing is saved and the UI is left as
        // it is.
        if (!care.play()) {
            haptics.miss();
            say(getString(R.string.play_tired, currentCatName()));
            return;
        }
        sound.play();
        haptics.happy();
        catView.playPlay();
        saveCat();
        updateUi();
        say(getString(R.string.play_ok, currentCatName(), care.affection(), care.energy()));
    }

    // ---------- 骑乘 ----------

    private void onRide() {
        // Ignores taps while a ride is already in progress.
        if (riding) return;
        String n = currentCatName();
        if (care.level() < 3) {
            haptics.miss();
            sound.miss();
            say(getString(R.string.ride_locked, n));
            return;
        }
        if (!care.canRide()) {
            haptics.miss();
            sound.miss();
            say(getString(R.string.ride_tired, n));
            return;
        }
        // The cost of starting is applied and saved before the ride panel opens.
        care.startRide();
        saveCat();
        updateUi();

        riding = true;
        // The activity is passed as the listener for cue, miss and finish events.
        ride = new RideGame(this);
        rideView.setGame(ride);
        rideView.setCatColor(CAT_COLORS[catIndex]);
        carePanel.setVisibility(View.GONE);
        ridePanel.setVisibility(View.VISIBLE);
        // Shows no passes and all attempts until the first frame replaces it with the live counts.
        rideStatus.setText(getString(R.string.ride_status, 0, RideGame.START_ATTEMPTS));
        ride.start();
        say(getString(R.string.ride_start));
        // Posted with no delay, so the first frame runs on the next pass of the main loop.
        rideTicker.post(rideTask);
    }

    private void onJump() {
        if (!riding || ride == null) return;
        // The jump sound plays on every jump; only a successful one adds the haptic.
        boolean ok = ride.jump();
        rideView.invalidate();
        sound.jump();
        if (ok) haptics.good();
    }

    private void stopRide() {
        if (!riding || ride == null) return;
        int passed = ride.passed();
        ride.forceStop();
        finishRide(passed);
    }

    /**
     * Shared end point for stopRide, onPause and onFinish; riding is cleared first so the frame
     * loop and any repeated stop calls stop at their guards.
     */
    private void finishRide(int passed) {
        riding = false;
        rideTicker.removeCallbacks(rideTask);
        // The passes reached are credited to the care state, then saved and shown in the finish
        // message.
        care.finishRide(passed);
        saveCat();
        updateUi();

        ridePanel.setVisibility(View.GONE);
        carePanel.setVisibility(View.VISIBLE);
        say(getString(R.string.ride_finish, passed, care.fish(), care.affection()));
    }

    /**
     * Speaks the cue without replacing the reaction text, unlike say.
     */
    @Override public void onCue() {
        sound.cue();
        haptics.cue();
        tts.speak(getString(R.string.ride_cue));
    }

    @Override public void onMiss(int remainingAttempts) {
        sound.miss();
        haptics.miss();
        // A negative remaining count is shown as 0.
        say(getString(R.string.ride_miss, Math.max(0, remainingAttempts)));
    }

    /**
     * Called by RideGame when the ride ends on its own.
     */
    @Override public void onFinish(int passed) {
        finishRide(passed);
    }

    // ---------- 切换猫咪 ----------

    private void switchCat() {
        // Switching is blocked during a ride, and the current cat is saved before catIndex
        // changes, because saveCat stores under the current index.
        if (riding) return;
        saveCat();
        // Wraps around, so the last cat goes back to the first: 2 becomes 0.
        catIndex = (catIndex + 1) % CAT_NAME_RES.length;
        store.setCurrentCat(catIndex);
        loadCat();
        catView.setKitten(catIndex, CAT_COLORS[catIndex]);
        updateUi();
        say(getString(R.string.switch_announce, currentCatName(),
                getString(R.string.level_status, getString(LEVEL_RES[care.level() - 1]),
                        care.satiety(), care.affection(), care.energy())));
    }

    // ---------- 帮助 / 设置 ----------

    private void showHelp() {
        // Help is spoken aloud as well as shown in the dialog.
        tts.speak(getString(R.string.help_text));
        new AlertDialog.Builder(this)
                .setTitle(R.string.help_title)
                .setMessage(R.string.help_text)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    private void showSettings() {
        // Converts 24 dp to pixels; at density 2.0 the padding is 48 px.
        float d = getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(24 * d);
        box.setPadding(pad, pad, pad, 0);

        CheckBox cbTts = new CheckBox(this);
        cbTts.setText(R.string.tts_label);
        cbTts.setChecked(tts.isEnabled());
        // Each toggle takes effect and is stored at once, without waiting for the dialog to close.
        cbTts.setOnCheckedChangeListener((b, on) -> {
            tts.setEnabled(on);
            store.putBool("tts", on);
        });
        box.addView(cbTts);

        CheckBox cbVib = new CheckBox(this);
        cbVib.setText(R.string.vib_label);
        cbVib.setChecked(haptics.isEnabled());
        cbVib.setOnCheckedChangeListener((b, on) -> {
            haptics.setEnabled(on);
            store.putBool("vibration", on);
        });
        box.addView(cbVib);

        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_title)
                .setView(box)
                .setPositiveButton(R.string.close, null)
                .show();
    }
}
