/*
 * Animated power-up marker of one of three kinds (jump, slow or speed) that sits on the newest
 * platform and scrolls left. The constructor sizes it to half the smaller tile side, loads five
 * frames for each kind and places it immediately. While moving, update shifts it by gameSpeed and
 * steps the animation. Once it passes the left edge, update tries on every frame to respawn it on
 * the current last platform with a random kind. getState and getRectDest expose the kind and the
 * position.
 */
package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.enumType.SpecialState;

import java.util.Random;

public class SpecialPlatform extends Entity
{
  /**
   * Number of updates since the last frame change, compared against stepCounter.
   */
  private int counter;
  private boolean isMoving;
  private RectF rectDest;
  private Rect rectSrc;
  private Paint paint;
  private Bitmap[] jumpArray;
  private Bitmap[] speedArray;
  private Bitmap[] slowArray;
  private int frameCounter;
  private SpecialState state;
  /**
   * Updates per animation frame for the current kind: 4 for jump, 13 for slow and 2 for speed, so
   * a five-frame loop lasts 20, 65 or 10 updates.
   */
  private int stepCounter;
  /**
   * False while the marker waits to respawn; update only moves it while this is true.
   */
  private boolean isGenerated;
  private Platform platform;
  private Random rand;
  /**
   * Side length of every frame bitmap, half the smaller of tileW and tileH.
   */
  private float rectH;

  public SpecialPlatform(Context context, int width, int height, float tileW, float tileH, Platform platform)
  {
    this.context = context;
    this.width = width;
    this.height = height;
    this.tileW = tileW;
    this.tileH = tileH;
    this.platform = platform;
    // The order of these calls matters: initVars sets rectH, rand and rectSrc, which initBmp uses,
    // and generateNew reads the frame height that initBmp loads.
    initVars();
    initBmp();
    initPaint();
    generateNew(true);
  }

  public void generateNew(boolean firstTime)
  {
    // After the first placement, each call respawns with a 50% chance and only while no marker is
    // active; update calls it every frame while the marker is off-screen, so a failed try is
    // repeated on the next frame.
    if (firstTime || (rand.nextBoolean() && !isGenerated))
    {
      isGenerated = true;
      state = SpecialState.getRandom();
      if (state == SpecialState.JUMP)
      {
        stepCounter = 4;
      } else if (state == SpecialState.SLOW)
      {
        stepCounter = 13;
      } else if (state == SpecialState.SPEED)
      {
        stepCounter = 2;
      }
      RectF rectLast = platform.getPlatforms().getLast();
      // Chooses one of three equally likely slots, each a third of the last platform's width. For
      // a 300 px platform the slots are left + 5 to left + 100, centre ± 50, or right - 100 to
      // right - 5. The marker's top is aligned with the platform's top.
      int randomNum = generateRandomNumber(1, 3);
      if (randomNum == 1)
      {
        rectDest.set(rectLast.left + 5, rectLast.top, rectLast.left + (rectLast.width() / 3), rectLast.top
            + jumpArray[0].getHeight());
      } else if (randomNum == 2)
      {
        rectDest.set(rectLast.centerX() - (rectLast.width() / 6), rectLast.top, rectLast.centerX()
            + (rectLast.width() / 6), rectLast.top + jumpArray[0].getHeight());
      } else
      {
        rectDest.set(rectLast.right - (rectLast.width() / 3), rectLast.top, rectLast.right - 5, rectLast.top
            + jumpArray[0].getHeight());
      }
    }
  }

  private void initBmp()
  {
    jumpArray = new Bitmap[5];
    jumpArray[0] = returnScaledBitmap(R.drawable.platform_jump_1, rectH, rectH);
    jumpArray[1] = returnScaledBitmap(R.drawable.platform_jump_2, rectH, rectH);
    jumpArray[2] = returnScaledBitmap(R.drawable.platform_jump_3, rectH, rectH);
    jumpArray[3] = returnScaledBitmap(R.drawable.platform_jump_4, rectH, rectH);
    jumpArray[4] = returnScaledBitmap(R.drawable.platform_jump_5, rectH, rectH);

    speedArray = new Bitmap[5];
    speedArray[0] = returnScaledBitmap(R.drawable.platform_speed_1, rectH, rectH);
    speedArray[1] = returnScaledBitmap(R.drawable.platform_speed_2, rectH, rectH);
    speedArray[2] = returnScaledBitmap(R.drawable.platform_speed_3, rectH, rectH);
    speedArray[3] = returnScaledBitmap(R.drawable.platform_speed_4, rectH, rectH);
    speedArray[4] = returnScaledBitmap(R.drawable.platform_speed_5, rectH, rectH);

    slowArray = new Bitmap[5];
    slowArray[0] = returnScaledBitmap(R.drawable.platform_slow_1, rectH, rectH);
    slowArray[1] = returnScaledBitmap(R.drawable.platform_slow_2, rectH, rectH);
    slowArray[2] = returnScaledBitmap(R.drawable.platform_slow_3, rectH, rectH);
    slowArray[3] = returnScaledBitmap(R.drawable.platform_slow_4, rectH, rectH);
    slowArray[4] = returnScaledBitmap(R.drawable.platform_slow_5, rectH, rectH);

    // One source rect serves all 15 frames, because every frame is scaled to the same rectH
    // square.
    rectSrc.set(0, 0, jumpArray[0].getWidth(), jumpArray[0].getHeight());
  }

  private void initVars()
  {
    if (tileW < tileH)
    {
      rectH = tileW / 2;
    } else
    {
      rectH = tileH / 2;
    }
    rand = new Random();
    resetData();
    rectSrc = new Rect();
    rectDest = new RectF();
  }

  private void initPaint()
  {
    paint = new Paint();
    paint.setAntiAlias(false);
    paint.setFilterBitmap(false);
    paint.setDither(false);
    paint.setStyle(Paint.Style.FILL);
  }

  public void setMoving(boolean isMoving)
  {
    this.isMoving = isMoving;
  }

  public void render(Canvas canvas)
  {
    if (rectDest.left < width || rectDest.right > 0)
    {
      if (state == SpecialState.SLOW)
      {
        canvas.drawBitmap(slowArray[frameCounter], rectSrc, rectDest, paint);
      } else if (state == SpecialState.JUMP)
      {
        canvas.drawBitmap(jumpArray[frameCounter], rectSrc, rectDest, paint);
      } else if (state == SpecialState.SPEED)
      {
        canvas.drawBitmap(speedArray[frameCounter], rectSrc, rectDest, paint);
      }
    }
  }

  public void update()
  {
    if (rectDest.right < 0)
    {
      isGenerated = false;
      generateNew(false);
    }
    if (isMoving && isGenerated)
    {
      // Both edges shift by the same amount, so the width is kept; movement uses gameSpeed, which
      // resetData sets from speed.
      rectDest.left -= gameSpeed;
      rectDest.right -= gameSpeed;
    }
    counter++;
    if (counter >= stepCounter)
    {
      counter = 0;
      frameCounter++;
      // Wraps using the slow array's length; all three arrays hold five frames, so the index is
      // valid for whichever kind is drawn.
      if (frameCounter > slowArray.length - 1)
      {
        frameCounter = 0;
      }
    }
  }

  public RectF getRectDest()
  {
    return rectDest;
  }

  public SpecialState getState()
  {
    return state;
  }

  public void resetData()
  {
    // The constructor calls this before the first placement, which then sets isGenerated back to
    // true.
    isMoving = false;
    gameSpeed = speed;
    isGenerated = false;
  }
}
