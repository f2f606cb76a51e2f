/*
 * Base class for on-screen game objects. It records the screen size at construction and supplies
 * shared helpers for decoding and scaling drawable resources, inclusive random numbers and a few
 * size factors. render and update do nothing here, and subclasses such as Promo replace them. The
 * state, run and audio fields are plain public flags that callers read and toggle.
 */
package com.renmevan.jumpcubejump.model;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.renmevan.jumpcubejump.main.MainActivity;

public class Sprite
{
  public static final int MOVE_BLOCK_SIZE = 10;
  protected static final float TILES_H = 16;
  protected static final float TILES_W = 20;
  public Context context;
  public boolean isRunning;
  public State state = State.TUTORIAL;
  /**
   * Screen size in pixels, fixed at construction; subclasses derive layout and bitmap sizes from
   * it.
   */
  public int width, height;
  public boolean soundState, musicState;

  public enum State
  {
    TUTORIAL, GAME_RUNNING, GAME_OVER, SETTINGS
  }

  public Sprite(Context context)
  {
    this.context = context;
    try
    {
      int orientation = context.getResources().getConfiguration().orientation;
      KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
      // While the lock screen restricts input and the device reports portrait, the two display
      // dimensions are swapped, so width takes heightPixels and height takes widthPixels. In every
      // other case, and on any exception, the metrics are used as reported.
      if (myKM.inKeyguardRestrictedInputMode())
      {
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
          width = context.getResources().getDisplayMetrics().heightPixels;
          height = context.getResources().getDisplayMetrics().widthPixels;
        } else
        {
          width = context.getResources().getDisplayMetrics().widthPixels;
          height = context.getResources().getDisplayMetrics().heightPixels;
        }
      } else
      {
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
      }
    } catch (Exception e)
    {
      e.printStackTrace();
      width = context.getResources().getDisplayMetrics().widthPixels;
      height = context.getResources().getDisplayMetrics().heightPixels;
    }

  }

  public Bitmap returnScaledBitmap(int resId, float scale)
  {
    // Scales the resource's decoded size by a factor, so 100x50 with scale 1.5 becomes 150x75. The
    // first decode only reads the bounds; the second decodes the full image for scaling.
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(context.getResources(), resId, bitmapOptions);
    int targetWidthFactored = Math.round(bitmapOptions.outWidth * scale);
    int targetHeightFactored = Math.round(bitmapOptions.outHeight * scale);
    return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId),
        targetWidthFactored, targetHeightFactored, true);
  }

  public Bitmap returnScaledBitmap(int resId, int dim)
  {
    // Produces a dim-by-dim square whatever the source's aspect ratio.
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inJustDecodeBounds = true;
    bitmapOptions.inDither = true;
    BitmapFactory.decodeResource(context.getResources(), resId, bitmapOptions);
    return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId), dim, dim, true);
  }

  public Bitmap returnScaledBitmapWH(int resId, int width, int height)
  {
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(context.getResources(), resId, bitmapOptions);
    return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId), width, height, true);
  }

  public Bitmap returnBitmap(int resId)
  {
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inJustDecodeBounds = true;
    bitmapOptions.inScaled = false;
    BitmapFactory.decodeResource(context.getResources(), resId, bitmapOptions);
    int targetWidthFactored = bitmapOptions.outWidth;
    int targetHeightFactored = bitmapOptions.outHeight;
    // Filtering is off here, so any resizing is done without smoothing.
    return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId),
        targetWidthFactored, targetHeightFactored, false);
  }

  protected Bitmap returnScaledBitmap(int resId, float dimension, boolean filter)
  {
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(context.getResources(), resId, bitmapOptions);
    // Rounds dimension to the side of a square; filter decides whether resizing is smoothed.
    int targetWidthFactored = Math.round(dimension);
    int targetHeightFactored = Math.round(dimension);
    return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId),
        targetWidthFactored, targetHeightFactored, filter);
  }

  protected Bitmap returnScaledBitmap(int resId, float dimW, float dimH)
  {
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(context.getResources(), resId, bitmapOptions);
    // Width and height are rounded separately, so 37.5 and 20.4 give 38 by 20.
    int targetWidthFactored = Math.round(dimW);
    int targetHeightFactored = Math.round(dimH);
    return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId),
        targetWidthFactored, targetHeightFactored, true);
  }

  public String getText(String key)
  {
    return MainActivity.content.getText(key);
  }

  public int getScaleSettFactor()
  {
    // Integer division: 720 px gives 102.
    return height / 7;
  }

  public int getScaleAdsFactor()
  {
    // Integer division: 720 px gives 144.
    return height / 5;
  }

  public int generateRandomNumber(int min, int max)
  {
    // Inclusive at both ends: for min 1 and max 3, Math.random() * 3 truncates to 0, 1 or 2, and
    // adding 1 gives 1 to 3. When max is one below min, the multiplier is 0 and min is returned.
    return (int) (Math.random() * (1 + max - min)) + min;
  }

  public long generateRandomLongNumber(long min, long max)
  {
    // Uses the same inclusive scheme for long values.
    return (long) (Math.random() * (1 + max - min)) + min;
  }

  /**
   * Screen extents as floats, equal to height and width.
   */
  public float getScreenBottom()
  {
    return height;
  }

  public float getScreenRight()
  {
    return width;
  }

  public void render(Canvas canvas)
  {
  }

  public void update()
  {
  }

  public void changeState(boolean isRunning)
  {
    this.isRunning = isRunning;
  }

  /**
   * Each toggle flips the current value; both flags start false.
   */
  public void changeMusicState()
  {
    musicState = !musicState;
  }

  public void changeSoundState()
  {
    soundState = !soundState;
  }
}
