/*
 * Plays short preset tones through one ToneGenerator on the music stream, with one method per game
 * event, so no sound files are needed. If the generator could not be created or has been released,
 * every event method does nothing.
 */
package cloud.tellevel.cats.audio;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Короткие тактовые сигналы без бинарных звуковых файлов.
 */
public final class SoundEngine {
    private ToneGenerator tones;

    public SoundEngine() {
        // Volume 55 is on the 0–100 ToneGenerator scale; if creation fails, the engine stays
        // silent instead of crashing.
        try { tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 55); }
        catch (RuntimeException ignored) { tones = null; }
    }

    public void feed() { play(ToneGenerator.TONE_PROP_ACK, 120); }
    public void pet() { play(ToneGenerator.TONE_PROP_BEEP, 90); }
    public void play() { play(ToneGenerator.TONE_PROP_BEEP2, 90); }
    public void cue() { play(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 220); }
    public void good() { play(ToneGenerator.TONE_PROP_ACK, 90); }
    public void miss() { play(ToneGenerator.TONE_PROP_NACK, 180); }
    public void jump() { play(ToneGenerator.TONE_PROP_BEEP, 60); }

    private void play(int tone, int duration) {
        if (tones == null) return;
        try { tones.startTone(tone, duration); } catch (RuntimeException ignored) {}
    }

    public void release() {
        if (tones != null) { tones.release(); tones = null; }
    }
}
