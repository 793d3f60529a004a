/*
 * Draws a side-on ride scene and redraws itself every 40 ms while attached to a window, using a
 * Runnable that reposts itself on the main looper. Each onDraw paints the sky, a back hill and the
 * ground. It then draws the cat at a fixed x, lifted along a sine arc while the game's jumpTimer
 * is positive. Last come the fences, placed relative to the cat by each obstacle's position.
 * setGame and setCatColor swap state and invalidate. One Paint and one Path are shared by onDraw
 * and both helpers, so each step sets its own style and color, and resets the path first.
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

import cloud.tellevel.cats.game.RideGame;

/** The ride background: sky, hills, ground, fences and a walking cat. */
public class RideView extends View {

    /**
     * Null until setGame; while null, onDraw draws only the scenery and the cat standing on the
     * ground, with no jump and no fences.
     */
    private RideGame game;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Invalidates and reposts itself 40 ms later, so it keeps running until removeCallbacks in
     * onDetachedFromWindow.
     */
    private final Runnable frame = new Runnable() {
        @Override public void run() {
            invalidate();
            handler.postDelayed(this, 40); // ~25 fps redraw
        }
    };

    /**
     * Opaque ARGB; the legs and tail use a darker version from shade(catColor, 0.82f).
     */
    private int catColor = 0xFFF2A65A;

    public RideView(Context context) { super(context); }
    public RideView(Context context, AttributeSet attrs) { super(context, attrs); }
    public RideView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setGame(RideGame game) { this.game = game; invalidate(); }

    public void setCatColor(int color) { this.catColor = color; invalidate(); }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(frame, 40);
    }

    @Override protected void onDetachedFromWindow() {
        // Removing the callback ends the self-reposting loop; without it the handler would keep
        // invalidating a view that is no longer shown.
        handler.removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Skips drawing until layout has given the view a size.
        if (w <= 0 || h <= 0) return;
        // Time-driven walk cycle
        long now = System.currentTimeMillis();

        float groundY = h * 0.80f;

        // Scale artwork with the smaller screen side; 360 is the reference size.
        float scale = Math.min(w, h) / 360f;
        // Example: a 320x480 view gives 320/360 = 0.889, while a 240-wide view gives 0.667, which
        // is raised to 0.75 so the artwork never shrinks below that.
        if (scale < 0.75f) scale = 0.75f;

        // Sky
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF241B38);
        canvas.drawRect(0, 0, w, h, paint);

        // Back hill
        paint.setColor(0xFF2E2347);
        path.reset();
        path.moveTo(0, groundY);
        // Two quadratic bumps with control points 16% and 13% of the height above the ground line;
        // the path is then closed down to the bottom corners so it fills.
        path.quadTo(w * 0.25f, groundY - h * 0.16f, w * 0.50f, groundY);
        path.quadTo(w * 0.75f, groundY - h * 0.13f, w, groundY);
        path.lineTo(w, h); path.lineTo(0, h); path.close();
        canvas.drawPath(path, paint);

        // Ground
        paint.setColor(0xFF3A2C55);
        canvas.drawRect(0, groundY, w, h, paint);
        paint.setColor(0xFF8A6BB5);
        paint.setStrokeWidth(3f);
        canvas.drawLine(0, groundY, w, groundY, paint);

        // The cat, raised along a jump arc while jumping
        float catX = w * 0.26f;
        float bob = 0f;
        if (game != null && game.jumpTimer() > 0) {
            // t = 1 - jumpTimer/JUMP_ANIMATION and the lift is sin(t·π)·0.20h. Example: with
            // jumpTimer at half of JUMP_ANIMATION, t = 0.5 and the lift is the full 0.20h, which
            // is 96 px on a 480-tall view.
            float t = (float) (1.0 - game.jumpTimer() / RideGame.JUMP_ANIMATION);
            bob = (float) Math.sin(t * Math.PI) * h * 0.20f;
        }
        drawCat(canvas, catX, groundY - bob, now, scale);

        // Fences, positioned by their position along the track relative to the cat
        if (game != null) {
            // One track unit equals 11% of the width. Example: w = 360 gives spacing 39.6 and catX
            // 93.6, so a fence at position 3 lands at 212.4; negative positions fall left of the
            // cat.
            float spacing = w * 0.11f;
            for (RideGame.Obstacle ob : game.obstacles()) {
                float x = catX + (float) ob.position() * spacing;
                // The fixed 60 px margin lets a fence straddling either edge still be drawn;
                // fences farther out are skipped.
                if (x > -60 && x < w + 60) drawFence(canvas, x, groundY, scale);
            }
        }
    }

    private void drawCat(Canvas canvas, float cx, float by, long now, float s) {
        // The phase advances one radian every 90 ms, so a full leg swing takes about 565 ms
        // (2π·90).
        double t = now / 90.0;
        float sw = (float) Math.sin(t); // walk-cycle phase

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(7f * s);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(shade(catColor, 0.82f));

        // Legs swing in opposite phases, faking the walk cycle.
        float hipFront = 18f * s, hipBack = 30f * s, stride = 24f * s, sw10 = 10f * sw * s;
        // The two outer legs shift by ±10·sw and the inner pair by ±8·sw in opposite directions,
        // so the legs alternate as sw swings between -1 and 1.
        canvas.drawLine(cx - hipFront, by - hipBack, cx - stride + sw10, by, paint);
        canvas.drawLine(cx + hipFront, by - hipBack, cx + stride - sw10, by, paint);
        float sw8 = 8f * sw * s;
        canvas.drawLine(cx - 2 * s, by - hipBack, cx - 2 * s + sw8, by, paint);
        canvas.drawLine(cx + hipBack, by - hipBack, cx + hipBack - sw8, by, paint);

        // Tail — flicking with the gait
        path.reset();
        path.moveTo(cx - 34 * s, by - 44 * s);
        // The control point moves with the same phase as the inner legs, which makes the tail
        // flick in step with the gait.
        path.quadTo(cx - 70 * s, by - 66 * s + sw8, cx - 62 * s, by - 92 * s);
        canvas.drawPath(path, paint);

        // Body + head
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(catColor);
        canvas.drawOval(new RectF(cx - 38 * s, by - 62 * s, cx + 34 * s, by - 24 * s), paint);
        canvas.drawCircle(cx + 42 * s, by - 62 * s, 20 * s, paint);

        // Ears
        path.reset(); path.moveTo(cx + 30 * s, by - 74 * s); path.lineTo(cx + 32 * s, by - 92 * s); path.lineTo(cx + 44 * s, by - 78 * s); path.close();
        canvas.drawPath(path, paint);
        path.reset(); path.moveTo(cx + 50 * s, by - 76 * s); path.lineTo(cx + 56 * s, by - 94 * s); path.lineTo(cx + 60 * s, by - 72 * s); path.close();
        canvas.drawPath(path, paint);

        // Eye (profile view, facing right)
        paint.setColor(0xFF241B38);
        canvas.drawCircle(cx + 50 * s, by - 64 * s, 3.4f * s, paint);

        // Nose
        paint.setColor(0xFFE86A8A);
        canvas.drawCircle(cx + 61 * s, by - 58 * s, 3f * s, paint);
    }

    private void drawFence(Canvas canvas, float cx, float by, float s) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF9C6B4A);
        canvas.drawRect(cx - 4 * s, by - 52 * s, cx + 4 * s, by, paint);
        canvas.drawRect(cx - 26 * s, by - 46 * s, cx + 26 * s, by - 38 * s, paint);
        canvas.drawRect(cx - 26 * s, by - 26 * s, cx + 26 * s, by - 18 * s, paint);
        paint.setColor(0xFFC08A5F);
        path.reset();
        path.moveTo(cx - 4 * s, by - 52 * s);
        path.lineTo(cx, by - 62 * s);
        path.lineTo(cx + 4 * s, by - 52 * s);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Multiplies each RGB channel by k and drops alpha, since Color.rgb returns an opaque color.
     * Example: a red channel of 242 × 0.82 = 198.44 truncates to 198; the min caps channels when k
     * > 1.
     */
    private static int shade(int argb, float k) {
        int r = Math.min(255, (int) (Color.red(argb) * k));
        int g = Math.min(255, (int) (Color.green(argb) * k));
        int b = Math.min(255, (int) (Color.blue(argb) * k));
        return Color.rgb(r, g, b);
    }
}
