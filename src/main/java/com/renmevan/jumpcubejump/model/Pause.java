/*
 * Shows the pause overlay: a dark screen that fades in, a centred "paused" title, and a white band
 * holding the continue, restart and menu icons, with a small white square sliding along the top of
 * the band. The constructor builds everything in a fixed order, because the icon rectangles are
 * sized from the scaled bitmaps and the text measurement needs the Rect that initRect creates.
 * Callers use displayScreen to reset and show or hide the overlay, update to advance the fades and
 * the square, and render to draw it. Callers set the public touch flags, and a touched icon is
 * drawn at alpha 100 to look pressed.
 */
package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.main.MainActivity;

public class Pause extends Entity
{
	private String				txtPaused;
	private int					txtColor;
	private int					bgColor;
	private int					alphaBgCounter;
	private int					alphaCounter;

	/**
	 * Alpha used to dim an icon while it is being pressed; NOT_TOUCHING is not read anywhere in
	 * this class.
	 */
	private final int			TOUCHING			= 100;
	private final int			NOT_TOUCHING		= 255;

	private Rect				rectTxt;
	private Rect				rectWhiteBg;
	private Rect				rectContDest;
	private Rect				rectRestDest;
	private Rect				rectMenuDest;

	private Rect				rectSrc;
	private RectF				playerRectSrc;

	private Bitmap				bmpContinue;
	private Bitmap				bmpRestart;
	private Bitmap				bmpMenu;

	public boolean				isContinueTouched;
	public boolean				isRestartTouched;
	public boolean				isMenuTouched;
	public boolean				isShowing;
	private Paint				paint;
	private Typeface			tfNormal;
	private static final int	SPACE_H				= 7;

	private int					timerCounter;
	private float				playerShift;
	private float				rectSize;

	public Pause(Context context, int width, int height, float tileW, float tileH)
	{
		this.context = context;
		this.width = width;
		this.height = height;
		this.tileW = tileW;
		this.tileH = tileH;

		initVars();
		initRect();
		initPaint();
	}

	public void render(Canvas canvas)
	{
		if (isShowing)
		{
			paint.setColor(bgColor);
			paint.setAlpha(alphaBgCounter);
			canvas.drawPaint(paint);

			paint.setColor(txtColor);
			paint.setAlpha(alphaCounter);
			// The title is centred horizontally, and its baseline sits half the text height below
			// the quarter-height line.
			canvas.drawText(txtPaused, width / 2 - rectTxt.width() / 2, height / 2 - height / 4 + rectTxt.height()
					/ 2, paint);

			// white background
			canvas.drawRect(rectWhiteBg, paint);

			// continue
			paint.setAlpha(isContinueTouched ? TOUCHING : alphaCounter);
			canvas.drawBitmap(bmpContinue, rectSrc, rectContDest, paint);

			// restart
			paint.setAlpha(isRestartTouched ? TOUCHING : alphaCounter);
			canvas.drawBitmap(bmpRestart, rectSrc, rectRestDest, paint);

			// menu
			paint.setAlpha(isMenuTouched ? TOUCHING : alphaCounter);
			canvas.drawBitmap(bmpMenu, rectSrc, rectMenuDest, paint);

			// player
			if (playerRectSrc.left < width)
			{
				paint.setAlpha(alphaCounter);
				canvas.drawRect(playerRectSrc, paint);
			}
		}
	}

	public void update()
	{
		// Starting from 0, the foreground alpha reaches 255 in 17 steps of 15 and the background
		// reaches 210 in 14.
		if (isShowing)
		{
			if (alphaCounter < 255)
				alphaCounter += 15;
			else if (alphaCounter > 255) alphaCounter = 255;

			if (alphaBgCounter < 210)
				alphaBgCounter += 15;
			else if (alphaBgCounter > 210) alphaBgCounter = 210;

			// move the player
			if (playerRectSrc.left >= width)
			{
				timerCounter++;
				if (timerCounter >= 50)
				{
					timerCounter = 0;
					playerShift = 0;
					movePlayer();
				}
			}
			else
				movePlayer();
		}
	}

	private void movePlayer()
	{
		// The square, min(tileW, tileH) on a side, sits on top of the white band with its right
		// edge at playerShift, then moves 3 px per call.
		playerRectSrc.set(0 - rectSize + playerShift, rectWhiteBg.top - rectSize, 0 + playerShift, rectWhiteBg.top);
		playerShift += 3;
	}

	private void initVars()
	{
		isShowing = false;
		txtColor = Color.WHITE;
		bgColor = Color.BLACK;
		alphaCounter = 0;

		// rectSize is the smaller tile side, so the square fits within one tile.
		if (tileW < tileH) rectSize = tileW;
		else
			rectSize = tileH;

		bmpContinue = returnScaledBitmap(R.drawable.icon_continue, height / 4.0f - height / 16.0f, true);
		bmpRestart = returnScaledBitmap(R.drawable.icon_restart, height / 4.0f - height / 16.0f, true);
		bmpMenu = returnScaledBitmap(R.drawable.icon_menu, height / 4.0f - height / 16.0f, true);
	}

	private void initRect()
	{
		rectTxt = new Rect();

		rectSrc = new Rect(0, 0, bmpContinue.getWidth(), bmpContinue.getHeight());
		// The restart icon is centred at three quarters of the height; continue and menu sit half
		// an icon width to its left and right. For example, with width 800 and a 100 px icon:
		// continue spans 200–300, restart 350–450 and menu 500–600.
		rectRestDest = new Rect(width / 2 - rectSrc.width() / 2, height / 4 * 3 - rectSrc.height() / 2, width / 2
				+ rectSrc.width() / 2, height / 4 * 3 + rectSrc.height() / 2);
		rectContDest = new Rect(rectRestDest.left - rectSrc.width() / 2 - rectSrc.width(), height / 4 * 3
				- rectSrc.height() / 2, rectRestDest.left - rectSrc.width() / 2, height / 4 * 3 + rectSrc.height() / 2);
		rectMenuDest = new Rect(rectRestDest.right + rectSrc.width() / 2, height / 4 * 3 - rectSrc.height() / 2,
				rectRestDest.right + rectSrc.width() / 2 + rectSrc.width(), height / 4 * 3 + rectSrc.height() / 2);
		// The white band spans the full width and extends SPACE_H pixels above and below the icon
		// row.
		rectWhiteBg = new Rect(0, rectMenuDest.top - SPACE_H, width, rectMenuDest.bottom + SPACE_H);

		playerRectSrc = new RectF();
	}

	private void initPaint()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(txtColor);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		reinitTxt();
	}

	public void reinitTxt()
	{
		txtPaused = MainActivity.content.getText("paused");
		tfNormal = Typeface.createFromAsset(context.getResources().getAssets(), context.getResources().getString(
				R.string.text_normal));
		paint.setTypeface(tfNormal);
		// The text size is height/3, for example 200 px on a 600 px tall screen; the measured
		// bounds are used to centre the title.
		paint.setTextSize(height / 2.0f - height / 6.0f);
		paint.getTextBounds(txtPaused, 0, txtPaused.length(), rectTxt);
	}

	public void displayScreen(boolean state)
	{
		// Starting the square at the right edge makes the first pass wait 50 updates, giving the
		// fade time to run first.
		playerShift = width;
		timerCounter = 0;
		movePlayer();

		isContinueTouched = false;
		isRestartTouched = false;
		isMenuTouched = false;
		alphaCounter = 0;
		isShowing = state;
	}

	// ********* getters *********
	public boolean isShowing()
	{
		return isShowing;
	}

	public Rect getRectContDest()
	{
		return rectContDest;
	}

	public Rect getRectRestDest()
	{
		return rectRestDest;
	}

	public Rect getRectMenuDest()
	{
		return rectMenuDest;
	}
	// ********* end of getters ********
}
