/*
 * Draws the jump and fall buttons in the bottom corners and a pause icon at the top right, and
 * exposes their screen rectangles. The constructor scales the bitmaps first and then builds the
 * rectangles from their sizes. Callers report press state through the setters, and render swaps in
 * the selected button images and sets the pause icon's opacity to match.
 */
package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renmevan.jumpcubejump.R;

public class Controller extends Entity {

    //*****************************************************************************//
    // bitmap
    private Bitmap bmpFall, bmpFallSelected, bmpJump, bmpJumpSelected, bmpPause;

    // rect
    private Rect fallRectSrc, jumpRectSrc, menuRectSrc;
    /**
     * Screen positions, each inset CORNER_SPACE_W from its side edge and CORNER_SPACE_H from its
     * top or bottom edge.
     */
    private Rect fallRectDest, jumpRectDest, menuRectDest;

    // paint
    private Paint paint;

    // constants
    private final int TOUCHING = 100;
    /**
     * Paint alpha values: the pause icon is drawn at 255 while isMenuTouched is true and at 100
     * otherwise, and the buttons always use 255.
     */
    private final int NOT_TOUCHING = 255;

    private final int CORNER_SPACE_W = 30;
    private final int CORNER_SPACE_H = 15;

    // variable
    private boolean isJumping;
    private boolean isFalling;
    private boolean isMenuTouched;
    //*****************************************************************************//

    /**
     * generate controller
     */
    public Controller(Context context, int width, int height, float tileW, float tileH) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.tileW = tileW;
        this.tileH = tileH;

        // bitmaps
        bmpFall = returnScaledBitmap(R.drawable.control_fall, tileH * 3);
        bmpFallSelected = returnScaledBitmap(R.drawable.control_fall_selected, tileH * 3);
        bmpJump = returnScaledBitmap(R.drawable.control_jump, tileH * 3);
        bmpJumpSelected = returnScaledBitmap(R.drawable.control_jump_selected, tileH * 3);
        // The pause icon is two and a half tiles square and is scaled with filtering off, unlike
        // the buttons.
        bmpPause = returnScaledBitmap(R.drawable.icon_pause, tileH * 2 + tileH / 2, false);

        // initRect reads the bitmap sizes, so it must follow the scaling above.
        initPaint();
        initRect();
    }

    /**
     * init all rect
     */
    private void initRect() {
        fallRectSrc = new Rect(0, 0, bmpFall.getWidth(), bmpFall.getHeight());
        jumpRectSrc = new Rect(0, 0, bmpJump.getWidth(), bmpJump.getHeight());
        // With width 1920, height 1080 and tileH 40, the buttons are 120 pixels, so fall is (30,
        // 945, 150, 1065) and jump is (1770, 945, 1890, 1065). The 100-pixel pause icon lands at
        // (1790, 15, 1890, 115).
        fallRectDest = new Rect(CORNER_SPACE_W, height - CORNER_SPACE_H - bmpFall.getHeight(), CORNER_SPACE_W + bmpFall.getWidth(), height - CORNER_SPACE_H);
        jumpRectDest = new Rect(width - bmpJump.getWidth() - CORNER_SPACE_W, height - CORNER_SPACE_H - bmpJump.getHeight(), width - CORNER_SPACE_W, height - CORNER_SPACE_H);
        menuRectSrc = new Rect(0, 0, bmpPause.getWidth(), bmpPause.getHeight());
        menuRectDest = new Rect(width - bmpPause.getWidth() - CORNER_SPACE_W, CORNER_SPACE_H, width - CORNER_SPACE_W, CORNER_SPACE_H + bmpPause.getHeight());
    }

    /**
     * init paint
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * render controller
     */
    public void render(Canvas canvas) {
        // controls
        paint.setAlpha(NOT_TOUCHING);
        // The alpha is reset on every frame because the pause icon drawn below leaves the shared
        // paint at a different value.
        canvas.drawBitmap((isJumping) ? bmpJumpSelected : bmpJump, jumpRectSrc, jumpRectDest, paint);
        canvas.drawBitmap((isFalling) ? bmpFallSelected : bmpFall, fallRectSrc, fallRectDest, paint);

        // menu
        paint.setAlpha((isMenuTouched) ? NOT_TOUCHING : TOUCHING);
        canvas.drawBitmap(bmpPause, menuRectSrc, menuRectDest, paint);
    }

    //*****************************************************************************//
    // SOME PUBLIC METHODS
    //*****************************************************************************//

    /**
     * jump or not
     */
    public void setJumping(boolean jumping) {
        isJumping = jumping;
    }

    /**
     * fall or not
     */
    public void setFalling(boolean falling) {
        isFalling = falling;
    }

    /**
     * get fall rec dest
     */
    public Rect getFallRectDest() {
        // Returns the same Rect that render draws into, not a copy.
        return fallRectDest;
    }

    /**
     * get jump rect dest
     */
    public Rect getJumpRectDest() {
        return jumpRectDest;
    }

    /**
     * get menu rect dest
     */
    public Rect getMenuRectDest() {
        return menuRectDest;
    }

    /**
     * set is touched
     */
    public void setMenuTouched(boolean menuTouched) {
        isMenuTouched = menuTouched;
    }

    /**
     * is touched
     */
    public boolean isMenuTouched() {
        return isMenuTouched;
    }

    /**
     * reset all variable
     */
    public void resetData() {
        // Only the menu flag is cleared; the jump and fall states stay as last set.
        isMenuTouched = false;
    }
}
