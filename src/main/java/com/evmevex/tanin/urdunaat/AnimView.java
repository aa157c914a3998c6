/*
 * Draws an animated header over a gradient backdrop in a fixed 480×732 logical space, scaled to
 * whatever size the view gets. The constructor picks random color indices once, so the palette
 * stays fixed for the life of the view. Each onDraw builds a fresh backdrop bitmap, draws the
 * scrolling title on top, and then invalidates itself, which makes the view redraw in a continuous
 * loop. textX carries over from frame to frame and moves the title one unit per frame. The dash
 * pattern and gradient tile mode are re-rolled on every frame.
 */
package com.evmevex.tanin.urdunaat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;

import java.util.Random;

public class AnimView extends View {
    /**
     * Logical design size: onDraw scales the canvas by the view size divided by these values, so
     * all drawing coordinates in this class stay in 480×732 units.
     */
    public static int WIDTH = 480;
    public static int HEIGHT = 732;
    /**
     * textX keeps its value between frames and is the title's scrolling x position; textY is
     * overwritten on each drawText call.
     */
    int textX = 0, textY = HEIGHT / 2;
    int offsetX = 0, offsetY = HEIGHT / 2;
    int speedX = 5, speedY = 5;
    int bgIndex = 0;
    Random random = new Random();
    /**
     * Paired palettes: index i gives the start and end colors of one gradient, and both arrays
     * have 12 entries to match nextInt(12).
     */
    String color_1[] = {"#BE93C5", "#4ECDC4", "#3a6186", "#ef32d9", "#de6161", "#ff00cc", "#fffc00", "#ff7e5f", "#00c3ff", "#f4c4f3", "#FF512F", "#FF8008"},
            color_2[] = {"#7BC6CC", "#556270", "#89253e", "#89fffd", "#2657eb", "#333399", "#ffffff", "#feb47b", "#ffff1c", "#fc67fa", "#F09819", "#8008FF"};
    int hadis_all[] = {R.string.hadis_1, R.string.hadis_2, R.string.hadis_3, R.string.hadis_4, R.string.hadis_5, R.string.hadis_6, R.string.hadis_7, R.string.hadis_8, R.string.hadis_9, R.string.hadis_10,
            R.string.hadis_11, R.string.hadis_12, R.string.hadis_13, R.string.hadis_14, R.string.hadis_15, R.string.hadis_16, R.string.hadis_17, R.string.hadis_18, R.string.hadis_19, R.string.hadis_20};
    int gradientIndex;
    int hadisIndex;


    /**
     * Indices are drawn once here with nextInt bounds equal to the array lengths (12 palettes, 20
     * strings), so every index is in range.
     */
    public AnimView(Context context, int width, int height) {
        super(context);
        bgIndex = random.nextInt(12);
        gradientIndex = random.nextInt(12);
        hadisIndex = random.nextInt(20);

        Log.e("annnnnnnn", WIDTH+":"+HEIGHT);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 1080×1647 view gives 1080/480 = 2.25 and 1647/732 = 2.25, so a 480-unit line
        // fills the full width.
        float scaleFactorX = getWidth() / (WIDTH * 1.f);
        float scaleFactorY = getHeight() / (HEIGHT * 1.f);
        if (canvas != null) {
            //Saving the canvas and later revert back all changes made on it
            final int restoreState = canvas.save();
            canvas.scale(scaleFactorX, scaleFactorY);


            // The backdrop is rebuilt every frame as a new 480×732 ARGB_8888 bitmap, so its random
            // dash pattern changes from frame to frame.
            canvas.drawBitmap(makeBackdrop(), 0, 0, new Paint());
            drawText(canvas);

            //Retrieving the canvas and later restore all changes on it
            canvas.restoreToCount(restoreState);
            // Requesting another draw from inside onDraw keeps the animation running; without it
            // the title would move only when something else triggered a redraw.
            this.invalidate();
        }
    }

    /**
     * Draws the bismillah string with a gradient shader, moving one unit to the right on each call
     * and wrapping back past the left edge after it leaves on the right.
     */
    public void drawText(Canvas canvas) {

        LinearGradient l_new;
        Paint ptxt = new Paint();
        Paint paint = new Paint();
        Rect bounds2 = new Rect();
        Rect bounds3 = new Rect();
        String text = getResources().getString(R.string.bismillah);
        String text2 = getResources().getString(hadis_all[17]);

        // A coin flip on each frame picks MIRROR or CLAMP tiling for the same color pair.
        if (random.nextInt(2) == 0) {
            l_new = new LinearGradient(0, 0, 1280, 80, Color.parseColor(color_1[gradientIndex]), Color.parseColor(color_2[gradientIndex]), Shader.TileMode.MIRROR);

        } else {
            l_new = new LinearGradient(0, 0, 1280, 80, Color.parseColor(color_1[gradientIndex]), Color.parseColor(color_2[gradientIndex]), Shader.TileMode.CLAMP);

        }


        ptxt.setShader(l_new);

        ptxt.setTextSize(30);
        ptxt.setStrokeWidth(15);
        ptxt.getTextBounds(text, 0, text.length(), bounds2);
        ptxt.getTextBounds(text2, 0, text2.length(), bounds3);
        paint.setTextSize(18);
        paint.setColor(Color.RED);

        // With integer division, 732/8 = 91 and 91/2 = 45, which puts the baseline halfway down
        // the 91-unit header band that makeBackdrop draws.
        textY = (HEIGHT / 8) / 2;
        // The pre-increment advances the title before drawing, so the first frame draws it at x =
        // 1.
        canvas.drawText(text, ++textX, textY, ptxt);
        // Once the title's left edge reaches the right border, it restarts at minus its own width
        // so it slides back in from fully hidden. For example, a 200-unit-wide title restarts at
        // -200 and first shows about 200 frames later.
        if (textX >= WIDTH) {
            textX = -bounds2.width();
        }

    }

    /**
     * Fills the whole area with the bgIndex gradient, paints the top eighth with the same colors
     * reversed, and then strokes a dashed divider along the bottom edge of that band.
     */
    private Bitmap makeBackdrop() {
        final LinearGradient l_new = new LinearGradient(0, 0, WIDTH, HEIGHT, Color.parseColor(color_1[bgIndex]), Color.parseColor(color_2[bgIndex]), Shader.TileMode.MIRROR);

        // The color order is swapped compared with the full-area gradient so the header band
        // stands out from the body.
        final LinearGradient l_new2 = new LinearGradient(0, 0, WIDTH, HEIGHT / 8, Color.parseColor(color_2[bgIndex]), Color.parseColor(color_1[bgIndex]), Shader.TileMode.MIRROR);
        final Paint p_new = new Paint();
        p_new.setDither(true);
        p_new.setShader(l_new);
        Bitmap b_new = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas c_new = new Canvas(b_new);
        c_new.drawRect(0f, 0f, WIDTH, HEIGHT, p_new);
        p_new.setShader(l_new2);
        c_new.drawRect(0f, 0f, WIDTH, HEIGHT / 8, p_new);
        Path mPath = new Path();
        // The divider runs across the full width at y = 91, the lower edge of the header band.
        mPath.moveTo(0, HEIGHT / 8);
        mPath.lineTo(WIDTH, HEIGHT / 8);
        Paint mPaint = new Paint();
        mPaint.setARGB(255, 0, 0, 0);
        mPaint.setStrokeWidth(15);

        final LinearGradient l_new3;

        if (random.nextInt(2) == 0) {
            l_new3 = new LinearGradient(0, 0, 1280, 80, Color.parseColor(color_1[gradientIndex]), Color.parseColor(color_2[gradientIndex]), Shader.TileMode.MIRROR);

        } else {
            l_new3 = new LinearGradient(0, 0, 1280, 80, Color.parseColor(color_1[gradientIndex]), Color.parseColor(color_2[gradientIndex]), Shader.TileMode.CLAMP);

        }


        mPaint.setShader(l_new3);
        // STROKE style is needed for the path to render as a line; a fill style would draw nothing
        // for a straight, zero-area path.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);

        // Each interval is its base plus 0–2, giving on 5–7, off 7–9, on 7–9, off 5–7. For
        // example, all zero draws yield {5, 7, 7, 5}.
        mPaint.setPathEffect(new DashPathEffect(new float[]{random.nextInt(3) + 5, random.nextInt(3) + 7,
                random.nextInt(3) + 7, random.nextInt(3) + 5}, 0));
        c_new.drawPath(mPath, mPaint);
        return b_new;
    }


}
