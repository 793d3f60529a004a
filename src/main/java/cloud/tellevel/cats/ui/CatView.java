/*
 * Draws an animated cartoon kitten entirely from Canvas shapes tinted by one body colour, and
 * overlays a short reaction (bowl, hearts or yarn) when one of the play methods is called. While
 * the view is attached, a self-reposting runnable invalidates it every 90 ms. Each onDraw reads
 * the wall clock to derive tail sway, blinks and reaction motion, so the only stored animation
 * state is the current reaction and its start time. The drawing methods share one Paint and one
 * Path whose settings carry over between calls, and they run back to front: tail, body, head, then
 * the overlay.
 */
package cloud.tellevel.cats.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class CatView extends View {
    private static final int IDLE = 0, EAT = 1, PET = 2, PLAY = 3;
    private static final long REACTION_MS = 1600L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each run, giving about 11 redraws per second until it is removed in
     * onDetachedFromWindow.
     */
    private final Runnable frame = new Runnable() {
        @Override public void run() { invalidate(); handler.postDelayed(this, 90); }
    };
    private int bodyColor = 0xfff2a65a;
    private int reaction = IDLE;
    private long reactionStart;

    public CatView(Context context) { super(context); init(); }
    public CatView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public CatView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

    /**
     * Marks the custom-drawn view as important for accessibility, so accessibility services
     * include it.
     */
    private void init() { setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES); }

    public void setKitten(int id, int color) {
        bodyColor = color;
        invalidate();
    }

    public void playEat() { startReaction(EAT); }
    public void playPet() { startReaction(PET); }
    public void playPlay() { startReaction(PLAY); }

    /**
     * Starting a reaction replaces any running one and its clock; onDraw ends the reaction 1600 ms
     * later.
     */
    private void startReaction(int value) {
        reaction = value; reactionStart = System.currentTimeMillis(); invalidate();
    }

    /**
     * Starts the frame loop; removing it on detach stops redraws of a view that is no longer
     * shown.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow(); handler.postDelayed(frame, 90);
    }

    @Override protected void onDetachedFromWindow() {
        handler.removeCallbacks(frame); super.onDetachedFromWindow();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        if (width <= 0 || height <= 0) return;
        long now = System.currentTimeMillis();
        // Reactions expire lazily here, so the first frame after 1600 ms returns the kitten to
        // idle.
        if (reaction != IDLE && now - reactionStart > REACTION_MS) reaction = IDLE;
        // Fits a 320 by 330 design box: a 640 by 990 view gives min(2.0, 3.0) = 2.0.
        float scale = Math.min(width / 320f, height / 330f);
        float cx = width / 2f;
        float cy = height / 2f + 18f * scale;
        if (reaction == PLAY) {
            // PLAY lifts the cat by up to 10 scaled pixels, and |sin| completes a hop every π*120
            // ≈ 377 ms.
            float beat = (float) Math.sin((now - reactionStart) / 120.0);
            cy -= Math.abs(beat) * 10f * scale;
        }
        // The eyes close for the last 149 ms of each 4200 ms cycle.
        boolean blinking = now % 4200 > 4050;
        drawTail(canvas, cx, cy, scale, now);
        drawBody(canvas, cx, cy, scale);
        drawHead(canvas, cx, cy, scale, blinking);
        long elapsed = now - reactionStart;
        // The bowl sits just below the paws; hearts and yarn animate from the time since the
        // reaction started.
        if (reaction == EAT) drawBowl(canvas, cx, cy + 104f * scale, scale);
        else if (reaction == PET) drawHearts(canvas, cx, cy, scale, elapsed);
        else if (reaction == PLAY) drawYarn(canvas, cx, cy, scale, elapsed);
    }

    /**
     * The sway moves both the control point and the end point by up to 14 scaled pixels, with one
     * full swing about every 1.63 s (2π*260 ms).
     */
    private void drawTail(Canvas canvas, float cx, float cy, float scale, long now) {
        paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(16f * scale);
        paint.setStrokeCap(Paint.Cap.ROUND); paint.setColor(shade(bodyColor, .82f));
        float sway = (float) Math.sin(now / 260.0) * 14f * scale;
        path.reset();
        path.moveTo(cx + 62f * scale, cy + 52f * scale);
        path.quadTo(cx + 118f * scale, cy + 30f * scale + sway,
                cx + 96f * scale, cy - 20f * scale + sway);
        canvas.drawPath(path, paint);
    }

    /**
     * Sets FILL, which drawHead relies on because it draws its first shapes without setting a
     * style. Draws the body, a lighter belly and two paws.
     */
    private void drawBody(Canvas canvas, float cx, float cy, float scale) {
        paint.setStyle(Paint.Style.FILL); paint.setColor(bodyColor);
        canvas.drawOval(new RectF(cx - 80f * scale, cy - 15f * scale,
                cx + 80f * scale, cy + 95f * scale), paint);
        paint.setColor(shade(bodyColor, 1.14f));
        canvas.drawOval(new RectF(cx - 46f * scale, cy + 18f * scale,
                cx + 46f * scale, cy + 88f * scale), paint);
        paint.setColor(bodyColor);
        canvas.drawOval(new RectF(cx - 58f * scale, cy + 76f * scale,
                cx - 14f * scale, cy + 100f * scale), paint);
        canvas.drawOval(new RectF(cx + 14f * scale, cy + 76f * scale,
                cx + 58f * scale, cy + 100f * scale), paint);
    }

    /**
     * Draws the head, ears with pink insides, eyes (arcs while blinking or petted, otherwise
     * pupils with white highlights), nose, mouth, whiskers and brows. It leaves the paint in
     * STROKE, so later draws must set their own style.
     */
    private void drawHead(Canvas canvas, float cx, float cy, float s, boolean blink) {
        paint.setColor(bodyColor);
        canvas.drawCircle(cx, cy - 52f * s, 54f * s, paint);
        path.reset();
        path.moveTo(cx - 48f * s, cy - 84f * s);
        path.lineTo(cx - 40f * s, cy - 124f * s);
        path.lineTo(cx - 12f * s, cy - 94f * s);
        path.close(); canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(cx + 48f * s, cy - 84f * s);
        path.lineTo(cx + 40f * s, cy - 124f * s);
        path.lineTo(cx + 12f * s, cy - 94f * s);
        path.close(); canvas.drawPath(path, paint);
        paint.setColor(0xffffb7c9);
        path.reset();
        path.moveTo(cx - 42f * s, cy - 88f * s);
        path.lineTo(cx - 38f * s, cy - 112f * s);
        path.lineTo(cx - 22f * s, cy - 94f * s);
        path.close(); canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(cx + 42f * s, cy - 88f * s);
        path.lineTo(cx + 38f * s, cy - 112f * s);
        path.lineTo(cx + 22f * s, cy - 94f * s);
        path.close(); canvas.drawPath(path, paint);
        paint.setColor(0xff2a2233);
        if (blink || reaction == PET) {
            paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(5f * s);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(new RectF(cx - 32f * s, cy - 62f * s,
                    cx - 8f * s, cy - 44f * s), 200, 140, false, paint);
            canvas.drawArc(new RectF(cx + 8f * s, cy - 62f * s,
                    cx + 32f * s, cy - 44f * s), 200, 140, false, paint);
            paint.setStyle(Paint.Style.FILL);
        } else {
            canvas.drawCircle(cx - 20f * s, cy - 54f * s, 7f * s, paint);
            canvas.drawCircle(cx + 20f * s, cy - 54f * s, 7f * s, paint);
            paint.setColor(0xffffffff);
            canvas.drawCircle(cx - 18f * s, cy - 56f * s, 2.4f * s, paint);
            canvas.drawCircle(cx + 22f * s, cy - 56f * s, 2.4f * s, paint);
        }
        paint.setColor(0xffe86a8a);
        path.reset();
        path.moveTo(cx, cy - 38f * s);
        path.lineTo(cx - 6f * s, cy - 44f * s);
        path.lineTo(cx + 6f * s, cy - 44f * s);
        path.close(); canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(3f * s);
        paint.setColor(0xff3a2e44);
        canvas.drawArc(new RectF(cx - 12f * s, cy - 40f * s,
                cx, cy - 28f * s), 20, 120, false, paint);
        canvas.drawArc(new RectF(cx, cy - 40f * s,
                cx + 12f * s, cy - 28f * s), 40, 120, false, paint);
        paint.setStrokeWidth(2.4f * s); paint.setColor(0xff9c8fae);
        // Outer whisker ends spread 11 units per row against 7 at the inner ends, so the three
        // whiskers on each side fan out.
        for (int row = -1; row <= 1; row++) {
            float innerY = cy - 36f * s + row * 7f * s;
            float outerY = cy - 42f * s + row * 11f * s;
            canvas.drawLine(cx - 24f * s, innerY, cx - 70f * s, outerY, paint);
            canvas.drawLine(cx + 24f * s, innerY, cx + 70f * s, outerY, paint);
        }
        paint.setColor(shade(bodyColor, .78f));
        paint.setStrokeWidth(5f * s);
        canvas.drawArc(new RectF(cx - 16f * s, cy - 92f * s,
                cx - 2f * s, cy - 78f * s), 210, 100, false, paint);
        canvas.drawArc(new RectF(cx + 2f * s, cy - 92f * s,
                cx + 16f * s, cy - 78f * s), 230, 100, false, paint);
    }

    private void drawBowl(Canvas canvas, float cx, float y, float s) {
        paint.setStyle(Paint.Style.FILL); paint.setColor(0xff6b4a7a);
        canvas.drawRoundRect(new RectF(cx - 34f * s, y, cx + 34f * s, y + 18f * s),
                6f * s, 6f * s, paint);
        paint.setColor(0xffe8a87c);
        canvas.drawOval(new RectF(cx - 24f * s, y - 4f * s,
                cx + 24f * s, y + 6f * s), paint);
    }

    private void drawHearts(Canvas canvas, float cx, float cy, float s, long elapsed) {
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 3; i++) {
            float phase = (elapsed / 1000f + i * .25f) % 1f;
            float x = cx + (i - 1) * 40f * s + (float) Math.sin(phase * 6.28 + i) * 6f * s;
            // Each heart's phase runs from 0 to 1 once per second, offset by 0.25 per heart, so
            // the heart rises 90 scaled pixels while its alpha falls from 255 to 0. At 500 ms the
            // middle heart has phase 0.75 and alpha 63.
            paint.setColor(Color.argb((int) ((1f - phase) * 255), 255, 140, 180));
            drawHeart(canvas, x, cy - 120f * s - phase * 90f * s, 10f * s);
        }
    }

    /**
     * Here s sets the size: the point is at y + s and the two lobes meet at the notch at y -
     * 0.45s.
     */
    private void drawHeart(Canvas canvas, float x, float y, float s) {
        path.reset();
        path.moveTo(x, y + s);
        path.cubicTo(x - 1.6f * s, y - .2f * s, x - .6f * s, y - 1.2f * s, x, y - .45f * s);
        path.cubicTo(x + .6f * s, y - 1.2f * s, x + 1.6f * s, y - .2f * s, x, y + s);
        canvas.drawPath(path, paint);
    }

    private void drawYarn(Canvas canvas, float cx, float cy, float s, long elapsed) {
        // The yarn rocks sideways by up to 8 scaled pixels, with one cycle about every 1.26 s.
        float x = cx + 86f * s + (float) Math.sin(elapsed / 200.0) * 8f * s;
        float y = cy + 78f * s;
        paint.setStyle(Paint.Style.FILL); paint.setColor(0xffb892ff);
        canvas.drawCircle(x, y, 20f * s, paint);
        paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(2f * s);
        paint.setColor(0xffe6d9ff);
        canvas.drawCircle(x, y, 12f * s, paint);
        canvas.drawLine(x - 20f * s, y, x + 20f * s, y, paint);
        canvas.drawLine(x, y - 20f * s, x, y + 20f * s, paint);
    }

    /**
     * Scales each RGB channel by ratio, capping at 255 and returning an opaque colour: a channel
     * of 240 times 1.14 gives 273, capped to 255, and 200 times 0.82 gives 164.
     */
    private static int shade(int color, float ratio) {
        return Color.rgb(Math.min(255, (int) (Color.red(color) * ratio)),
                Math.min(255, (int) (Color.green(color) * ratio)),
                Math.min(255, (int) (Color.blue(color) * ratio)));
    }
}
