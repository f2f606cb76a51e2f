/*
 * Runs the animated title screen and its settings screen as one sprite, and turns touches on them
 * into game actions. The constructor reads stored preferences, sizes a tile grid from the
 * inherited width and height, loads and scales every icon, lays out the button rects and measures
 * the text. After that, update() fades the screen in and makes a small square hop on a coloured
 * strip, changing colours on each landing, while render() draws either the four-button menu or the
 * row of settings icons. touchEvent() presses a button on finger down and acts on finger up,
 * calling into MainActivity and its gamePanel.
 */
package com.renmevan.jumpcubejump.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.enumType.GameSpeed;
import com.renmevan.jumpcubejump.enumType.GameState;
import com.renmevan.jumpcubejump.main.MainActivity;
import com.renmevan.jumpcubejump.model.Data;
import com.renmevan.jumpcubejump.model.Sprite;
import com.renmevan.jumpcubejump.util.MyPrefs;

public class MenuScreen extends Sprite {

	private Paint paint, paintSlogan;
	private Context context;
	private static final float SPACE_W = 5f;
	private static final int SPACE_DESC_H = 7;
	private static final int COLOR_TXT = Color.WHITE;
	/**
	 * Picks which of the two screens render() draws and touchEvent() hit-tests: true for the main
	 * menu, false for settings.
	 */
	public boolean isMenuDisplaying;
	private Bitmap bmpPlay, bmpSett, bmpExit, bmpSoundDisabled, bmpMusicDisabled, bmpGPGamesDisabled;
	private Bitmap bmpSound, bmpMusic, bmpWeb, bmpTwitter, bmpFb, bmpRate, bmpGPGames, bmpBack,
		bmpAchiev, bmpLead, bmpAds, bmpPlaySpeed;
	/**
	 * Indexed by langPos in render(), so the lang_id resource array must not have more than these
	 * eight entries.
	 */
	private Bitmap[] bmpLangArray;
	/**
	 * Indexed by jumpPos; changeJump() wraps at this array's length, so jumpPos stays in 0..2.
	 */
	private Bitmap[] bmpJump;
	/**
	 * Source rects covering a whole bitmap, one per icon size group, so every drawBitmap in a
	 * group scales from the full image into its destination RectF.
	 */
	private Rect rectUni, rectUniSett, rectUniSmall, rectUniTiny;
	private boolean gameMusicState, isGameMusicState;
	private boolean soundEffectState;
	private boolean isUnlocked;
	private float sizeTitle, sizeSlogan;
	// font
	private Typeface tfTitle, tfNormal;
	// rect
	private RectF rectPlay, rectSett, rectExit, rectSound, rectMusic, rectWeb,
		rectTwitter, rectFb, rectRate, rectGPGames, rectBack, rectAchiev, rectLead, rectPlaySpeed;
	private RectF rectJump, rectLang;
	private String txtAppName, txtSlogan;
	// sizes
	private float tileW, tileH;
	private float rectSize;
	// game vars
	private RectF playerRectSrc, rectStrip, rectAds;
	private int colorPlatform, colorBg;
	private boolean isOnGround, isFalling;
	private float jumpSpeed, momentum;
	/**
	 * Alpha for the fade-in, from 0 up to 255; render() uses it for every element that is not
	 * being pressed.
	 */
	private int alphaCounter;
	// text sizes
	private Rect rectAppName, rectSlogan;
	/**
	 * Counts update() frames spent on the ground; the square jumps again once it reaches 75.
	 */
	private int waitCounter;
	/**
	 * Row of Data.colors used by the next setNewColors() call; it wraps to 0 at the end of the
	 * table.
	 */
	private int colorCounter;
	// touch
	private boolean isPlayTouched;
	private boolean isSettTouched, isExitTouched, isSoundTouched, isMusicTouched, isLangTouched, isJumpTouched, isWebTouched;
	private boolean isTwitterTouched, isFbTouched, isRateTouched, isGPGamesTouched, isLeadTouched, isAchievTouched;
	private boolean isBackTouched, isAdsTouched, isPlaySpeedTouched;
	/**
	 * Alpha values: a pressed button is drawn at 100 so it looks dimmed, and 255 is full opacity.
	 */
	private final int TOUCHED = 100, NOT_TOUCHED = 255;
	// prefs
	private SharedPreferences settings;
	// lang
	private int langPos;
	private String langId[];
	private boolean isGPGamesConnected;
	/**
	 * Which jump icon is shown (0..2), stored under MyPrefs.JUMP_POS.
	 */
	private int jumpPos;

	/**
	 * The call order matters: sizes need the inherited width and height, setRect() reads the sizes
	 * of the scaled bitmaps, and initPaint() measures txtAppName and txtSlogan with the typefaces
	 * and sizes set by initTexts() and initVars().
	 */
	public MenuScreen(Context context) {
		super(context);
		this.context = context;
		// get prefs
		getPrefs();
		// init values
		calculateVars();
		// init images
		initBmp();
		// init rect
		initRect();
		// set rect
		setRect();
		// reset touch states
		resetData();
		// init texts
		initTexts();
		// init vars
		initVars();
		// init paint
		initPaint();
		// set colors
		setNewColors();
	}

	/**
	 * Everything is drawn at alphaCounter, so the whole screen fades in together, and a pressed
	 * button drops to the TOUCHED alpha.
	 */
	@Override
	public void render(Canvas canvas) {
		if (isRunning) {
			/** Bg **/
			paint.setColor(colorBg);
			// Alpha has to be set again after each setColor, because setColor replaces the alpha
			// channel with the colour's own.
			paint.setAlpha(alphaCounter);
			canvas.drawPaint(paint);
			/** Title **/
			paint.setColor(COLOR_TXT);
			paint.setAlpha(alphaCounter);
			// Centres the title using the width measured in initPaint(), with its baseline at one
			// third of the height.
			canvas.drawText(txtAppName, (width / 2f) - (rectAppName.width() / 2f),
				(height / 3f), paint);
			// The hopping square is drawn with the title paint, so it takes the same colour and
			// fade as the title.
			canvas.drawRect(playerRectSrc, paint);
			paintSlogan.setColor(colorPlatform);
			paintSlogan.setAlpha(alphaCounter);
			canvas.drawRect(rectStrip, paintSlogan);
			paintSlogan.setColor(COLOR_TXT);
			paintSlogan.setAlpha(alphaCounter);
			// The strip runs from height/2 to height/2 + 2*tileH, so its middle is at height/2 +
			// tileH; moving the baseline down by half the text height roughly centres the slogan
			// inside the strip.
			canvas.drawText(txtSlogan, (width / 2f) - (rectSlogan.width() / 2f),
				(height / 2f) + tileH + (rectSlogan.height() / 2f),
				paintSlogan);
			// Only one screen's buttons are drawn, which matches the screen touchEvent()
			// hit-tests.
			if (isMenuDisplaying) {
				/** Menu **/
				paint.setAlpha(isPlayTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpPlay, rectUni, rectPlay, paint);
				paint.setAlpha(isPlaySpeedTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpPlaySpeed, rectUni, rectPlaySpeed, paint);
				paint.setAlpha(isSettTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpSett, rectUni, rectSett, paint);
				paint.setAlpha(isExitTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpExit, rectUni, rectExit, paint);
				paint.setAlpha(isAdsTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpAds, rectUniSmall, rectAds, paint);
			} else {
				/** Settings **/
				paint.setAlpha(isSoundTouched ? TOUCHED : alphaCounter);
				// Which sound and music bitmap is shown is picked straight from the current state
				// flag, which the settings touch handler flips on each release.
				canvas.drawBitmap(soundEffectState ? bmpSoundDisabled : bmpSound, rectUniSett, rectSound, paint);
				paint.setAlpha(isMusicTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(gameMusicState ? bmpMusicDisabled : bmpMusic, rectUniSett, rectMusic, paint);
				paint.setAlpha(isLangTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpLangArray[langPos], rectUniSett, rectLang, paint);
				paint.setAlpha(isJumpTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpJump[jumpPos], rectUniSett, rectJump, paint);
				paint.setAlpha(isGPGamesTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(isGPGamesConnected ? bmpGPGamesDisabled : bmpGPGames, rectUniSett, rectGPGames, paint);
				paint.setAlpha(isWebTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpWeb, rectUniSett, rectWeb, paint);
				paint.setAlpha(isTwitterTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpTwitter, rectUniSett, rectTwitter, paint);
				paint.setAlpha(isFbTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpFb, rectUniSett, rectFb, paint);
				paint.setAlpha(isRateTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpRate, rectUniSett, rectRate, paint);
				paint.setAlpha(isBackTouched ? TOUCHED : alphaCounter);
				canvas.drawBitmap(bmpBack, rectUniTiny, rectBack, paint);
				// The achievement and leaderboard icons appear only while connected, the same
				// condition touchEvent() checks before it tests their rects.
				if (isGPGamesConnected) {
					paint.setAlpha(isAchievTouched ? TOUCHED : alphaCounter);
					canvas.drawBitmap(bmpAchiev, rectUniTiny, rectAchiev, paint);
					paint.setAlpha(isLeadTouched ? TOUCHED : alphaCounter);
					canvas.drawBitmap(bmpLead, rectUniTiny, rectLead, paint);
				}
			}
		}
	}

	/**
	 * Each frame the fade advances by 15, so it reaches 255 after 17 frames. The square then
	 * cycles through waiting on the ground, rising, falling and landing. In a jump, momentum
	 * starts at -5 and gains 0.3 per frame, so it turns positive after about 17 frames, having
	 * risen about 44 pixels. It then falls, gaining 0.4 per frame, until it touches the strip.
	 */
	@Override
	public void update() {
		if (isRunning) {
			if (alphaCounter >= 255) {
				alphaCounter = 255;
			} else {
				/** Fade in menu **/
				alphaCounter += 15;
			}

			// After 75 frames on the ground, the square launches with an upward momentum of -5 and
			// the wait counter starts over.
			if (waitCounter >= 75 && isOnGround) {
				// jump
				waitCounter = 0;
				momentum = -5f;
				isOnGround = false;
				isFalling = false;
			} else if (isOnGround || isFalling) {
				// While falling, momentum grows every frame until the square intersects the strip.
				// It is then snapped back onto the strip and the colours advance, so each landing
				// shows a new colour pair.
				if (isFalling) {
					momentum += 0.4f;
					if (playerRectSrc.intersects(rectStrip.left, rectStrip.top, rectStrip.right,
						rectStrip.bottom)) {
						momentum = 0;
						isFalling = false;
						isOnGround = true;
						// Called after momentum has been set to 0, so the square sits exactly on
						// the strip's top edge, with no leftover offset from the frame on which it
						// hit.
						setGroundPos();
						setNewColors();
					}
				} else {
					waitCounter++;
				}
			} else {
				// Rising phase: the upward (negative) momentum shrinks by jumpSpeed each frame.
				// Once it passes zero, the square switches to falling with a fresh momentum of 0.
				momentum += jumpSpeed;
				if (momentum > 0) {
					isFalling = true;
					momentum = 0;
				}
			}
			// Runs in every state, moving the square by the current momentum; on the ground
			// momentum is 0, so it stays still.
			movePlayer();
		}
	}

	/**
	 * Reads the current row of Data.colors, with column 0 as the background and column 1 as the
	 * platform, then moves to the next row. With a 4-row table, the counter goes 0,1,2,3,0.
	 */
	private void setNewColors() {
		colorBg = Data.colors[colorCounter][0];
		colorPlatform = Data.colors[colorCounter][1];
		colorCounter++;
		if (colorCounter >= Data.colors.length) {
			colorCounter = 0;
		}
	}

	/**
	 * Public so that changeLang() can reload the slogan after the text source switches language;
	 * getTextRect() has to follow so the slogan stays centred.
	 */
	public void initTexts() {
		txtSlogan = MainActivity.content.getText("slogan");
	}

	/**
	 * sizeTitle is a tenth of the height, and the slogan size equals tileH, half the strip's
	 * height, so the slogan fits inside the strip.
	 */
	private void initVars() {
		tfTitle = Typeface.createFromAsset(context.getResources().getAssets(), context.getResources()
			.getString(R.string.text_title));
		tfNormal = Typeface.createFromAsset(context.getResources().getAssets(), context.getResources()
			.getString(R.string.text_normal));
		txtAppName = context.getResources().getString(R.string.app_name);
		isOnGround = true;
		isMenuDisplaying = true;
		jumpSpeed = 0.3f;
		sizeTitle = (height / 10f) * 1;
		sizeSlogan = tileH;
	}

	/**
	 * Icons are scaled in groups: menu buttons to a fifth of the height, settings icons to a tenth
	 * of the width, and small icons to 2/20 or 3/20 of the height. setRect() takes each group's
	 * source rect from one bitmap in that group, so each group must share one scaled size.
	 */
	private void initBmp() {
		bmpPlay = returnScaledBitmap(R.drawable.icon_play, height / 5f, true);
		bmpPlaySpeed = returnScaledBitmap(R.drawable.icon_play_fast, height / 5f, true);
		bmpSett = returnScaledBitmap(R.drawable.icon_settings, height / 5f, true);
		bmpExit = returnScaledBitmap(R.drawable.icon_exit, height / 5f, true);
		bmpSound = returnScaledBitmap(R.drawable.icon_sound, width / 10f, true);
		bmpMusic = returnScaledBitmap(R.drawable.icon_music, width / 10f, true);
		bmpWeb = returnScaledBitmap(R.drawable.icon_web, width / 10f, true);
		bmpTwitter = returnScaledBitmap(R.drawable.icon_twitter, width / 10f, true);
		bmpFb = returnScaledBitmap(R.drawable.icon_fb, width / 10f, true);
		bmpRate = returnScaledBitmap(R.drawable.icon_rate, width / 10f, true);
		bmpGPGames = returnScaledBitmap(R.drawable.icon_games, width / 10f, true);
		bmpSoundDisabled = returnScaledBitmap(R.drawable.icon_sound_disabled, width / 10f, true);
		bmpMusicDisabled = returnScaledBitmap(R.drawable.icon_music_disabled, width / 10f, true);
		bmpGPGamesDisabled = returnScaledBitmap(R.drawable.icon_games_disabled, width / 10f, true);
		// Three jump icons, cycled by changeJump().
		bmpJump = new Bitmap[3];
		bmpJump[0] = returnScaledBitmap(R.drawable.icon_jump_1, width / 10f, true);
		bmpJump[1] = returnScaledBitmap(R.drawable.icon_jump_2, width / 10f, true);
		bmpJump[2] = returnScaledBitmap(R.drawable.icon_jump_3, width / 10f, true);
		bmpAchiev = returnScaledBitmap(R.drawable.icon_achievement, (height / 20f) * 2, true);
		bmpLead = returnScaledBitmap(R.drawable.icon_leaderboard, (height / 20f) * 2, true);
		bmpBack = returnScaledBitmap(R.drawable.icon_back, (height / 20f) * 2, true);
		bmpAds = returnScaledBitmap(R.drawable.icon_no_ads, (height / 20f) * 3, true);
		// One icon per language, in the order of the lang_id resource array, since both are
		// indexed by langPos.
		bmpLangArray = new Bitmap[8];
		bmpLangArray[0] = returnScaledBitmap(R.drawable.lang_en, width / 10f, true);
		bmpLangArray[1] = returnScaledBitmap(R.drawable.lang_de, width / 10f, true);
		bmpLangArray[2] = returnScaledBitmap(R.drawable.lang_sk, width / 10f, true);
		bmpLangArray[3] = returnScaledBitmap(R.drawable.lang_cz, width / 10f, true);
		bmpLangArray[4] = returnScaledBitmap(R.drawable.lang_rs, width / 10f, true);
		bmpLangArray[5] = returnScaledBitmap(R.drawable.lang_po, width / 10f, true);
		bmpLangArray[6] = returnScaledBitmap(R.drawable.lang_sp, width / 10f, true);
		bmpLangArray[7] = returnScaledBitmap(R.drawable.lang_fr, width / 10f, true);
	}

	/**
	 * Called once from the constructor. touchEvent() clears the flags again after each finger-up.
	 */
	private void resetData() {
		isPlayTouched = false;
		isSettTouched = false;
		isExitTouched = false;
		isSoundTouched = false;
		isMusicTouched = false;
		isLangTouched = false;
		isJumpTouched = false;
		isWebTouched = false;
		isTwitterTouched = false;
		isFbTouched = false;
		isRateTouched = false;
		isGPGamesTouched = false;
		isAchievTouched = false;
		isLeadTouched = false;
	}

	/**
	 * Lays every rect out from the screen size and the scaled bitmap sizes. Menu buttons are
	 * centred on y = 4/5 of the height, with a half-button gap around the centre line and between
	 * neighbours. For a 1920x1080 screen with 216-pixel menu icons: speed spans 690..906, settings
	 * 1014..1230, play 366..582 and exit 1338..1554. Settings icons sit edge to edge in one row at
	 * the same top, with GPGames centred. changeLang() also calls this.
	 */
	private void setRect() {
		// strip pos and size
		rectStrip.set(
			0,
			(height / 2),
			width,
			(int) ((height / 2) + (tileH * 2)));
		// rectangle src
		rectUni.set(
			0,
			0,
			bmpPlay.getWidth(),
			bmpPlay.getHeight());
		// Taken from the GPGames bitmap, so every settings icon is drawn at that icon's size.
		rectUniSett.set(
			0,
			0,
			bmpGPGames.getWidth(),
			bmpGPGames.getHeight());
		rectUniSmall.set(
			0,
			0,
			bmpAds.getWidth(),
			bmpAds.getHeight());
		rectUniTiny.set(
			0,
			0,
			bmpAchiev.getWidth(),
			bmpAchiev.getHeight());
		// menu change speed row
		rectPlaySpeed.set(
			((width / 2) - (rectUni.width() / 4)) - rectUni.width(),
			((height / 5) * 4) - (rectUni.height() / 2),
			((width / 2) - (rectUni.width() / 4)),
			((height / 5) * 4) + (rectUni.height() / 2));
		// menu row 1
		rectSett.set(
			(width / 2) + (rectUni.width() / 4),
			((height / 5) * 4) - (rectUni.height() / 2),
			((width / 2) + (rectUni.width() / 4) + rectUni.width()),
			((height / 5) * 4) + (rectUni.height() / 2));
		// Play sits left of the speed button, with a gap of half a button width.
		rectPlay.set(
			(rectPlaySpeed.left) - (rectUni.width() / 2) - rectUni.width(),
			rectSett.top,
			(rectPlaySpeed.left) - (rectUni.width() / 2),
			rectSett.bottom);
		rectExit.set(
			rectSett.right + (rectUni.width() / 2),
			rectSett.top,
			rectSett.right + (rectUni.width() / 2) + rectUni.width(),
			rectSett.bottom);
		// Bottom-right corner, inset by SPACE_W and moved left by a third of the icon's width.
		rectAds.set(
			width - SPACE_W - rectUniSmall.width() - (rectUniSmall.width() / 3),
			height - SPACE_W - rectUniSmall.height(),
			width - SPACE_W - (rectUniSmall.width() / 3),
			height - SPACE_W);
		// settings row, left side and centre
		rectGPGames.set(
			(width / 2f) - (rectUniSett.width() / 2f),
			rectSett.top,
			(width / 2f) + (rectUniSett.width() / 2f),
			rectSett.top + rectUniSett.height());
		// Jump, lang, music and sound each take their right edge from the left edge of the
		// previous icon, so the row grows leftward from the centred GPGames icon.
		rectJump.set(
			rectGPGames.left - rectUniSett.width(),
			rectSett.top,
			rectGPGames.left,
			rectSett.top + rectUniSett.height());
		rectLang.set(
			rectJump.left - rectUniSett.width(),
			rectSett.top,
			rectJump.left,
			rectSett.top + rectUniSett.height());
		rectMusic.set(
			rectLang.left - rectUniSett.width(),
			rectSett.top,
			rectLang.left,
			rectSett.top + rectUniSett.height());
		rectSound.set(
			rectMusic.left - rectUniSett.width(),
			rectSett.top,
			rectMusic.left,
			rectSett.top + rectUniSett.height());
		// Achievement and leaderboard sit just below GPGames, each centred on one of its vertical
		// edges.
		rectAchiev.set(
			rectGPGames.left - (rectUniTiny.width() / 2f),
			rectGPGames.bottom,
			rectGPGames.left + (rectUniTiny.width() / 2f),
			rectSett.top + rectUniSett.height() + rectUniTiny.height());
		rectLead.set(
			rectGPGames.right - (rectUniTiny.width() / 2f),
			rectGPGames.bottom,
			rectGPGames.right + (rectUniTiny.width() / 2f),
			rectSett.top + rectUniSett.height() + rectUniTiny.height());
		// settings row, right side
		rectWeb.set(
			rectGPGames.right,
			rectSett.top,
			rectGPGames.right + rectUniSett.width(),
			rectSett.top + rectUniSett.height());
		rectTwitter.set(
			rectWeb.right,
			rectSett.top,
			rectWeb.right + rectUniSett.width(),
			rectSett.top + rectUniSett.height());
		rectFb.set(
			rectTwitter.right,
			rectSett.top,
			rectTwitter.right + rectUniSett.width(),
			rectSett.top + rectUniSett.height());
		rectRate.set(
			rectFb.right,
			rectSett.top,
			rectFb.right + rectUniSett.width(),
			rectSett.top + rectUniSett.height());
		// Bottom-left corner, inset SPACE_W from both edges.
		rectBack.set(SPACE_W, height - SPACE_W - rectUniTiny.height(),
			SPACE_W + rectUniTiny.width(), height - SPACE_W);
		// character rect
		playerRectSrc.set(
			width / 10f,
			(rectStrip.top - rectSize + momentum),
			(width / 10f) + rectSize,
			rectStrip.top + momentum);
	}

	/**
	 * Moves the square only vertically, by momentum pixels; negative values move it up.
	 */
	private void movePlayer() {
		playerRectSrc.set(
			playerRectSrc.left,
			playerRectSrc.top + momentum,
			playerRectSrc.right,
			playerRectSrc.bottom + momentum);
	}

	/**
	 * The square's left edge is at a tenth of the width. With momentum at 0, its bottom edge rests
	 * on the strip's top.
	 */
	private void setGroundPos() {
		playerRectSrc.set(
			width / 10f,
			(rectStrip.top - rectSize + momentum),
			(width / 10f) + rectSize,
			rectStrip.top + momentum);
	}

	/**
	 * All rects have to exist before setRect() fills them and before initPaint() writes the text
	 * bounds into rectAppName and rectSlogan.
	 */
	private void initRect() {
		rectStrip = new RectF();
		rectUni = new Rect();
		rectUniSett = new Rect();
		rectUniSmall = new Rect();
		rectUniTiny = new Rect();
		rectPlay = new RectF();
		rectPlaySpeed = new RectF();
		rectSett = new RectF();
		rectExit = new RectF();
		rectSound = new RectF();
		rectMusic = new RectF();
		rectLang = new RectF();
		rectWeb = new RectF();
		rectTwitter = new RectF();
		rectFb = new RectF();
		rectRate = new RectF();
		rectBack = new RectF();
		rectGPGames = new RectF();
		rectJump = new RectF();
		rectAchiev = new RectF();
		rectLead = new RectF();
		rectAppName = new Rect();
		rectSlogan = new Rect();
		rectAds = new RectF();
		playerRectSrc = new RectF();
	}

	/**
	 * These keys must match the ones written in changeJump and changeLang.
	 * The defaults are the first language and the third jump icon.
	 */
	private void getPrefs() {
		// get prefs
		settings = context.getSharedPreferences(MyPrefs.PREFS, Context.MODE_PRIVATE);
		gameMusicState = settings.getBoolean(MyPrefs.GAME_MUSIC, true);
		soundEffectState = settings.getBoolean(MyPrefs.SOUND_EFFECT, true);
		// Read with a default of false when no value has been stored.
		isUnlocked = settings.getBoolean("unlockedBool", false);
		// The array's length is the wrap point for langPos in changeLang(), and its entries are
		// the ids stored under MyPrefs.LANG_ID.
		langId = context.getResources().getStringArray(R.array.lang_id);
		langPos = settings.getInt(MyPrefs.LANG_POS, 0);
		jumpPos = settings.getInt(MyPrefs.JUMP_POS, 2);
	}

	/**
	 * The tile grid is 20 columns by 16 rows, and the square's side is the smaller tile dimension,
	 * so it stays square. On a 1920x1080 screen, tileW is 96, tileH is 67.5, and rectSize is 67.5.
	 */
	private void calculateVars() {
		tileW = width / 20f;
		tileH = height / 16f;
		if (tileW < tileH) {
			rectSize = tileW;
		} else {
			rectSize = tileH;
		}
	}

	/**
	 * Measuring the title into rectAppName needs the title typeface and size already set on the
	 * paint, since those determine the bounds render() centres with. alphaCounter is reset here so
	 * the fade starts from fully transparent.
	 */
	private void initPaint() {
		/** Initialize Paint **/
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(COLOR_TXT);
		paint.setTypeface(tfTitle);
		paint.setTextSize(sizeTitle);
		paint.getTextBounds(txtAppName, 0, txtAppName.length(), rectAppName);

		paintSlogan = new Paint();
		paintSlogan.setAntiAlias(true);
		paintSlogan.setFilterBitmap(true);
		paintSlogan.setDither(true);
		paintSlogan.setStyle(Paint.Style.FILL);
		paintSlogan.setColor(COLOR_TXT);
		paintSlogan.setTypeface(tfNormal);
		paintSlogan.setTextSize(sizeSlogan);
		getTextRect();
		alphaCounter = 0;
	}

	/**
	 * Must be re-run whenever txtSlogan or paintSlogan changes, or render() centres the slogan
	 * using the old width.
	 */
	private void getTextRect() {
		paintSlogan.getTextBounds(txtSlogan, 0, txtSlogan.length(), rectSlogan);
	}

	/**
	 * A button acts only if the finger went down and came up inside the same rect. ACTION_DOWN
	 * marks the first rect hit in the current screen, and ACTION_UP checks both the rect and that
	 * mark, so sliding off a button cancels it. Hit-testing uses getRawX and getRawY, the position
	 * on the whole screen. Other actions such as moves are ignored.
	 */
	public void touchEvent(MotionEvent event) {
		// else-if chains mean at most one button is marked per press, the first match in this
		// order.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isMenuDisplaying) {
				if (rectPlay.contains((int) event.getRawX(), (int) event.getRawY())) {
					isPlayTouched = true;
				} else if (rectPlaySpeed.contains((int) event.getRawX(), (int) event.getRawY())) {
					isPlaySpeedTouched = true;
				} else if (rectSett.contains((int) event.getRawX(), (int) event.getRawY())) {
					isSettTouched = true;
				} else if (rectExit.contains((int) event.getRawX(), (int) event.getRawY())) {
					isExitTouched = true;
				} else if (rectAds.contains((int) event.getRawX(), (int) event.getRawY())) {
					isAdsTouched = true;
				}
			} else {
				if (rectSound.contains((int) event.getRawX(), (int) event.getRawY())) {
					isSoundTouched = true;
				} else if (rectMusic.contains((int) event.getRawX(), (int) event.getRawY())) {
					isMusicTouched = true;
				} else if (rectLang.contains((int) event.getRawX(), (int) event.getRawY())) {
					isLangTouched = true;
				} else if (rectJump.contains((int) event.getRawX(), (int) event.getRawY())) {
					isJumpTouched = true;
				} else if (rectWeb.contains((int) event.getRawX(), (int) event.getRawY())) {
					isWebTouched = true;
				} else if (rectTwitter.contains((int) event.getRawX(), (int) event.getRawY())) {
					isTwitterTouched = true;
				} else if (rectFb.contains((int) event.getRawX(), (int) event.getRawY())) {
					isFbTouched = true;
				} else if (rectRate.contains((int) event.getRawX(), (int) event.getRawY())) {
					isRateTouched = true;
				} else if (rectGPGames.contains((int) event.getRawX(), (int) event.getRawY())) {
					isGPGamesTouched = true;
				} else if (isGPGamesConnected && rectAchiev.contains((int) event.getRawX(), (int) event.getRawY())) {
					isAchievTouched = true;
				} else if (isGPGamesConnected && rectLead.contains((int) event.getRawX(), (int) event.getRawY())) {
					isLeadTouched = true;
				} else if (rectBack.contains((int) event.getRawX(), (int) event.getRawY())) {
					isBackTouched = true;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isMenuDisplaying) {
				// Play and the speed button differ only in the GameSpeed passed to playGame; both
				// refresh its texts before the state switches to GAME_RUNNING.
				if (rectPlay.contains((int) event.getRawX(), (int) event.getRawY()) && isPlayTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).gamePanel.playGame.reinitTxts();
					((MainActivity) context).gamePanel.playGame.setSpeed(GameSpeed.SPEED_SLOW);
					((MainActivity) context).gamePanel.switchState(GameState.GAME_RUNNING);
				} else if (rectPlaySpeed.contains((int) event.getRawX(), (int) event.getRawY()) && isPlaySpeedTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).gamePanel.playGame.reinitTxts();
					((MainActivity) context).gamePanel.playGame.setSpeed(GameSpeed.SPEED_FAST);
					((MainActivity) context).gamePanel.switchState(GameState.GAME_RUNNING);
				} else if (rectSett.contains((int) event.getRawX(), (int) event.getRawY()) && isSettTouched) {
					// Switches to the settings screen. Its flags were cleared on their last
					// release, so no button starts out pressed.
					isMenuDisplaying = false;
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
				} else if (rectExit.contains((int) event.getRawX(), (int) event.getRawY()) && isExitTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).gamePanel.closeApp();
				} else if (rectAds.contains((int) event.getRawX(), (int) event.getRawY()) && isAdsTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).startUnlockingApp();
				}
				// Clears every menu flag after any release, hit or not, so a stale press can't
				// fire later.
				isAdsTouched = false;
				isPlayTouched = false;
				isPlaySpeedTouched = false;
				isSettTouched = false;
				isExitTouched = false;
			} else {
				if (rectSound.contains((int) event.getRawX(), (int) event.getRawY()) && isSoundTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					// The new state is pushed to both gamePanel and playGame so the two stay in
					// step; render() picks the sound icon from this field.
					soundEffectState = !soundEffectState;
					((MainActivity) context).gamePanel.changeSoundState(soundEffectState);
					((MainActivity) context).gamePanel.playGame.setSoundEffectState(soundEffectState);
				} else if (rectMusic.contains((int) event.getRawX(), (int) event.getRawY()) && isMusicTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					gameMusicState = !gameMusicState;
					((MainActivity) context).gamePanel.changeMusicState(gameMusicState);
					((MainActivity) context).gamePanel.playGame.setGameMusicState(gameMusicState);
				} else if (rectLang.contains((int) event.getRawX(), (int) event.getRawY()) && isLangTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					// Also reloads the texts and re-measures the slogan, so the next render shows
					// the new language.
					changeLang();
				} else if (rectJump.contains((int) event.getRawX(), (int) event.getRawY()) && isJumpTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					changeJump();
				} else if (rectWeb.contains((int) event.getRawX(), (int) event.getRawY()) && isWebTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).openWebLink(MyPrefs.WEB_LINK);
				} else if (rectTwitter.contains((int) event.getRawX(), (int) event.getRawY()) && isTwitterTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).openWebLink("https://twitter.com/example_dev");
				} else if (rectFb.contains((int) event.getRawX(), (int) event.getRawY()) && isFbTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).callFbIntent();
				} else if (rectRate.contains((int) event.getRawX(), (int) event.getRawY()) && isRateTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).callRateIntent();
				} else if (rectGPGames.contains((int) event.getRawX(), (int) event.getRawY()) && isGPGamesTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).changeGamesState();
				} else if (rectAchiev.contains((int) event.getRawX(), (int) event.getRawY()) && isAchievTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).startAchievementIntent();
				} else if (rectLead.contains((int) event.getRawX(), (int) event.getRawY()) && isLeadTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).startLeaderBoardIntent();
				} else if (rectBack.contains((int) event.getRawX(), (int) event.getRawY()) && isBackTouched) {
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					// Returns to the main menu; isMenuDisplaying is the only state that changes.
					isMenuDisplaying = true;
				}
				// Every settings press flag is cleared after any release, whether or not a button
				// fired.
				isGameMusicState = false;
				isSoundTouched = false;
				isMusicTouched = false;
				isLangTouched = false;
				isJumpTouched = false;
				isWebTouched = false;
				isTwitterTouched = false;
				isFbTouched = false;
				isRateTouched = false;
				isGPGamesTouched = false;
				isLeadTouched = false;
				isAchievTouched = false;
				isBackTouched = false;
			}
		}
	}

	/**
	 * Advances the jump icon and wraps: 0→1→2→0. commit() writes the preference synchronously
	 * before returning.
	 */
	private void changeJump() {
		jumpPos++;
		if (jumpPos >= bmpJump.length) {
			jumpPos = 0;
		}
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putInt(MyPrefs.JUMP_POS, jumpPos);
		prefsEditor.commit();
	}

	/**
	 * Advances langPos, wraps at the length of lang_id, and stores both the id and its position.
	 * It then has MainActivity.content reload its text, re-reads the slogan and redoes the layout
	 * and slogan measurement. With eight ids, position 7 wraps to 0.
	 */
	public void changeLang() {
		langPos++;
		if (langPos >= langId.length) {
			langPos = 0;
		}
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putString(MyPrefs.LANG_ID, langId[langPos]);
		prefsEditor.putInt(MyPrefs.LANG_POS, langPos);
		prefsEditor.commit();
		MainActivity.content.loadText();
		initTexts();
		setRect();
		getTextRect();
	}

	/**
	 * Controls whether the achievement and leaderboard icons are shown and hit-tested, and which
	 * GPGames icon is drawn.
	 */
	public void setGPGamesConnected(boolean state) {
		isGPGamesConnected = state;
	}

	/**
	 * Lets callers restart or skip the fade-in; update() adds 15 per frame from this value and
	 * stops at 255.
	 */
	public void setAlphaCounter(int alphaCounter) {
		this.alphaCounter = alphaCounter;
	}
}
