/*
 * Fills the whole canvas with one color whose opacity fades in: update raises the inherited alpha
 * counter through calcAlpha, and render applies that counter to the paint before filling.
 */
package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Background extends Entity {

    //*****************************************************************************//
    private final Paint paint;
    //*****************************************************************************//

    /**
     * generate background
     */
    public Background(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;

        paint = new Paint();
    }

    /**
     * render background
     */
    public void render(Canvas canvas) {
        // Set after any setColor call has run, because setColor also replaces the paint's alpha;
        // setting it here keeps the fade value in force on every frame.
        paint.setAlpha(alphaCounter);
        canvas.drawPaint(paint);
    }

    /**
     * set background color
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * update background
     */
    public void update() {
        calcAlpha();
    }
}
