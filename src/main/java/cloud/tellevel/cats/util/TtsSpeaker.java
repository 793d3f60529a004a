/*
 * Speaks text through TextToSpeech. The constructor starts the engine, and its init callback picks
 * Russian or the device locale, sets the speech rate, marks the speaker ready and speaks any held
 * phrase. Calls to speak before that point keep only the latest text. Disabling drops the held
 * phrase and stops speech.
 */
package cloud.tellevel.cats.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Text-to-speech in Russian (falling back to the device locale); holds one phrase until the engine is ready. */
public final class TtsSpeaker {
    private final TextToSpeech tts;
    private boolean enabled = true;
    private boolean ready;
    private String pending;

    public TtsSpeaker(Context context) {
        // The lambda cannot read the tts field before it is assigned, so it reads the one-slot
        // holder filled at 301; if the callback ran before that, the engine would be null, ready
        // would stay false and text would stay pending.
        TextToSpeech[] holder = new TextToSpeech[1];
        tts = new TextToSpeech(context.getApplicationContext(), status -> {
            TextToSpeech engine = holder[0];
            if (status == TextToSpeech.SUCCESS && engine != null) {
                int r = engine.setLanguage(Locale.forLanguageTag("ru-RU"));
                if (r == TextToSpeech.LANG_MISSING_DATA || r == TextToSpeech.LANG_NOT_SUPPORTED) {
                    engine.setLanguage(Locale.getDefault());
                }
                engine.setSpeechRate(0.96f); // slightly slower than normal
                ready = true;
                String p = pending;
                // The pending phrase is cleared before speaking, so it is said at most once.
                if (p != null && enabled) { pending = null; speakNow(p); }
            }
        });
        holder[0] = tts;
    }

    public void setEnabled(boolean value) {
        enabled = value;
        if (!value) { pending = null; if (tts != null) tts.stop(); }
    }

    public boolean isEnabled() { return enabled; }

    public void speak(String text) {
        if (!enabled || text == null || text.isEmpty()) return;
        // A second call before the engine is ready overwrites the first, so only the last phrase
        // is spoken.
        if (!ready) { pending = text; return; }
        speakNow(text);
    }

    public void stop() { if (tts != null) tts.stop(); }

    public void shutdown() { pending = null; if (tts != null) { tts.stop(); tts.shutdown(); } }

    private void speakNow(String text) {
        // QUEUE_FLUSH drops anything playing or queued, so each phrase cuts off the previous one.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "cats");
    }
}
