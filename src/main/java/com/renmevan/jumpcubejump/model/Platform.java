/*
 * Manages the scrolling terrain as a queue of rectangles. When moving, every rectangle shifts left
 * by gameSpeed each update; once the front one is fully off the left edge it is removed and a new
 * one is appended after the last. The start screen also shows a pulsing hint line plus the best
 * score and best level read from SharedPreferences, and these scroll away with the terrain.
 * setType switches between random mixed shapes and one-tile-thick floating blocks. restart
 * rebuilds the starting screen-wide floor and six generated platforms, and recentres the text.
 */
package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.enumType.PlatformType;
import com.renmevan.jumpcubejump.main.MainActivity;
import com.renmevan.jumpcubejump.util.MyPrefs;

import java.util.LinkedList;

public class Platform extends Entity
{
	private boolean				randomGen;
	private LinkedList<RectF>	platforms;

	private boolean				isMoving;
	private Paint				paint;
	private Paint				paintTxt;
	private Typeface			tfNormal;
	private Rect				rectText;

	private String				txtInfo;
	private int					txtColor;
	private Rect				rectBestScore;
	private String				txtBestScore;
	private int					txtAlpha;
	private boolean				isIncreasing;
	private long				bestScore;
	private Rect				rectBestLevel;
	private String				txtBestLevel;
	private long				bestLevel;
	private int					txtPos;
	private int					txtPos2;
	private int					txtPos3;

	/**
	 * Number of upcoming platforms still to be joined edge to edge without a gap; a run is only
	 * consumed in random mode.
	 */
	private int					continuousPlatform	= 0;

	public Platform(Context context, int width, int height, float tileW, float tileH)
	{
		this.context = context;
		this.width = width;
		this.height = height;
		this.tileW = tileW;
		this.tileH = tileH;

		initVars();
		initPaint();

		addInitPlatform();
		// initial platforms
		for (int i = 0; i < 6; i++)
			addPlatform();
	}

	private void getPrefs()
	{
		SharedPreferences settings = context.getSharedPreferences(MyPrefs.PREFS, Context.MODE_PRIVATE);
		bestScore = settings.getLong(MyPrefs.BEST_SCORE, 0);
		bestLevel = settings.getLong(MyPrefs.BEST_LEVEL, 0);
	}

	public void render(Canvas canvas)
	{
		for (RectF platform : platforms)
		{
			// With txtPos left of zero the texts stay hidden; they are drawn only while the hint
			// line still reaches onto the screen.
			if (platform.right > 0 || platform.left < width)
			{
				paint.setAlpha(alphaCounter);
				canvas.drawRect(platform, paint);
			}
		}
		// draw info text
		if (txtPos + rectText.width() > 0)
		{
			paintTxt.setAlpha(txtAlpha);
			// These text sizes must match those used in reinitTxt, or the centring widths measured
			// there no longer fit.
			paintTxt.setTextSize(tileH);
			canvas.drawText(txtInfo, txtPos, height / 2.0f + tileH + rectText.height() / 2.0f, paintTxt);

			paintTxt.setTextSize(tileH / 3 * 2);
			paintTxt.setAlpha(255);
			canvas.drawText(txtBestScore, txtPos2, height / 2.0f + tileH * 2 + rectText.height(), paintTxt);
			canvas.drawText(txtBestLevel, txtPos3, height / 2.0f + tileH * 2 + rectText.height() / 2 * 3
					+ rectBestLevel.height(), paintTxt);
		}
	}

	public void update()
	{
		calcAlpha();
		// Only the front rectangle is checked, so at most one platform is replaced per update, and
		// it is replaced before the scroll step.
		RectF rect = platforms.getFirst();
		if (rect.right < 0)
		{
			platforms.removeFirst();
			addPlatform();
		}
		if (isMoving)
		{
			for (RectF platform : platforms)
			{
				platform.left -= gameSpeed;
				platform.right -= gameSpeed;
			}
		}
		if (txtPos + rectText.width() > 0)
		{
			if (isMoving)
			{
				txtPos -= gameSpeed;
				txtPos2 -= gameSpeed;
				txtPos3 -= gameSpeed;
			}
			if (isIncreasing)
			{
				// The hint alpha pulses in steps of 20: it rises to 255 after 13 steps (260
				// clamped), then falls back to 0 and repeats.
				txtAlpha += 20;
				if (txtAlpha >= 255)
				{
					txtAlpha = 255;
					isIncreasing = false;
				}
			}
			else
			{
				txtAlpha -= 20;
				if (txtAlpha <= 0)
				{
					txtAlpha = 0;
					isIncreasing = true;
				}
			}
		}
	}

	private void initVars()
	{
		resetData();
		platforms = new LinkedList<RectF>();

		rectText = new Rect();
		rectBestScore = new Rect();
		rectBestLevel = new Rect();
	}

	private void addInitPlatform()
	{
		RectF tmpRect = new RectF();
		// The first floor starts at x = 0, is two tiles thick from mid-height down, and reaches
		// one tile past the right edge so the view starts fully covered.
		tmpRect.set(0, height / 2.0f, width + tileW, height / 2.0f + tileH * 2);
		platforms.addLast(tmpRect);
	}

	private void initPaint()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);

		paintTxt = new Paint();
		paintTxt.setAntiAlias(true);
		paintTxt.setFilterBitmap(true);
		paintTxt.setDither(true);
		paintTxt.setStyle(Paint.Style.FILL);

		reinitTxt();

		txtPos = width / 2 - rectText.width() / 2;
		txtPos2 = width / 2 - rectBestScore.width() / 2;
		txtPos3 = width / 2 - rectBestLevel.width() / 2;
	}

	private void addPlatform()
	{
		RectF lastPlatform = platforms.getLast();
		RectF newRectPlatform = new RectF();
		float top;
		int pWidth;
		int gap;

		// The top is drawn between two tiles from the top and two tiles from the bottom; width
		// (5–8) and gap (2–3) are counted in tiles.
		top = generateRandomNumber((int) (tileH * 2), (int) (height - tileH * 2));
		pWidth = generateRandomNumber(5, 8);
		gap = generateRandomNumber(2, 3);

		if (generateRandomNumber(1, 4) == 4 && continuousPlatform == 0)
			continuousPlatform = generateRandomNumber(3, 7);

		if (continuousPlatform != 0 && randomGen)
		{
			/* continuous platform, overlapping the previous one by 1px, reaching the bottom */
			newRectPlatform.set(lastPlatform.right - 1, top, lastPlatform.right + tileW * pWidth, height);
			continuousPlatform--;
		}
		else if (generateRandomNumber(1, 3) == 1 && randomGen)
		{
			/* platform after a gap, reaching the bottom */
			newRectPlatform.set(lastPlatform.right + tileW * gap, top, lastPlatform.right + tileW * gap + tileW
					* pWidth, height);
		}
		else
		{
			/* floating platform after a gap */
			int gapBelow = 1;

			// platform height in tiles
			if (randomGen)
				gapBelow = generateRandomNumber(1, 3);

			// Example: last.right = 500, tileW = 40, gap 2 and pWidth 5 give 580–780. In separated
			// mode gapBelow stays 1, so the block is exactly one tile thick.
			newRectPlatform.set(lastPlatform.right + tileW * gap, top, lastPlatform.right + tileW * gap + tileW
					* pWidth, gapBelow * tileH + top);
		}
		platforms.add(newRectPlatform);
	}

	public LinkedList<RectF> getPlatforms()
	{
		return platforms;
	}

	public void reinitTxt()
	{
		getPrefs();

		txtInfo = MainActivity.content.getText("game_touch_info");
		txtBestScore = MainActivity.content.getText("best_score");
		txtBestLevel = MainActivity.content.getText("best_level");

		// A stored value of 0 means no record yet and is shown as "---".
		txtBestScore += ": " + (bestScore == 0 ? "---" : bestScore);
		txtBestLevel += ": " + (bestLevel == 0 ? "---" : bestLevel);

		tfNormal = Typeface.createFromAsset(context.getResources().getAssets(), context.getResources().getString(
				R.string.text_normal));
		paintTxt.setTypeface(tfNormal);

		paintTxt.setTextSize(tileH);
		paintTxt.setColor(txtColor);
		paintTxt.getTextBounds(txtInfo, 0, txtInfo.length(), rectText);

		// Both best lines are measured at two thirds of tileH, the same size render draws them at;
		// this call does not recentre txtPos, which is done in initPaint and restart.
		paintTxt.setTextSize(tileH / 3 * 2);
		paintTxt.getTextBounds(txtBestScore, 0, txtBestScore.length(), rectBestScore);
		paintTxt.getTextBounds(txtBestLevel, 0, txtBestLevel.length(), rectBestLevel);
	}

	public void setMoving(boolean isMoving)
	{
		this.isMoving = isMoving;
	}

	public void setColor(int color)
	{
		paint.setColor(color);
	}

	public void resetData()
	{
		txtAlpha = 0;
		isIncreasing = true;
		// Resets the scroll step to the base speed and rereads the stored records.
		gameSpeed = speed;
		isMoving = false;
		txtColor = Color.WHITE;
		getPrefs();
	}

	public void restart()
	{
		platforms.clear();
		addInitPlatform();
		// initial platforms
		for (int i = 0; i < 6; i++)
			addPlatform();
		txtPos = width / 2 - rectText.width() / 2;
		txtPos2 = width / 2 - rectBestScore.width() / 2;
		txtPos3 = width / 2 - rectBestLevel.width() / 2;
	}

	public void setType(PlatformType type)
	{
		if (type == PlatformType.PLATFORM_SEPARATED)
			randomGen = false;
		else
			randomGen = true;
	}
}
