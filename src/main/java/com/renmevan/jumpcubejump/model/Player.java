/*
 * Models the player cube of a side-scrolling jump game. Each update() moves playerRectSrc sideways
 * by speed and vertically by momentum while moving, then advances the waiting pulse, speed ramp,
 * fade and heavy-mode timers. Each render() first applies jump gravity through jumpPlayer, then
 * draws the cube (rotated while airborne), a height readout when above the screen, and the
 * explosion frames that end in restartPlayer. Every position change is followed by setCollRect, so
 * callers can test the bottom, right and top strips and report contacts through setOnGround,
 * hitByHead or shiftPlayer. jumpMom and dJumpMom stay 0 until initJumpMomentum is called.
 */
package com.renmevan.jumpcubejump.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.util.MyPrefs;

public class Player extends Entity {

	// Player vars
	private int playerColor;
	private boolean isFalling;
	private boolean isJumping;
	private boolean isDoubleJumping;
	/**
	 * Upward start momentum of a first jump, negative because canvas y grows downward.
	 */
	private float jumpMom;
	private float dJumpMom;
	private boolean canDoubleJump;
	private boolean isOnGround;
	private boolean isGodMode;

	// Exploding required vars
	private boolean isExploding;
	private Bitmap[] explArray;
	private int explInc;
	private int explCounter;

	// makes a fade effect
	private int alphaColor;
	private boolean colorIncreasing;

	// Collision rect vars
	private RectF bottomRect;
	private RectF rightRect;
	private RectF topRect;
	/**
	 * Thickness of the collision strips, a quarter of rectSize.
	 */
	private float rect_h;
	
	// Player rect vars
	private RectF playerRectSrc;

	/**
	 * Side of the square cube, the smaller of tileW and tileH.
	 */
	private float rectSize;

	private boolean isMoving;
	private boolean isWaiting;
	/**
	 * RGB hex placed after a two-digit alpha to build an ARGB colour string while waiting.
	 */
	private String waitingColor = "FFFFFF";
	private float jumpSpeed;
	
	// jumpTouched counter
	private int jumpCounter;

	// Floating text required vars
	private Rect rectText;
	private String textDist;
	private int textColor;
	private int textCounter;

	// Fade out and in vars;
	private int alphaCounter;
	private int fadeOutCounter;
	private boolean isDecreasing;
	private boolean hide;

	// Rotation vars
	private int rotateAngle;
	private int maxAngle;

	private float momentum;

	private Paint paint;
	private Typeface tfNormal;

	// flags
	private boolean isHeavyMode;
	private int heavyModeCounter;
	private static final int COLOR_HEAVY_MODE = Color.BLACK;
	
	private boolean isSpeedUp;
	private boolean isSlowDown;
	/**
	 * Extra horizontal pixels per update, ramped back to 0 by checkSpeed.
	 */
	private float speed;


	public Player(Context context, int width, int height, float wUnit,
			float hUnit) {

		this.context = context;
		this.width = width;
		this.height = height;

		this.tileW = wUnit;
		this.tileH = hUnit;

		// Order matters: initVars sets rectSize and rect_h before the bitmaps and rects are sized,
		// setCollRect needs the rects, and initPaint needs tfNormal.
		initVars();
		initBmp();
		initRect();
		setCollRect();
		initPaint();
	}

	@Override
	public void render(Canvas canvas) {

		// Calculate the jump gravity
		jumpPlayer();

		// Set player color and alpha
		if (isHeavyMode){
			paint.setColor(COLOR_HEAVY_MODE);
		}else if (hide){
			// Only the alpha changes, so the cube keeps whatever colour the paint last held.
			paint.setAlpha(alphaCounter); // 0 - 255
		}else if (isWaiting) {
			// alphaColor stays within 90..255, so it always gives two hex digits, e.g. 90 gives
			// "5a" and the colour "#5aFFFFFF".
			paint.setColor(Color.parseColor("#" + Integer.toHexString(alphaColor)
					+ waitingColor));
		} else {
			paint.setColor(playerColor);
			paint.setAlpha(isGodMode ? 100 : 255); // 0 - 255
		}

		// draw player
		if (playerRectSrc.right > 0 && playerRectSrc.bottom > 0
				&& playerRectSrc.top < height
				&& playerRectSrc.left < width 
				&& !isExploding) {

			// draw a rect
			if (!isJumping && !isDoubleJumping) {
				canvas.drawRect(playerRectSrc, paint);

			} else {
				// Rotate rect effect
				canvas.save();
				canvas.rotate(rotateAngle, playerRectSrc.centerX(),
						playerRectSrc.centerY());

				// Adds 5 degrees per frame up to maxAngle, so a first jump (90) turns over 18
				// frames and a double jump (180) over 36.
				rotateAngle += 5;
				if (rotateAngle > maxAngle) {
					rotateAngle = maxAngle;
				}

				canvas.drawRect(playerRectSrc, paint);
				canvas.restore();
			}
		}

		// Draw text of the player
		if (playerRectSrc.bottom < 0) {

			textCounter++;

			// The readout is refreshed every second frame; centerY -120 shows "120m".
			if (textCounter > 1) {
				textCounter = 0;
				textDist = (int) playerRectSrc.centerY() * -1 + "m";
			}

			paint.setColor(textColor);
			canvas.drawText(textDist,
					width / 2 - (rectText.width() / 2),
					rectText.height() + (rectText.height() / 2), 
					paint);
		}

		// Boom!
		if (isExploding) {
			
			// Each of the five frames is drawn for six calls (explInc 0 to 5), so the explosion
			// lasts 30 frames before the cube respawns.
			if (explCounter < 5) {
				canvas.drawBitmap(explArray[explCounter], playerRectSrc.centerX()
						- (explArray[0].getWidth() / 2f), playerRectSrc.centerY()
						- (explArray[0].getHeight() / 2f), paint);

				explInc++;

				if (explInc > 5) {
					explInc = 0;
					explCounter++;
				}

			} else {
				restartPlayer();
			}
		}

	}

	@Override
	public void update() {

		if (isOnGround) {
			momentum = 0;
		}

		if (isMoving) {
			// Vertical momentum is added here each update, on top of the step jumpPlayer applies
			// during render.
			playerRectSrc.set(playerRectSrc.left + speed,
					playerRectSrc.top + momentum,
					playerRectSrc.right + speed,
					playerRectSrc.bottom + momentum);

			setCollRect();
		}

		// fade in and fade out effect
		if (isWaiting) {
			updateColor();
		}
		
		checkSpeed();
		checkAlpha();
		
		// heavy mode
		if (isHeavyMode){
			heavyModeCounter++;
			
			// Heavy mode ends after 300 updates.
			if (heavyModeCounter >= (60*5)){
				isHeavyMode = false;
				heavyModeCounter = 0;
			}
		}

	}

	/**
	 * A hide cycle fades alpha from 255 to 0 by 5 per update (51 updates), holds it at 0 for 76
	 * updates, then fades back to 255 and clears hide.
	 */
	private void checkAlpha() {
		
		if (hide) {
			if (alphaCounter <= 0 && isDecreasing) {

				alphaCounter = 0;
				fadeOutCounter++;
				
				if (fadeOutCounter > 75) {
					fadeOutCounter = 0;
					isDecreasing = false;
				}
				
			} else if (isDecreasing) {
				alphaCounter -= 5;
			} else {

				alphaCounter += 5;
				
				if (alphaCounter >= 255){
					alphaCounter = 255;
					hide = false;
				}
			}
		}
	
	}

	private void checkSpeed() {
		
		if (isSpeedUp) {

			// speedUp starts at 4, so about 80 updates bring speed to 0; slowDown mirrors this
			// from -4, and both flags clear at 0.
			speed -= 0.05f;
			
			if (speed <= 0) {
				speed = 0;
				isSpeedUp = false;
				isSlowDown = false;
			}
		}
		
		if (isSlowDown) {

			speed += 0.05f;
			
			if (speed >= 0) {
				speed = 0;
				isSpeedUp= false;
				isSlowDown = false;
			}
		}
		
	}

	
// ----------------- Private methods -------------------

	private void initBmp() {
		// Five explosion frames, each scaled to twice the cube size.
		explArray = new Bitmap[5];
		explArray[0] = returnScaledBitmap(R.drawable.explosion_1, rectSize * 2);
		explArray[1] = returnScaledBitmap(R.drawable.explosion_2, rectSize * 2);
		explArray[2] = returnScaledBitmap(R.drawable.explosion_3, rectSize * 2);
		explArray[3] = returnScaledBitmap(R.drawable.explosion_4, rectSize * 2);
		explArray[4] = returnScaledBitmap(R.drawable.explosion_5, rectSize * 2);
	}

	private void initVars() {
		
		resetData();

		if (tileW < tileH) {
			rectSize = tileW;
		} else {
			rectSize = tileH;
		}

		rect_h = rectSize / 4;
		
		playerColor = Color.WHITE;
		textColor = Color.WHITE;

		// The font asset path comes from a string resource.
		tfNormal = Typeface.createFromAsset(context.getResources().getAssets(),
				context.getResources().getString(
						R.string.text_normal));
	}

	private void initRect() {

		// Spawns centred at one third of the width and one fifth of the height; restartPlayer uses
		// one tenth of the height instead.
		playerRectSrc = new RectF(width / 3f - rectSize / 2, height / 5f - rectSize / 2,
				width / 3f + rectSize / 2, height / 5f + rectSize / 2);

		bottomRect = new RectF();
		rightRect = new RectF();
		topRect = new RectF();
		rectText = new Rect();
		
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(playerColor);
		paint.setStyle(Paint.Style.FILL);

		paint.setTypeface(tfNormal);
		paint.setTextSize(tileH);

		textDist = "100m";
		paint.getTextBounds(textDist, 0, textDist.length(), rectText);
	}
	
	// ---------------- Public methods ----------------

	public RectF getPlayerRectSrc() {
		return playerRectSrc;
	}

	/**
	 * On collision with objects
	 */
	public void restartPlayer() {

		playerRectSrc.set(width / 3f - rectSize / 2, height / 10f - rectSize / 2,
				width / 3f + rectSize / 2, height / 10f + rectSize / 2);
		setCollRect();
		momentum = 0;
		isWaiting = true;
		isExploding = false;
	}

	/**
	 * transfer gravity values to the rect
	 */
	private void jumpPlayer() {

		// While waiting there is no vertical physics, so the cube hovers at its respawn point.
		if (!isWaiting){
			
			if (isJumping) {
				momentum += jumpSpeed;
	
				// Double jump unlocks once momentum passes jumpMom/2; with jumpMom -10 and
				// jumpSpeed 0.3 that takes 17 frames. With a negative jumpMom the first test also
				// holds for any positive momentum, so the first jump keeps accelerating downward
				// until setOnGround.
				if (momentum > jumpMom / 2) {
					canDoubleJump = true;
				} else if (momentum > 0) {
					isFalling = true;
					momentum = 0;
				}
	
				setNewPosition(momentum);
	
			} else if (isDoubleJumping) {
				momentum += jumpSpeed;
	
				// At the apex of a double jump the cube switches to falling with zero momentum.
				if (momentum > 0) {
					isFalling = true;
					momentum = 0;
				}
	
				setNewPosition(momentum);
	
			} else if (isFalling  && !isExploding) {
	
				// Falling gravity is 0.4 per frame, stronger than the 0.3 used while jumping.
				momentum += 0.4f;
				setNewPosition(momentum);
	
			}
		}

	}

	private void setNewPosition(float y) {
		// Keeps each downward step below the cube's height, e.g. a step of 45 with rectSize 40
		// becomes 38; upward steps are not limited.
		if (y >= rectSize) {
			y = rectSize - 2;
		}

		playerRectSrc.set(playerRectSrc.left, playerRectSrc.top + y,
				playerRectSrc.right, playerRectSrc.bottom + y);
		setCollRect();
	}

	// --------------- Setters / Getters  -----------------

	public void setFalling(boolean b) {
		this.isOnGround = false;
		this.isFalling = b;
	}

	public RectF getRightRect() {
		return rightRect;
	}

	public RectF getBottomRect() {
		return bottomRect;
	}
	
	public RectF getTopRect() {
		return topRect;
	}

	public boolean isJumping() {
		return isJumping;
	}

	public boolean isDoubleJumping() {
		return isDoubleJumping;
	}

	public boolean isGodMode(){
		return isGodMode;
	}

	public void pressedJumped(boolean touched) {

		// A first press starts a jump; a second press works only after canDoubleJump is set, and
		// further presses do nothing until setOnGround clears isJumping. Heavy mode swaps in
		// fixed, weaker momenta.
		if (touched) {
			if (!isJumping) {
				rotateAngle = 0;
				maxAngle = 90;
				isOnGround = false;
				isJumping = true;
				
				jumpCounter++;

				canDoubleJump = false;
				isDoubleJumping = false;
				isFalling = false;

				if (isHeavyMode){
					momentum = -7.5f;
				}else{
					momentum = jumpMom;
				}
				
			} else if (!isDoubleJumping && canDoubleJump) {
				maxAngle = 180;
				
				jumpCounter++;

				canDoubleJump = false;
				isDoubleJumping = true;
				
				if (isHeavyMode){
					momentum = -4.5f;
				}else{
					momentum = dJumpMom;
				}
			}
		}
	}

	/**
	 * must be sent when colides with blocks
	 * 
	 * @param floorY
	 */
	public void setOnGround(float floorY) {
		
		isFalling = false;
		isJumping = false;
		isDoubleJumping = false;
		isOnGround = true;
		momentum =0;

		// Places the bottom one pixel below floorY, so the cube overlaps the floor by a pixel.
		playerRectSrc.set(playerRectSrc.left, floorY + 1 - rectSize,
				playerRectSrc.right, floorY + 1);

		setCollRect();
	}

	private void updateColor() {
		if (colorIncreasing) {
			// Pulses alpha between 90 and 255 in steps of 15.
			alphaColor += 15;

			if (alphaColor > 255) {
				alphaColor = 255;
				colorIncreasing = false;
			}
		} else {
			alphaColor -= 15;
			if (alphaColor < 90) {
				alphaColor = 90;
				colorIncreasing = true;
			}
		}
	}

	private void setCollRect() {

		// With rectSize 40 (rect_h 10) the bottom and top strips are 20 wide and 10 tall, inset 10
		// from each side; the right strip is 10 wide and 2 tall at mid-height.
		bottomRect.set(playerRectSrc.left + rect_h, playerRectSrc.bottom
				- rect_h, playerRectSrc.right - rect_h, playerRectSrc.bottom);

		rightRect.set(playerRectSrc.right - rect_h, playerRectSrc.centerY() - 1f,
				playerRectSrc.right, playerRectSrc.centerY() + 1f);

		topRect.set(playerRectSrc.left + rect_h, playerRectSrc.top, 
				playerRectSrc.right - rect_h, playerRectSrc.top + rect_h);

	}

	public void setGodMode(boolean isGodMode) {
		this.isGodMode = isGodMode;
	}

	public boolean isFalling() {
		return isFalling;
	}

	public void shiftPlayer(float bottomRectRight) {
		// Moves the cube so its right edge sits at the given x, keeping its width.
		playerRectSrc.left = bottomRectRight - rectSize;
		playerRectSrc.right = bottomRectRight;
		setCollRect();
	}

	public void movePlayer(float diff) {
		playerRectSrc.left = playerRectSrc.left - diff;
		playerRectSrc.right = playerRectSrc.right - diff;
		setCollRect();
	}

	public void hitByHead() {
		// A small downward momentum and the falling flag send the cube down right after a head
		// hit.
		momentum = 1;
		isFalling = true;
	}
	
	public void initNewLive() {
		// Starts the explosion; render runs restartPlayer once the animation ends.
		isExploding = true;
		isJumping = false;
		isDoubleJumping = false;
		isHeavyMode = false;
		hide = false;
		speed = 0;
		explInc = 0;
		explCounter = 0;
		momentum = 0;
	}

	public boolean isWaiting() {
		return isWaiting;
	}

	public void startGame() {
		// Nudges the cube down by 0.4 and starts motion, which also ends waiting.
		momentum += 0.4;
		setNewPosition(momentum);
		setMoving(true);
	}

	public void highJump() {

		isOnGround = false;
		isJumping = false;
		canDoubleJump = false;
		isDoubleJumping = false;
		isFalling = false;
		// With every jump and falling flag cleared, jumpPlayer changes nothing, so momentum stays
		// -20 and update lifts the cube 20 pixels per frame until setFalling or a contact call
		// changes the state.
		momentum = -20;
	}

	public boolean isExploding() {
		return isExploding;
	}

	public void heavyMode() {
		// Stops the speed ramp flags but leaves the speed value as it is.
		isHeavyMode = true;
		heavyModeCounter = 0;
		isSpeedUp = false;
		isSlowDown = false;
	}
	
	public void speedUp() {
		speed = 4f;
		isSpeedUp = true;
		isSlowDown = false;
	}
	
	public void slowDown() {
		speed = -4f;
		isSpeedUp = false;
		isSlowDown = true;
	}

	public void hide() {
		alphaCounter = 255;
		isDecreasing = true;
		hide = true;
	}
	
	public void setMoving(boolean b) {
		this.isMoving = b;
		// Waiting is always the opposite of moving.
		isWaiting = !b;
	}

	public void resetData() {
		
		// Resets flags and counters only; the position and sizes are kept.
		isFalling = true;
		isJumping = false;
		isDoubleJumping = false;
		isOnGround = false;
		isGodMode = false;

		colorIncreasing = true;

		isMoving = false;
		isWaiting = true;

		alphaColor = 90;
		jumpSpeed = 0.3f;

		canDoubleJump = false;

		isExploding = false;
		explInc = 0;
		explCounter = 0;
		
		jumpCounter = 0;
		momentum = 0;
		
	}

	public int getJumpCounter() {
		return jumpCounter;
	}

	public void initJumpMomentum(){
		
		SharedPreferences settingsSP = context.getSharedPreferences(
				MyPrefs.PREFS, Context.MODE_PRIVATE);
		// Defaults to 2 when unset; any other stored value leaves the previous momenta unchanged.
		int jumpPos = settingsSP.getInt(MyPrefs.JUMP_POS, 2);
		
		if (jumpPos == 0){
			jumpMom = -6;
			dJumpMom = -3;
		}else if (jumpPos == 1){
			jumpMom = -8;
			dJumpMom = -4;
		}else if (jumpPos == 2){
			jumpMom = -10;
			dJumpMom = -6;
		}
		
	}
}
