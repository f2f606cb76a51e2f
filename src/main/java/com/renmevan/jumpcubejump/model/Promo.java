/*
 * Shows a fading promotional box for another app near the top-right corner and opens that app's
 * store page when the box is tapped. The constructor first counts launches in shared preferences.
 * Only on every tenth launch does it load a random entry from an asset list, that entry's icon and
 * a close button, and then compute the layout once in init. render waits a fixed number of frames
 * and then fades the box in; once it is fully shown, touchEvent sends presses through
 * checkCollision and finishCollision, which open the link or just close the box. Closing fades the
 * box out and finally clears canDisplay, after which render draws nothing.
 */
package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.main.MainActivity;
import com.renmevan.jumpcubejump.util.MyPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Promo extends Sprite
{

  // ------------ CONTS ------------
  private final static String PREFS_PROMO_COUNTER = "promoCounter";
  /**
   * Preference keys: a persistent launch counter, and a flag that keeps the box hidden even on its
   * turn when false; the flag defaults to true if it was never stored.
   */
  private final static String PREFS_PROMO_DISPLAY = "promoCanDisplay";
  /**
   * Number of render calls counted before the fade starts: counter climbs to 101 over the first
   * 101 calls, so drawing begins on the 102nd call.
   */
  private final static int DISPLAY_COUNTER = 100;
  /**
   * The box is shown when the launch counter reaches a multiple of this, and the counter is then
   * reset to 0, so it appears on every tenth launch.
   */
  private final static int DISPLAY_INTERVAL = 10;

  private final static int COLOR_TEXT = 0xFFFFFFFF;
  private final static int COLOR_RECT_OUTER = 0xFF003F3F;
  private final static int COLOR_RECT_INNER = 0xFF007F7F;

  /**
   * Overlay colour drawn over the whole box while it is pressed; its alpha byte darkens the box,
   * and the unselected colour is fully transparent.
   */
  private final static int COLOR_RECT_INV_SELECTED = 0x66000000;
  private final static int COLOR_RECT_INV_UNSELECTED = 0x00000000;
  /**
   * Fixed alpha for the close button while it is held, used whatever the current fade value is.
   */
  private final static int ALPHA_TOUCHED = 120;
  /**
   * Alpha step per frame for both fade-in and fade-out; starting from 0 it reaches 250 in ten
   * frames.
   */
  private final static int DISPLAY_INCREMENT = 25;
  // positioning
  private final static int SPACE_LEFT = 5;
  private final static int SPACE_RIGHT = 5;
  private final static int SPACE_BOTTOM = 5;
  private final static int SPACE_TOP = 5;
  private final static int SPACE_TEXT_IMG = 5;
  private final static int TEXT_SPACE = 5;
  // generating images
  private final static String PATH_DIR_ICONS = "promo/apps/";
  private final static String PATH_TXT = "promo/apps.txt";
  private final static String PATH_CLOSE = "promo/close.png";
  private final static int CORNER_OUTTER_THICK = 5;
  private final static int RECT_ROUNDING = 5;

  private final static boolean CAN_DISABLE_DISPLAYING = false;

  // ------------ BOOLEANS ------------
  private boolean canDisplay;
  /**
   * True only when both bitmaps decoded, which lets recycleBitmap skip the case where nothing was
   * loaded.
   */
  private boolean loadedBmp;
  /**
   * Set by finishCollision; it switches render from fading in to fading out.
   */
  private boolean isClosed;
  /**
   * Records whether the last hit was the box rather than the close button; finishCollision reads
   * it on release.
   */
  private boolean canOpen;

  // ------------ OBJECTS ------------
  private SharedPreferences settings;
  private SharedPreferences.Editor editor;
  //-------------OWN-------------
  private Paint paint;
  private Typeface tfNormal;
  private Rect rectDesc, rectAppName;
  private Rect rectImgSrc, rectImgDest;
  private RectF rectOutter, rectInner;
  private Rect rectCloseSrc, rectCloseDest;
  private ArrayList<String> appsArray;
  private Bitmap close;
  private Bitmap icon;
  // ------------ INTEGERS ------------
  private int counter;
  /**
   * The wider of the measured name and description, paired with maxHeight, the taller of the text
   * stack or the icon; together they size every rectangle in init.
   */
  private int maxWidth;
  private int maxHeight;
  /**
   * Inset of the box from the screen's right and top edges, chosen so the close button sits
   * centred on the box's top-right corner.
   */
  private int corner_space;
  /**
   * Current fade alpha, ranging from 0 to 250 and stepped by render.
   */
  private int alphaCounter;
  // ------------ STRINGS ------------
  private String appName;
  private String appDesc;
  private String appPackage;
  // ------------ TOUCHES ------------
  public boolean isTouched = false;
  public boolean isTouchedClose = false;
  /**
   * Becomes true once the fade-in has finished and stays true afterwards; checkCollision ignores
   * touches until then.
   */
  public boolean completeDisplayed = false;

  public Promo(Context context)
  {
    super(context);
    this.context = context;

    // Decides canDisplay; when it stays false nothing is loaded and no bitmaps exist.
    getPrefs();

    if (canDisplay)
    {
      // Any failure while reading the list, decoding the images or measuring text is caught here
      // and leaves the promo hidden. Examples are an empty list, a line with fewer than three
      // fields, or a missing icon.
      try
      {
        selectInfo();
        init();
      } catch (Exception e)
      {
        canDisplay = false;
      }
    }
  }

  public void render(Canvas canvas)
  {
    if (canDisplay)
    {
      if (counter > DISPLAY_COUNTER)
      {
        paint.setStyle(Paint.Style.FILL);
        // -------------------- draw outline
        paint.setColor(COLOR_RECT_OUTER);
        paint.setAlpha(alphaCounter);
        canvas.drawRoundRect(rectOutter, RECT_ROUNDING, RECT_ROUNDING, paint);
        // -------------------- draw inner
        paint.setColor(COLOR_RECT_INNER);
        paint.setAlpha(alphaCounter);
        canvas.drawRoundRect(rectInner, RECT_ROUNDING, RECT_ROUNDING, paint);
        // -------------------- draw name of app
        paint.setColor(COLOR_TEXT);
        paint.setAlpha(alphaCounter);
        paint.setTextSize(getTextSize());
        paint.setTypeface(tfNormal);
        // The name's baseline sits 5 px above the icon's vertical centre, and the description's
        // baseline sits 5 px plus its own text height below it; both start 5 px right of the icon.
        canvas.drawText(appName, rectImgDest.right + TEXT_SPACE, rectImgDest.centerY() - TEXT_SPACE, paint);
        paint.setTextSize(getTextSizeSmall());
        canvas.drawText(appDesc, rectImgDest.right + TEXT_SPACE, rectImgDest.centerY() + TEXT_SPACE + rectDesc.height(), paint);
        // -------------------- draw icon
        canvas.drawBitmap(icon, rectImgSrc, rectImgDest, paint);
        // -------------------- draw close
        paint.setAlpha(isTouchedClose ? ALPHA_TOUCHED : alphaCounter);
        // The icon is drawn with the fade alpha still set from the text; the close button uses a
        // fixed alpha while held.
        canvas.drawBitmap(close, rectCloseSrc, rectCloseDest, paint);
        // -------------------- draw inventive rect
        paint.setColor(isTouched ? COLOR_RECT_INV_SELECTED : COLOR_RECT_INV_UNSELECTED);
        // setColor also replaces the alpha, so this overlay uses the colour's own alpha instead of
        // the fade value.
        canvas.drawRoundRect(rectOutter, RECT_ROUNDING, RECT_ROUNDING, paint);
        // -------------------- increment counter
        if (alphaCounter < 250 && !isClosed)
        {
          // Fade-in goes 0, 25, ..., 250; at 250 the else branch marks the box complete, and it
          // also does so on every closing frame.
          alphaCounter += DISPLAY_INCREMENT;
        } else
        {
          completeDisplayed = true;

        }
        // While closing, alpha drops by 25 per frame; once it reaches 0, the next call clears
        // canDisplay and all drawing stops.
        if (isClosed)
        {
          if (alphaCounter <= 0)
          {
            canDisplay = false;
          }
          if (alphaCounter > 0)
          {
            alphaCounter -= DISPLAY_INCREMENT;
          }
        }
      } else
      {
        // Delay before the box appears, counted in render calls.
        counter++;
      }
    }
  }

  private void init()
  {
    // Must run after selectInfo, because it measures appName and appDesc and sizes rectangles from
    // icon and close.
    alphaCounter = 0;
    counter = 0;
    isClosed = false;
    // reclaring
    paint = new Paint();
    rectOutter = new RectF();
    rectInner = new RectF();
    rectAppName = new Rect();
    rectDesc = new Rect();
    rectImgSrc = new Rect(0, 0, icon.getWidth(), icon.getHeight());
    rectImgDest = new Rect();
    rectCloseSrc = new Rect(0, 0, close.getWidth(), close.getHeight());
    rectCloseDest = new Rect();
    tfNormal = Typeface.createFromAsset(context.getResources().getAssets(), context.getResources()
        .getString(R.string.text_normal));
    // paint
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(COLOR_TEXT);
    paint.setTextSize(getTextSize());
    paint.setTypeface(tfNormal);
    // measures
    paint.getTextBounds(appName, 0, appName.length(), rectAppName);
    paint.setTextSize(getTextSizeSmall());
    paint.getTextBounds(appDesc, 0, appDesc.length(), rectDesc);
    maxWidth = ((rectAppName.width() > rectDesc.width()) ? rectAppName.width() : rectDesc.width());
    maxHeight = ((rectAppName.height() + rectDesc.height() + SPACE_TEXT_IMG > icon.getHeight()) ? rectAppName.height() + rectDesc.height()
        + SPACE_TEXT_IMG : icon.getHeight());

    // Example with height 720: close is 72 px, so corner_space is 36 + 5 = 41. The box's top-right
    // corner then lands at (width - 41, 41), which is the centre of the close rect spanning x from
    // width - 77 to width - 5 and y from 5 to 77.
    corner_space = (close.getWidth() / 2) + SPACE_RIGHT;
    // ----- INNER -----
    rectInner.right = width - corner_space - SPACE_RIGHT;
    rectInner.left = width - corner_space - SPACE_RIGHT - SPACE_LEFT - SPACE_TEXT_IMG - TEXT_SPACE
        - maxWidth - icon.getWidth();
    rectInner.top = corner_space + SPACE_TOP;
    rectInner.bottom = corner_space + SPACE_TOP + SPACE_TOP + SPACE_BOTTOM + maxHeight;
    // ----- OUTTER -----
    rectOutter.right = width - corner_space;
    rectOutter.left = width - corner_space - CORNER_OUTTER_THICK - SPACE_LEFT - SPACE_TEXT_IMG - TEXT_SPACE
        - SPACE_TEXT_IMG - maxWidth - icon.getWidth();
    rectOutter.top = corner_space;
    rectOutter.bottom = corner_space + CORNER_OUTTER_THICK * 2 + SPACE_TOP + SPACE_BOTTOM + maxHeight;
    // ---- ICON -----
    rectImgDest.left = width - corner_space - SPACE_LEFT - SPACE_TEXT_IMG - TEXT_SPACE - maxWidth - icon.getWidth();
    rectImgDest.right = width - corner_space - SPACE_LEFT - SPACE_TEXT_IMG - TEXT_SPACE - maxWidth;
    rectImgDest.top = corner_space + SPACE_TOP + SPACE_TOP;
    rectImgDest.bottom = corner_space + SPACE_TOP + SPACE_TOP + icon.getHeight();
    // ---- CLOSE ----
    rectCloseDest.left = width - close.getWidth() - SPACE_RIGHT;
    rectCloseDest.right = width - SPACE_RIGHT;
    rectCloseDest.top = SPACE_TOP;
    rectCloseDest.bottom = SPACE_TOP + close.getHeight();
  }

  public boolean checkCollision(float x, float y)
  {
    // The close rect is tested first, so a touch where it overlaps the box counts as closing
    // rather than opening. The method returns true for either hit and clears both pressed flags on
    // a miss; coordinates are truncated to int.
    if (canDisplay && completeDisplayed)
    {
      if (rectCloseDest.contains((int) x, (int) y))
      {
        canOpen = false;
        isTouchedClose = true;
      } else if (rectOutter.contains((int) x, (int) y))
      {
        canOpen = true;
        isTouched = true;
      } else
      {
        isTouched = false;
        isTouchedClose = false;
        return false;
      }
      return true;
    }
    return false;
  }

  public void finishCollision()
  {
    // Opening the store page also closes the promo, because isClosed is set on both paths;
    // exceptions from the activity call are swallowed.
    if (canOpen)
    {
      try
      {
        ((MainActivity) context).openMarketLink(appPackage);
      } catch (Exception e)
      {
      }

    }
    isClosed = true;
  }

  /**
   * Text sizes scale with screen height; 720 px gives about 34.3 for the name and 28.8 for the
   * description.
   */
  private float getTextSize()
  {
    return height / 21.0F;
  }

  private float getTextSizeSmall()
  {
    return height / 25.0F;
  }

  private void selectInfo()
  {
    // ---------- READING APPS INFO
    BufferedReader reader = null;
    // Each line of the asset list is one entry; read errors are only printed, which leaves the
    // list partial or empty.
    appsArray = new ArrayList<String>();
    try
    {
      reader = new BufferedReader(
          new InputStreamReader(context.getAssets().open(PATH_TXT), "UTF-8"));
      String mLine = reader.readLine();
      while (mLine != null)
      {
        appsArray.add(mLine);
        mLine = reader.readLine();
      }
    } catch (IOException e)
    {
      e.printStackTrace();
    } finally
    {
      if (reader != null)
        try
        {
          reader.close();
        } catch (IOException e)
        {
        }
    }
    // initializing
    int linePos = generateRandomNumber(0, appsArray.size() - 1);
    // A random index over the whole list, inclusive at both ends, picks the entry; an empty list
    // still yields index 0, and the failing get is caught by the constructor. Fields split on ';'
    // give the icon file name, the app name and the package.
    String[] line = appsArray.get(linePos).split(";");
    appName = line[1];
    // The description comes from the shared text source rather than from the entry, so every entry
    // shows the same text.
    appDesc = MainActivity.content.getText("promo_desc");
    appPackage = line[2];
    // The icon is scaled to a square of height/6 px and the close button to height/10 px, which is
    // 120 and 72 on a 720 px screen.
    icon = returnScaledBitmap(PATH_DIR_ICONS + line[0], getScaleFactor_Icon());
    close = returnScaledBitmap(PATH_CLOSE, getScaleFactor_Close());
    loadedBmp = icon != null && close != null;
  }

  private float getScaleFactor_Close()
  {
    return height / 10.0F;
  }

  private float getScaleFactor_Icon()
  {
    return height / 6.0F;
  }

  private Bitmap returnScaledBitmap(String imgPath, float dim)
  {
    // Loads an asset image and scales it to a dim-by-dim square, with dim rounded. It returns null
    // if the asset cannot be opened, and init then throws when it reads that bitmap's size.
    Bitmap scaled = null;
    AssetManager assetManager = context.getAssets();
    try
    {
      InputStream inputStream = assetManager.open(imgPath);
      BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
      bitmapOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
      inputStream.reset();
      Bitmap input = BitmapFactory.decodeStream(inputStream);
      inputStream.close();
      scaled = Bitmap.createScaledBitmap(input, Math.round(dim), Math.round(dim), true);
    } catch (IOException e)
    {
      e.printStackTrace();
    }
    return scaled;
  }

  private void getPrefs()
  {
    // --------------GETTING PREFS---------------------
    settings = context.getSharedPreferences(MyPrefs.PREFS, Context.MODE_PRIVATE);
    // The counter is incremented once per construction. At a multiple of 10 with the flag true,
    // the promo is enabled and 0 is saved; otherwise the incremented value is saved. For example,
    // a stored 9 becomes 10, the box shows, and 0 is written.
    int counter = settings.getInt(PREFS_PROMO_COUNTER, 0);
    counter++;
    if (counter % DISPLAY_INTERVAL == 0)
      if (settings.getBoolean(PREFS_PROMO_DISPLAY, true))
      {
        canDisplay = true;
        counter = 0;
      } else
      {
        editor = settings.edit();
        editor.putInt(PREFS_PROMO_COUNTER, 0);
        editor.commit();
      }
    // saving
    editor = settings.edit();
    editor.putInt(PREFS_PROMO_COUNTER, counter);
    editor.commit();
  }

  public boolean isCanDisplay()
  {
    return canDisplay;
  }

  public void setCanDisplay(boolean canDisplay)
  {
    this.canDisplay = canDisplay;
  }

  public void recycleBitmap()
  {
    // recycle
    if (loadedBmp)
    {
      // Runs only when both images loaded; a later render would then draw recycled bitmaps.
      icon.recycle();
      close.recycle();
    }
  }

  public void touchEvent(MotionEvent event)
  {
    // Uses raw screen coordinates, matching rectangles laid out from the full display size. A
    // press only marks which part is held; the action happens on release, and only if the release
    // still lands on the box or the close button.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (checkCollision(event.getRawX(), event.getRawY()))
      {

      }
    }
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      if (checkCollision(event.getRawX(), event.getRawY()))
      {
        if (isTouched || isTouchedClose)
        {
          finishCollision();
        }
      }
      // ---- DISABLING
      isTouchedClose = false;
      isTouched = false;
    }
  }
}
