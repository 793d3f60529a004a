package cloud.tellevel.cats.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** Vibration feedback that can be switched off. All methods are safe no-ops
 *  when disabled or when the device has no vibrator. */
public final class Haptics {
    private final Vibrator vibrator;
    private boolean enabled = true;

    public Haptics(Context context) {
        // May be null on devices without the service, so every vibrate path checks for null first.
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setEnabled(boolean value) {
        enabled = value;
        // Turning haptics off also stops a pattern that is already playing.
        if (!value && vibrator != null) vibrator.cancel();
    }

    public boolean isEnabled() { return enabled; }

    public void tick() { vibrateOneShot(18); }

    /**
     * Three 30 ms pulses with 40 ms gaps, starting with no initial wait.
     */
    public void purr() { vibrate(new long[] { 0, 30, 40, 30, 40, 30 }); }

    public void happy() { vibrate(new long[] { 0, 40, 50, 40 }); }

    /** Same double-tap shape as {@link #happy} but with longer pulses. */
    public void cue() { vibrate(new long[] { 0, 60, 70, 60 }); }

    public void good() { vibrateOneShot(35); }

    public void miss() { vibrate(new long[] { 0, 25, 100, 25 }); }

    /** Fires a full waveform, not repeating. {@code timings} alternates {wait-ms, vibrate-ms, wait-ms, ...},
     *  the first entry being an initial wait before the first pulse. */
    private void vibrate(long[] timings) {
        if (vibrator == null || !enabled || !vibrator.hasVibrator()) return;
        // VibrationEffect exists only from API 26; older devices use the deprecated overloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // -1 means the waveform plays once without repeating.
            vibrator.vibrate(VibrationEffect.createWaveform(timings, -1));
        } else {
            vibrateLegacy(timings);
        }
    }

    private void vibrateOneShot(long durationMs) {
        if (vibrator == null || !enabled || !vibrator.hasVibrator()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrateLegacy(durationMs);
        }
    }

    @SuppressWarnings("deprecation")
    private void vibrateLegacy(long durationMs) {
        // Pre-API 26 path
        vibrator.vibrate(durationMs);
    }

    @SuppressWarnings("deprecation")
    private void vibrateLegacy(long[] timings) {
        // Pre-API 26 path, waveform without repeat
        vibrator.vibrate(timings, -1);
    }
}
