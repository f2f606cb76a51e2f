/*
 * Keeps five coins scrolling leftward, each with a random type that selects its animated bitmap
 * set. Positions and types sit in two parallel lists that share indices. update recycles coins
 * that have left the left edge to a spot past the rightmost one, shifts every coin by gameSpeed
 * while moving is on, and steps a shared animation frame. render draws only coins that overlap the
 * screen. resetData copies the inherited base speed into gameSpeed, so setSpeed must come before
 * it for the coins to move.
 */
package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.enumType.CoinType;

import java.util.LinkedList;

public class Coin extends Entity {

    //*****************************************************************************//
    // bitmap
    private Bitmap[] pointArray, lifeArray, slowArray, speedArray, heavyArray, showHideArray, newLevelArray;

    // paint
    private Paint paint;

    // coins
    private LinkedList<PointF> coins;

    // coin type
    private LinkedList<CoinType> coinType;

    // gui
    private Gui gui;

    // coin id
    private int coinCounter;

    // increase
    private boolean isIncreasing;

    // counter
    private int counter;

    // variable
    private boolean isMoving;
    //*****************************************************************************//

    /**
     * generate model.Coin
     */
    public Coin(Context context, int width, int height, float tileW, float tileH, Gui gui) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.tileW = tileW;
        this.tileH = tileH;
        this.gui = gui;

        // initVars runs first because it creates the two lists that initCoins appends to; gui is
        // assigned above because initCoins calls generateType, which queries it.
        initVars();
        initBmp();
        initPaint();
        initCoins();
    }

    /**
     * render coins
     */
    public void render(Canvas canvas) {
        // Every type is tested with the width of the first point frame, which works because all
        // sets are scaled to the same tileH * 2 square. A coin is drawn when any part of it lies
        // between x = 0 and width, and all types share coinCounter as the frame index.
        for (int i = 0; i < coins.size(); i++) {
            PointF point = coins.get(i);
            if ((point.x + pointArray[0].getWidth()) > 0 && point.x < width) {
                if (coinType.get(i) == CoinType.POINT) {
                    canvas.drawBitmap(pointArray[coinCounter], point.x, point.y, paint);
                } else if (coinType.get(i) == CoinType.LIFE) {
                    canvas.drawBitmap(lifeArray[coinCounter], point.x, point.y, paint);
                } else if (coinType.get(i) == CoinType.SLOW) {
                    canvas.drawBitmap(slowArray[coinCounter], point.x, point.y, paint);
                } else if (coinType.get(i) == CoinType.SPEED) {
                    canvas.drawBitmap(speedArray[coinCounter], point.x, point.y, paint);
                } else if (coinType.get(i) == CoinType.SHOW_HIDE) {
                    canvas.drawBitmap(showHideArray[coinCounter], point.x, point.y, paint);
                } else if (coinType.get(i) == CoinType.HEAVY) {
                    canvas.drawBitmap(heavyArray[coinCounter], point.x, point.y, paint);
                } else if (coinType.get(i) == CoinType.NEW_LEVEL) {
                    canvas.drawBitmap(newLevelArray[coinCounter], point.x, point.y, paint);
                }
            }
        }
    }

    /**
     * update coins
     */
    public void update() {
        // Recycling runs before the move step, so a coin placed at the far right in this pass
        // still shifts by gameSpeed in the same frame.
        for (int i = 0; i < coins.size(); i++) {
            PointF point = coins.get(i);
            if ((point.x + pointArray[0].getWidth()) < 0) {
                resetPos(point, i);
            }
        }

        if (isMoving) {
            for (PointF point : coins) {
                point.x -= gameSpeed;
            }
        }

        // The frame advances once every third update and bounces between 0 and 2. The overflow to
        // 3 is clamped back to 2 and the direction flips, and the same happens at 0, so each end
        // frame is held for two steps: 0,1,2,2,1,0,0,1,...
        counter += 1;
        if (counter >= 3) {
            counter = 0;
            if (isIncreasing) {
                coinCounter += 1;
                if (coinCounter > pointArray.length - 1) {
                    coinCounter = 2;
                    isIncreasing = false;
                }
            } else {
                coinCounter -= 1;
                if (coinCounter <= 0) {
                    coinCounter = 0;
                    isIncreasing = true;
                }
            }
        }
    }

    /**
     * init all bmp
     */
    private void initBmp() {
        // Each type has three frames, all squares of tileH * 2 pixels, so coinCounter (kept within
        // 0..2) indexes any of them.
        pointArray = new Bitmap[3];
        pointArray[0] = returnScaledBitmap(R.drawable.coin_point_1, tileH * 2);
        pointArray[1] = returnScaledBitmap(R.drawable.coin_point_2, tileH * 2);
        pointArray[2] = returnScaledBitmap(R.drawable.coin_point_3, tileH * 2);

        lifeArray = new Bitmap[3];
        lifeArray[0] = returnScaledBitmap(R.drawable.coin_life_1, tileH * 2);
        lifeArray[1] = returnScaledBitmap(R.drawable.coin_life_2, tileH * 2);
        lifeArray[2] = returnScaledBitmap(R.drawable.coin_life_3, tileH * 2);

        slowArray = new Bitmap[3];
        slowArray[0] = returnScaledBitmap(R.drawable.coin_slow_1, tileH * 2);
        slowArray[1] = returnScaledBitmap(R.drawable.coin_slow_2, tileH * 2);
        slowArray[2] = returnScaledBitmap(R.drawable.coin_slow_3, tileH * 2);

        speedArray = new Bitmap[3];
        speedArray[0] = returnScaledBitmap(R.drawable.coin_speed_1, tileH * 2);
        speedArray[1] = returnScaledBitmap(R.drawable.coin_speed_2, tileH * 2);
        speedArray[2] = returnScaledBitmap(R.drawable.coin_speed_3, tileH * 2);

        heavyArray = new Bitmap[3];
        heavyArray[0] = returnScaledBitmap(R.drawable.coin_heavy_1, tileH * 2);
        heavyArray[1] = returnScaledBitmap(R.drawable.coin_heavy_2, tileH * 2);
        heavyArray[2] = returnScaledBitmap(R.drawable.coin_heavy_3, tileH * 2);

        showHideArray = new Bitmap[3];
        showHideArray[0] = returnScaledBitmap(R.drawable.coin_hide_1, tileH * 2);
        showHideArray[1] = returnScaledBitmap(R.drawable.coin_hide_2, tileH * 2);
        showHideArray[2] = returnScaledBitmap(R.drawable.coin_hide_3, tileH * 2);

        newLevelArray = new Bitmap[3];
        newLevelArray[0] = returnScaledBitmap(R.drawable.coin_level_1, tileH * 2);
        newLevelArray[1] = returnScaledBitmap(R.drawable.coin_level_2, tileH * 2);
        newLevelArray[2] = returnScaledBitmap(R.drawable.coin_level_3, tileH * 2);
    }

    /**
     * init all vars
     */
    private void initVars() {
        resetData();

        coins = new LinkedList<>();
        coinType = new LinkedList<>();
    }

    /**
     * init paint
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * init all coins
     */
    private void initCoins() {
        // The first coin starts one to two screen widths from the left edge, so none is visible at
        // start. Each of the four after it is one to two widths beyond the previous one; with
        // width 800, x is 800..1600, then previous + 800..1600. y runs from 15 to half the height.
        // The local height shadows the field, hence this.height.
        PointF point = new PointF();
        float dist = generateRandomNumber(width, width * 2);
        float height = generateRandomNumber(15, this.height / 2);
        point.x = dist;
        point.y = height;
        coins.add(point);
        coinType.add(generateType());
        for (int a = 0; a < 4; a++) {
            PointF pointNew = new PointF();
            dist = generateRandomNumber(width, width * 2);
            height = generateRandomNumber(15, this.height / 2);
            pointNew.x = coins.getLast().x + dist;
            pointNew.y = height;
            coins.add(pointNew);
            coinType.add(generateType());
        }
    }

    /**
     * generate coin type
     *
     * @return CoinType
     */
    private CoinType generateType() {
        CoinType type;
        // At most one NEW_LEVEL coin exists at a time. It is chosen ahead of the random roll
        // whenever the Gui allows it and the type list holds none yet.
        if (gui.canNewLevelStart() && !isAlreadyAdded()) {
            type = CoinType.NEW_LEVEL;
        } else {
            // Roll 1..99: 1 to 29 POINT, 30 to 39 SLOW, 40 to 49 SPEED, 50 to 59 HEAVY, 60 to 74
            // SHOW_HIDE, 75 to 89 LIFE only if gui.hasLostLive() is true and POINT otherwise, 90
            // to 99 POINT. For example, 82 yields LIFE after a lost life and POINT otherwise.
            final int genNumber = generateRandomNumber(1, 99);
            if (genNumber >= 1 && genNumber < 30) {
                type = CoinType.POINT;
            } else if (genNumber >= 30 && genNumber < 40) {
                type = CoinType.SLOW;
            } else if (genNumber >= 40 && genNumber < 50) {
                type = CoinType.SPEED;
            } else if (genNumber >= 50 && genNumber < 60) {
                type = CoinType.HEAVY;
            } else if (genNumber >= 60 && genNumber < 75) {
                type = CoinType.SHOW_HIDE;
            } else if (genNumber >= 75 && genNumber < 90) {
                if (gui.hasLostLive()) {
                    type = CoinType.LIFE;
                } else {
                    type = CoinType.POINT;
                }
            } else {
                type = CoinType.POINT;
            }
        }
        return type;
    }

    /**
     * check if new level type is already added
     */
    private boolean isAlreadyAdded() {
        for (CoinType type : coinType) {
            if (type == CoinType.NEW_LEVEL) {
                return true;
            }
        }
        return false;
    }

    //*****************************************************************************//
    // SOME PUBLIC METHODS
    //*****************************************************************************//

    /**
     * respawn coin
     */
    public void resetPos(PointF point, int pos) {
        // Finds the rightmost x, starting from 0, and places the point one to two widths beyond
        // it. The PointF is changed in place, so pos still matches its entry in coinType. The old
        // type at pos is still listed while generateType runs, so a recycled NEW_LEVEL coin cannot
        // become NEW_LEVEL again in this call.
        float lastX = 0;
        for (PointF p : coins) {
            if (p.x > lastX) {
                lastX = p.x;
            }
        }
        float space = generateRandomNumber(width, width * 2);
        float height = generateRandomNumber(15, this.height / 2);
        point.x = lastX + space;
        point.y = height;
        coinType.set(pos, generateType());
    }

    /**
     * set move state
     */
    public void setMoving(boolean moving) {
        isMoving = moving;
    }

    /**
     * get all coins
     */
    public LinkedList<PointF> getCoins() {
        // Returns the live list, not a copy. Its indices match getCoinType, and changes the caller
        // makes show up in update and render.
        return coins;
    }

    /**
     * get first coin bmp
     */
    public Bitmap getCoinBmp() {
        return pointArray[0];
    }

    /**
     * get coin type
     */
    public CoinType getCoinType(int pos) {
        return coinType.get(pos);
    }

    /**
     * reset all variable
     */
    public void resetData() {
        // Restores gameSpeed to the base speed and drops any increaseGameSpeed boosts. When called
        // during construction, speed still holds its default of 0.
        gameSpeed = speed;
        coinCounter = 0;
        isIncreasing = true;
    }

    /**
     * restart model.Coin
     */
    public void restart() {
        // Clears both lists together so they stay aligned, then rebuilds five coins; speed and
        // animation state are left to resetData.
        coins.clear();
        coinType.clear();
        initCoins();
    }
}
