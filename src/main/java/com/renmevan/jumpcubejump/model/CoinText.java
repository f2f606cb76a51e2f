/*
 * Shows a caption centered near the bottom of the screen for the most recently set coin type,
 * fading it in, holding it, then fading it out. setType restarts the cycle, update moves the alpha
 * through those phases, and render draws only while hasNewType is set. Captions come from
 * MainActivity.content, and reinitTxt measures them so render can center each one from its cached
 * bounds.
 */
package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.enumType.CoinType;
import com.renmevan.jumpcubejump.main.MainActivity;

public class CoinText extends Entity {

    //*****************************************************************************//
    // paint
    private Paint paint;

    // coin type
    private CoinType type;

    // font
    private Typeface tfNormal;

    // rect
    private Rect rectSlow, rectSpeed, rectLife, rectShowHide, rectNewLevel, rectHeavy;

    // text
    private String textSlow, textSpeed, textLife, textShowHide, textNewLevel, textHeavy;

    // space
    private int spaceH, textInc;

    // alpha (own counter, separate from the inherited one)
    private int alphaCounter;

    // variable
    private boolean hasNewType;
    /**
     * Marks the fade-out phase; it is set when the hold ends and cleared only by setType.
     */
    private boolean isDecreased;

    // color
    private int txtColor;
    //*****************************************************************************//

    /**
     * generate model.CoinText
     */
    public CoinText(Context context, int width, int height, float tileW, float tileH) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.tileW = tileW;
        this.tileH = tileH;

        // initVars must precede initPaint because reinitTxt applies txtColor. initRect must also
        // come first because reinitTxt writes text bounds into those Rect objects.
        initVars();
        initRect();
        initPaint();
    }

    /**
     * render text
     */
    public void render(Canvas canvas) {
        // x centers the caption using integer division; with width 800 and a 300-pixel caption, x
        // = 400 - 150 = 250. The baseline sits spaceH above the bottom. POINT has no branch, so it
        // shows nothing.
        if (hasNewType) {
            paint.setAlpha(alphaCounter);
            if (type == CoinType.NEW_LEVEL) {
                canvas.drawText(textNewLevel, width / 2 - rectNewLevel.width() / 2, height - spaceH, paint);
            } else if (type == CoinType.SLOW) {
                canvas.drawText(textSlow, width / 2 - rectSlow.width() / 2, height - spaceH, paint);
            } else if (type == CoinType.SPEED) {
                canvas.drawText(textSpeed, width / 2 - rectSpeed.width() / 2, height - spaceH, paint);
            } else if (type == CoinType.LIFE) {
                canvas.drawText(textLife, width / 2 - rectLife.width() / 2, height - spaceH, paint);
            } else if (type == CoinType.SHOW_HIDE) {
                canvas.drawText(textShowHide, width / 2 - rectShowHide.width() / 2, height - spaceH, paint);
            } else if (type == CoinType.HEAVY) {
                canvas.drawText(textHeavy, width / 2 - rectHeavy.width() / 2, height - spaceH, paint);
            }
        }
    }

    /**
     * update text
     */
    public void update() {
        // Alpha rises 15 per update from 0 to 120, exactly eight steps, then holds for 50 updates
        // counted by textInc, then falls 15 per update. Reaching 0 clears hasNewType. Shadowing
        // means setAlphaCounter never touches this counter.
        if (alphaCounter >= 120 && !isDecreased) {
            textInc += 1;
            if (textInc >= 50) {
                textInc = 0;
                isDecreased = true;
            }
        } else if (isDecreased) {
            alphaCounter -= 15;
            if (alphaCounter <= 0) {
                alphaCounter = 0;
                hasNewType = false;
            }
        } else {
            alphaCounter += 15;
        }
    }

    /**
     * init all rect
     */
    private void initRect() {
        rectLife = new Rect();
        rectSlow = new Rect();
        rectSpeed = new Rect();
        rectShowHide = new Rect();
        rectNewLevel = new Rect();
        rectHeavy = new Rect();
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

        reinitTxt();
    }

    /**
     * init all vars
     */
    private void initVars() {
        alphaCounter = 0;
        txtColor = Color.WHITE;
        // Baseline distance from the bottom edge; with tileH 40 it is 15 + 20 = 35 pixels.
        spaceH = (int) (15 + tileH / 2);
    }

    //*****************************************************************************//
    // SOME PUBLIC METHODS
    //*****************************************************************************//

    /**
     * set new coin type
     */
    public void setType(CoinType coinType) {
        // Restarts from invisible even if the previous caption is still showing.
        alphaCounter = 0;
        this.type = coinType;
        hasNewType = true;
        isDecreased = false;
    }

    /**
     * reinit text
     */
    public void reinitTxt() {
        // text
        textLife = MainActivity.content.getText("cointype_life");
        // Reloading and remeasuring happen together, so calling this again after the text source
        // changes keeps render's centering in step with the new strings.
        textSlow = MainActivity.content.getText("cointype_slow");
        textSpeed = MainActivity.content.getText("cointype_speed");
        textShowHide = MainActivity.content.getText("cointype_show_hide");
        textNewLevel = MainActivity.content.getText("cointype_new_level");
        textHeavy = MainActivity.content.getText("cointype_heavy");

        // font
        tfNormal = Typeface.createFromAsset(context.getResources().getAssets(), context.getResources().getString(R.string.text_normal));

        // paint
        paint.setTypeface(tfNormal);
        // Color, typeface and a text size of tileH * 2 are set before measuring because
        // getTextBounds uses the paint's current settings.
        paint.setColor(txtColor);
        paint.setTextSize(tileH * 2);

        // rect
        paint.getTextBounds(textLife, 0, textLife.length(), rectLife);
        paint.getTextBounds(textSlow, 0, textSlow.length(), rectSlow);
        paint.getTextBounds(textSpeed, 0, textSpeed.length(), rectSpeed);
        paint.getTextBounds(textShowHide, 0, textShowHide.length(), rectShowHide);
        paint.getTextBounds(textNewLevel, 0, textNewLevel.length(), rectNewLevel);
        paint.getTextBounds(textHeavy, 0, textHeavy.length(), rectHeavy);
    }
}
