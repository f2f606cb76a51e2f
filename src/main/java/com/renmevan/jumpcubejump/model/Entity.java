/*
 * Base for the game's drawable objects, holding context, screen and tile sizes, base and current
 * speed, and a fade counter. Subclasses assign these fields in their constructors and override
 * render and update, which do nothing here. The helpers give inclusive random numbers, a stepwise
 * alpha fade, and resource bitmaps scaled to fixed pixel sizes.
 */
package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class Entity {

    //*****************************************************************************//
    // context
    protected Context context;

    // dimensions
    protected int width, height;
    /**
     * Subclasses in this package derive bitmap, text and spacing sizes from tileH.
     */
    protected float tileW, tileH;

    // speed
    protected float speed, gameSpeed;

    // alpha
    protected int alphaCounter;
    //*****************************************************************************//

    //*****************************************************************************//
    // GETTER / SETTER
    //*****************************************************************************//
    protected int getWidth() {
        return width;
    }

    protected void setWidth(int width) {
        this.width = width;
    }

    protected int getHeight() {
        return height;
    }

    protected void setHeight(int height) {
        this.height = height;
    }

    protected float getTileW() {
        return tileW;
    }

    protected void setTileW(float tileW) {
        this.tileW = tileW;
    }

    protected float getTileH() {
        return tileH;
    }

    protected void setTileH(float tileH) {
        this.tileH = tileH;
    }
    //*****************************************************************************//

    //*****************************************************************************//
    // METHODS
    //*****************************************************************************//

    /**
     * generate random int number
     *
     * @param from min int
     * @param to   max int
     * @return int
     */
    protected int generateRandomNumber(int from, int to) {
        // Both ends are included: Math.random() is in [0, 1), so the truncated product is
        // 0..to-from. For from 1 and to 99, the offsets 0..98 plus 1 give 1..99. This assumes to
        // >= from.
        return (int) (Math.random() * (to - from + 1)) + from;
    }

    /**
     * calculate alpha
     */
    protected void calcAlpha() {
        // Starting from 0, the counter reaches exactly 255 after 17 calls and stays there. From a
        // value that is not a multiple of 15, one call can push it past 255 before the next call
        // clamps it.
        if (alphaCounter >= 255) {
            alphaCounter = 255;
        } else {
            alphaCounter += 15;
        }
    }

    /**
     * generate random long number
     *
     * @param from min long
     * @param to   max long
     * @return long
     */
    protected long generateRandomLongNumber(long from, long to) {
        // Same inclusive range as generateRandomNumber, for long bounds.
        return (long) (Math.random() * (to - from + 1)) + from;
    }

    /**
     * return a scaled bmp
     *
     * @param id   R.drawable
     * @param size scale size
     * @return Bitmap
     */
    protected Bitmap returnScaledBitmap(int id, float size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), id, options);
        // Decodes the full resource and scales it with filtering on to a square of
        // Math.round(size) pixels; size 80.8 gives 81 by 81.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), id), Math.round(size), Math.round(size), true);
    }

    protected Bitmap returnScaledBitmap(int id, float size, boolean antiAlias) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), id, options);
        // The flag is passed as the filter argument of createScaledBitmap.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), id), Math.round(size), Math.round(size), antiAlias);
    }

    protected Bitmap returnScaledBitmap(int id, float sizeW, float sizeH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), id, options);
        // Width and height are rounded separately, so the result need not be square.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), id), Math.round(sizeW), Math.round(sizeH), true);
    }
    //*****************************************************************************//

    //*****************************************************************************//
    // SOME PUBLIC METHODS
    //*****************************************************************************//

    /**
     * render entity
     *
     * @param canvas canvas to draw on
     */
    public void render(Canvas canvas) {
    }

    /**
     * update entity
     */
    public void update() {
    }

    /**
     * increase gameSpeed with speed
     *
     * @param coinSpeed gameSpeed increase value
     */
    public void increaseGameSpeed(float coinSpeed) {
        // Adds on top of the current gameSpeed; Coin.resetData puts it back to speed.
        gameSpeed += coinSpeed;
    }

    /**
     * set alpha counter
     *
     * @param alphaCounter alpha value
     */
    public void setAlphaCounter(int alphaCounter) {
        // CoinText declares its own alphaCounter, so this setter does not change the value
        // CoinText fades.
        this.alphaCounter = alphaCounter;
    }

    /**
     * set game speed
     *
     * @param speed gameSpeed
     */
    public void setSpeed(float speed) {
        // Only the base speed changes; gameSpeed keeps its value until code such as Coin.resetData
        // copies speed into it.
        this.speed = speed;
    }
    //*****************************************************************************//
}
