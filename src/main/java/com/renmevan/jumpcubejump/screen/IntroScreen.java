package com.renmevan.jumpcubejump.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.main.MainActivity;
import com.renmevan.jumpcubejump.model.Sprite;

/**
 * Splash screen shown before the menu. The logo fades in, holds and fades out, counted in rendered
 * frames, and the intro sound plays once unless isSoundPlaying is already set.
 */
public class IntroScreen extends Sprite {

	/**
	 * At 50 frames a second: half a second of fade in, a second held, half a second of fade out.
	 */
	private static final int FADE_FRAMES = 25;
	private static final int TOTAL_FRAMES = 100;
	private static final int COLOR_BG = Color.BLACK;
	public boolean isSoundPlaying;
	private Bitmap bmpLogo;
	private Paint paint;
	private int frameCounter;

	public IntroScreen(Context context) {
		super(context);
		bmpLogo = returnScaledBitmap(R.drawable.logo, height / 2);
		paint = new Paint();
		paint.setFilterBitmap(true);
	}

	@Override
	public void render(Canvas canvas) {
		if (isRunning) {
			if (!isSoundPlaying) {
				isSoundPlaying = true;
				((MainActivity) context).playSfx(R.raw.sfx_intro);
			}
			canvas.drawColor(COLOR_BG);
			// Frames from the nearer end of the intro set the alpha, so it rises and falls by the
			// same steps.
			paint.setAlpha(Math.min(255, Math.min(frameCounter, TOTAL_FRAMES - frameCounter) * 255 / FADE_FRAMES));
			canvas.drawBitmap(bmpLogo, (width - bmpLogo.getWidth()) / 2f, (height - bmpLogo.getHeight()) / 2f, paint);
			frameCounter++;
		}
	}

	public boolean isFinished() {
		return frameCounter >= TOTAL_FRAMES;
	}

	public void recycleBitmap() {
		bmpLogo.recycle();
	}
}
