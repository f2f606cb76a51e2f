/*
 * Runs one play session: it builds the scene objects from a screen grid, then each frame draws
 * them, advances them and resolves collisions between the player, platforms, coins and the special
 * platform. Touch input is routed to one of three modes, playing, paused or game over, depending
 * on which overlay is showing. Losing a life freezes the scrolling objects, and the last life ends
 * in a game-over that saves best records to shared preferences. Lives, score, coins and level are
 * kept in the gui object, and the palette index and chosen speed are kept here.
 */
package com.renmevan.jumpcubejump.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.enumType.CoinType;
import com.renmevan.jumpcubejump.enumType.GameSpeed;
import com.renmevan.jumpcubejump.enumType.GameState;
import com.renmevan.jumpcubejump.enumType.PlatformType;
import com.renmevan.jumpcubejump.enumType.SpecialState;
import com.renmevan.jumpcubejump.main.MainActivity;
import com.renmevan.jumpcubejump.model.Background;
import com.renmevan.jumpcubejump.model.Coin;
import com.renmevan.jumpcubejump.model.CoinText;
import com.renmevan.jumpcubejump.model.Controller;
import com.renmevan.jumpcubejump.model.Data;
import com.renmevan.jumpcubejump.model.GameOver;
import com.renmevan.jumpcubejump.model.Gui;
import com.renmevan.jumpcubejump.model.Pause;
import com.renmevan.jumpcubejump.model.Platform;
import com.renmevan.jumpcubejump.model.Player;
import com.renmevan.jumpcubejump.model.SpecialPlatform;
import com.renmevan.jumpcubejump.model.Sprite;
import com.renmevan.jumpcubejump.util.MyPrefs;

public class PlayGame extends Sprite{

	private final Context context;

	// game assets
	private Background bg;
	/**
	 * Public so outside code can ask whether the game-over overlay is showing.
	 */
	public GameOver gameOver;
	public Pause pauseScreen;
	private Paint paint;
	private Player player;
	private Gui gui;
	private Platform platform;
	private Controller controller;
	private Coin coin;
	private CoinText coinText;
	private SpecialPlatform specialPlatform;

	// var and counter
	private float tileW, tileH;
	/**
	 * Index of the next Data.colors row to apply; it wraps back to 0 after the last row.
	 */
	private int colorCounter;
	/**
	 * Scratch flag for one checkCollision pass: it starts true and is cleared by any counted
	 * platform contact.
	 */
	private boolean isFalling;
	
	/**
	 * Set only by setSpeed; NEW_LEVEL pickups read it to lower the score counter in slow mode.
	 */
	private GameSpeed speedType;
	private SharedPreferences settings;
	
	private boolean gameMusicState;
	private boolean soundEffectState;

	public PlayGame(Context context) {
		super(context);
		this.context = context;
		
		// Order matters: the tile sizes must exist before initGame hands them to every object, and
		// initGame's setNewColor reads colorCounter.
		getPrefs();
		calculateTiles();
		initVariables();
		initGame();
	}
	
	private void calculateTiles() {
		// The screen is split into a 20 by 16 grid, so a 1920x1080 screen gives tiles of 96 by
		// 67.5 pixels.
		tileW = width/20f;
		tileH = height/16f;
	}
	
	private void initGame(){
		bg = new Background(context, width, height);
		player = new Player(context, width, height, tileW, tileH);
		gui = new Gui(context, width, height, tileW, tileH);
		platform = new Platform(context, width, height, tileW, tileH);
		controller = new Controller(context, width, height, tileW, tileH);
		coin = new Coin(context, width, height, tileW, tileH, gui);
		coinText = new CoinText(context, width, height, tileW, tileH);
		// The special platform gets the platform object, so platform must be built first.
		specialPlatform = new SpecialPlatform(context, width, height, tileW, tileH, platform);
		pauseScreen = new Pause(context, width, height, tileW, tileH);
		gameOver = new GameOver(context, width, height, tileW, tileH);
		
		setNewColor();
	}
	
	/**
	 * Column 0 of the current row colours the background and column 1 the platforms. With three
	 * rows, a counter of 2 uses row 2, becomes 3, then wraps to 0. Each call also raises the gui
	 * level, including the call made at start-up and on restart.
	 */
	private void setNewColor(){
		bg.setColor(Data.colors[colorCounter][0]);
		platform.setColor(Data.colors[colorCounter][1]);
		colorCounter++;
		if(colorCounter >= Data.colors.length){
			colorCounter = 0;
		}
		gui.increaseLevel();
	}

	private void initVariables() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		colorCounter = 0;
	}

	/**
	 * Draws back to front: background first, then play objects, controls and HUD, with the pause
	 * and game-over overlays last so they cover everything. Nothing is drawn while isRunning is
	 * false.
	 */
	public void render(Canvas c) {
		if(isRunning){			
			bg.render(c);
			coin.render(c);
			platform.render(c);
			specialPlatform.render(c);
			coinText.render(c);
			player.render(c);
			controller.render(c);
			gui.render(c);
			pauseScreen.render(c);
			gameOver.render(c);
		}
	}
	
	private void getPrefs(){
		settings = context.getSharedPreferences(MyPrefs.PREFS, Context.MODE_PRIVATE);
		// Both settings default to true when they have never been saved.
		gameMusicState = settings.getBoolean(MyPrefs.GAME_MUSIC, true);
		soundEffectState = settings.getBoolean(MyPrefs.SOUND_EFFECT, true);
	}

	public void update() {
		if(isRunning){			
			bg.update();
			platform.update();
			specialPlatform.update();
			coinText.update();
			coin.update();
			player.update();
			gui.update();
			pauseScreen.update();
			gameOver.update();
			
			// No collisions are resolved while the player waits for the first touch.
			if(!player.isWaiting()){
				checkCollision();
			}
		}
	}
	
	/**
	 * Resolves platform contacts first, then falling off screen, then coin pickups, then the
	 * special platform. Contacts are ignored in god mode or while exploding, so holding the fall
	 * button leaves isFalling true and the player drops through platforms.
	 */
	private void checkCollision(){
		isFalling = true;
		for(int i = 0; i < platform.getPlatforms().size(); i++){
			RectF rectF = platform.getPlatforms().get(i);
			if(rectF.right > 0 || rectF.left < width){				
				if(player.getPlayerRectSrc().intersects(rectF.left, rectF.top, rectF.right, rectF.bottom)){
					if(!player.isGodMode() && !player.isExploding()){
						// player can't fall as it is touching something
						isFalling = false;
						
						// Being fully enclosed by a platform costs a life instead of being pushed
						// out.
						if(rectF.contains(player.getPlayerRectSrc()) && !player.isExploding()){
							// player is fully inside a platform
							playerLoseLife();
						}else{
							if(player.getBottomRect().intersects(rectF.left, rectF.top, rectF.right, rectF.bottom)){
								if(player.isFalling()){
									player.setOnGround(rectF.top);
								}
							}
							
							if(player.getTopRect().intersects(rectF.left, rectF.top, rectF.right, rectF.bottom)){
								player.hitByHead();
							}else if(player.getBottomRect().intersects(rectF.left, rectF.top, rectF.right, rectF.bottom)){
								// When the feet touch a platform, the following platform in the
								// list is checked too. Meeting its left side with the right edge
								// pushes the player back to that edge, a wall on the current
								// platform while not falling does the same, and otherwise the
								// player stands on the current top.
								RectF rectFNext = platform.getPlatforms().get(i+1);
								if(player.getRightRect().intersects(rectFNext.left, rectFNext.top, rectFNext.right, rectFNext.bottom)){
									player.shiftPlayer(rectFNext.left);
								} else if(player.getRightRect().intersects(rectF.left, rectF.top, rectF.right, rectF.bottom) && !player.isFalling()){
									player.shiftPlayer(rectF.left);
								}else{
									player.setOnGround(rectF.top);
								}
							}else if(player.getRightRect().intersects(rectF.left, rectF.top, rectF.right, rectF.bottom)){
								player.shiftPlayer(rectF.left);
							}
						}
					}
				}
			}
		}
		// Only set, never cleared here; landing is done through setOnGround.
		if(isFalling){
			player.setFalling(true);
		}
		
		// Leaving past the left edge or dropping below the bottom costs a life once; the exploding
		// check stops repeat losses.
		if(player.getPlayerRectSrc().right < 0 || player.getPlayerRectSrc().top > height){
			if(!player.isExploding()){
				playerLoseLife();
			}
		}
		
		// collision with coins
		for(int i = 0; i < coin.getCoins().size(); i++){
			PointF p = coin.getCoins().get(i);
			// The coin hitbox is the coin bitmap's size placed at the coin's point, and coins
			// cannot be picked up in god mode.
			if(!player.isGodMode() && player.getPlayerRectSrc().intersects(p.x, p.y,
					p.x + coin.getCoinBmp().getWidth(), p.y + coin.getCoinBmp().getHeight())){
				// take new coin
				if(coin.getCoinType(i) == CoinType.POINT){
					gui.consumePoint();
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_pick_coin);
				}else if(coin.getCoinType(i) == CoinType.LIFE){
					// The life is always added; the text is shown when a lost life comes back.
					if(gui.hasLostLive()){
						// just show a text to the user
						coinText.setType(coin.getCoinType(i));
					}
					gui.increaseLife();
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_new_life);
				}else if(coin.getCoinType(i) == CoinType.SLOW){
					player.slowDown();
					coinText.setType(coin.getCoinType(i));
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_slowdown);
				}else if(coin.getCoinType(i) == CoinType.SPEED){
					player.speedUp();
					coinText.setType(coin.getCoinType(i));
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_speedup);
				}else if(coin.getCoinType(i) == CoinType.HEAVY){
					player.heavyMode();
					coinText.setType(coin.getCoinType(i));
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_heavy);
				}else if(coin.getCoinType(i) == CoinType.NEW_LEVEL){
					// increase the speed of game
					setNewColor();
					// Each new level adds 1 to the scroll speed of platforms, special platform and
					// coins, so a slow game starting at 5 moves at 6 after one level.
					platform.increaseGameSpeed(1f);
					specialPlatform.increaseGameSpeed(1f);
					coin.increaseGameSpeed(1f);
					coinText.setType(coin.getCoinType(i));
					
					if(speedType == GameSpeed.SPEED_SLOW){
						gui.decreaseScoreCounter();
					}
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_new_level);
				}else if(coin.getCoinType(i) == CoinType.SHOW_HIDE){
					player.hide();
					coinText.setType(coin.getCoinType(i));
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_show_hide);
				}
				
				// Every collected coin is moved to a new position by index, so the list size stays
				// the same during the loop.
				coin.resetPos(p, i);
			}
		}
		
		// collision with special platform
		if(!player.isGodMode() && player.getBottomRect().intersect(specialPlatform.getRectDest().left, specialPlatform.getRectDest().top,
				specialPlatform.getRectDest().right, specialPlatform.getRectDest().bottom)){
			// The special platform's effect applies only when the player's feet touch it and god
			// mode is off.
			if(specialPlatform.getState() == SpecialState.JUMP){
				player.highJump();
				((MainActivity) context).gamePanel.playEffect(R.raw.sfx_platform_jump);
			}else if(specialPlatform.getState() == SpecialState.SPEED){
				player.movePlayer(-10f);
				((MainActivity) context).gamePanel.playEffect(R.raw.sfx_speedup);
			}else if(specialPlatform.getState() == SpecialState.SLOW){
				player.movePlayer(3f);
				((MainActivity) context).gamePanel.playEffect(R.raw.sfx_slowdown);
			}
		}
	}
	
	private void playerLoseLife(){
		// The life is removed before the check, so hasLive tells whether any life is left after
		// this loss.
		gui.loseLive();
		if(gui.hasLive()){
			coin.setMoving(false);
			platform.setMoving(false);
			specialPlatform.setMoving(false);
			player.initNewLive();
			((MainActivity) context).gamePanel.playEffect(R.raw.sfx_explosion);
		}else{
			displayGameOverScreen();
			((MainActivity) context).gamePanel.playEffect(R.raw.sfx_game_over);
		}
	}
	
	/**
	 * True resumes all moving objects and hides the pause overlay; false freezes them and shows
	 * it.
	 */
	public void changeGameState(boolean b){
		coin.setMoving(b);
		platform.setMoving(b);
		specialPlatform.setMoving(b);
		gui.setMoving(b);
		player.setMoving(b);
		
		pauseScreen.displayScreen(!b);
	}
	
	public void displayGameOverScreen(){
		coin.setMoving(false);
		platform.setMoving(false);
		specialPlatform.setMoving(false);
		gui.setMoving(false);
		player.setMoving(false);
		
		long coinsCounter = gui.getCoinCounter();
		long scoreCounter = gui.getScoreCounter();
		long levelCounter = gui.getLevelCounter();
		
		// Stored records default to 0, so any positive result beats them on a first game.
		long bestScore = settings.getLong(MyPrefs.BEST_SCORE, 0l);
		long bestCoin = settings.getLong(MyPrefs.BEST_COINS, 0l);
		long bestLevel = settings.getLong(MyPrefs.BEST_LEVEL, 0l);
		long crashCounter = settings.getLong(MyPrefs.FAIL_COUNTER, 0l);
		
		SharedPreferences.Editor editor = settings.edit();
		// The fail counter is raised on every game over, record or not.
		editor.putLong(MyPrefs.FAIL_COUNTER, ++crashCounter);
		
		if(coinsCounter > bestCoin){
			editor.putLong(MyPrefs.BEST_COINS, coinsCounter);
		}
		if(scoreCounter > bestScore){
			editor.putLong(MyPrefs.BEST_SCORE, scoreCounter);
			// Stored before the achievements and the leaderboard read it.
			editor.commit();
			((MainActivity)context).unlockBestAchievements();
			((MainActivity)context).submitScore(true, MyPrefs.BEST_SCORE_BOOL, MyPrefs.BEST_SCORE, R.string.leaderboard_best_score);
		}
		if(levelCounter > bestLevel){
			editor.putLong(MyPrefs.BEST_LEVEL, levelCounter);
			editor.commit();
			((MainActivity)context).unlockLevelAchievement();
			((MainActivity)context).submitScore(true, MyPrefs.BEST_LEVEL_BOOL, MyPrefs.BEST_LEVEL, R.string.leaderboard_best_level);
		}
		
		// This final commit also saves the fail counter and best coins when neither the score nor
		// the level beat its record.
		editor.commit();
		
		((MainActivity)context).unlockFailAchievement();
		
		// Uses the best values read before the edits, so it fires only when this run set a new
		// score or level record.
		if((scoreCounter > bestScore) || (levelCounter > bestLevel)){
			platform.reinitTxt();
		}
		
		gameOver.setJumps(player.getJumpCounter());
		gameOver.setCoin(coinsCounter);
		gameOver.setScore(scoreCounter);
		gameOver.setLevel(levelCounter);
		gameOver.displayScreen(true);
	}
	
	/**
	 * Resets every component, then sets the palette back to row 0. Because setNewColor runs after
	 * gui.resetData, the level is raised once again just as it is at start-up.
	 */
	public void restartGame(){
		coin.resetData();
		coin.restart();
		platform.resetData();
		platform.restart();
		specialPlatform.resetData();
		specialPlatform.generateNew(true);
		gui.resetData();
		player.resetData();
		player.restartPlayer();
		colorCounter = 0;
		setNewColor();
		
		if(pauseScreen.isShowing()){
			pauseScreen.displayScreen(false);
		}
		if(gameOver.isShowing()){
			gameOver.displayScreen(false);
		}
		
		((MainActivity) context).gamePanel.changeStateGameMusicRepeatly(gameMusicState);
	}

	/**
	 * Which branch handles the event depends on the overlays: playing input when neither shows,
	 * else pause buttons, else game-over buttons. All hit tests use raw screen coordinates cast to
	 * int.
	 */
	public void touchEvent(MotionEvent event) {
		// The fall and jump buttons are re-evaluated on every event, so their state follows where
		// the touch is now rather than only where it began.
		if(!player.isWaiting() && !player.isExploding() && !pauseScreen.isShowing() && !gameOver.isShowing()){
			// handle on-screen controller
			if(controller.getFallRectDest().contains((int) event.getRawX(), (int) event.getRawY())){
				controller.setFalling(true);
				player.setGodMode(true);
			}else{
				controller.setFalling(false);
				player.setGodMode(false);
			}
			if(controller.getJumpRectDest().contains((int) event.getRawX(), (int) event.getRawY())){
				controller.setJumping(true);
				player.pressedJumped(true);
			}else{
				controller.setJumping(false);
				player.pressedJumped(false);
			}
		}
		
		if(!pauseScreen.isShowing() && !gameOver.isShowing()){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// The first ACTION_DOWN after a restart or a new life sets all scrolling objects
				// moving.
				if(player.isWaiting() && !player.isExploding()){
					player.startGame();
					platform.setMoving(true);
					specialPlatform.setMoving(true);
					coin.setMoving(true);
					gui.setMoving(true);
				}
				
				if(controller.getMenuRectDest().contains((int) event.getRawX(), (int) event.getRawY())){
					controller.setMenuTouched(true);
				}else{
					controller.setMenuTouched(false);
				}
				
			} else if(event.getAction() == MotionEvent.ACTION_UP){
				// A button acts only when ACTION_DOWN set its flag and ACTION_UP lands inside the
				// same button, so sliding off before release cancels it.
				if(controller.isMenuTouched() && controller.getMenuRectDest().contains((int) event.getRawX(), (int) event.getRawY())){
					changeGameState(false);
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
				}
				controller.setMenuTouched(false);
			}
		}else if(pauseScreen.isShowing()){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(pauseScreen.getRectContDest().contains((int) event.getRawX(), (int) event.getRawY())){
					pauseScreen.isContinueTouched = true;
				}else if(pauseScreen.getRectRestDest().contains((int) event.getRawX(), (int) event.getRawY())){
					pauseScreen.isRestartTouched = true;
				}else if(pauseScreen.getRectMenuDest().contains((int) event.getRawX(), (int) event.getRawY())){
					pauseScreen.isMenuTouched = true;
				}
			} else if(event.getAction() == MotionEvent.ACTION_UP){
				if(pauseScreen.getRectContDest().contains((int) event.getRawX(), (int) event.getRawY()) && pauseScreen.isContinueTouched){
					changeGameState(true);
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
				}else if(pauseScreen.getRectRestDest().contains((int) event.getRawX(), (int) event.getRawY()) && pauseScreen.isRestartTouched){
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					restartGame();
				}else if(pauseScreen.getRectMenuDest().contains((int) event.getRawX(), (int) event.getRawY()) && pauseScreen.isMenuTouched){
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).gamePanel.switchState(GameState.GAME_MENU);
				}
				// Every flag is cleared on release, whether or not a button fired.
				pauseScreen.isContinueTouched = false;
				pauseScreen.isRestartTouched = false;
				pauseScreen.isMenuTouched = false;
			}
		}else if(gameOver.isShowing()){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(gameOver.getRectRestDest().contains((int) event.getRawX(), (int) event.getRawY())){
					gameOver.isRestartTouched = true;
				}else if(gameOver.getRectMenuDest().contains((int) event.getRawX(), (int) event.getRawY())){
					gameOver.isMenuTouched = true;
				}
			} else if(event.getAction() == MotionEvent.ACTION_UP){
				if(gameOver.getRectRestDest().contains((int) event.getRawX(), (int) event.getRawY()) && gameOver.isRestartTouched){
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					restartGame();
				}else if(gameOver.getRectMenuDest().contains((int) event.getRawX(), (int) event.getRawY()) && gameOver.isMenuTouched){
					((MainActivity) context).gamePanel.playEffect(R.raw.sfx_button_click);
					((MainActivity) context).gamePanel.switchState(GameState.GAME_MENU);
				}
				gameOver.isRestartTouched = false;
				gameOver.isMenuTouched = false;
			}
		}
	}
	
	/**
	 * Releases both on-screen buttons and the player's matching input states at once.
	 */
	public void disableController(){
		controller.setJumping(false);
		controller.setFalling(false);
		player.pressedJumped(false);
		player.setGodMode(false);
	}
	
	/**
	 * Resets the alpha counter to 0 for the background, gui and platforms only.
	 */
	public void setAlphaCounter(){
		bg.setAlphaCounter(0);
		gui.setAlphaCounter(0);
		platform.setAlphaCounter(0);
	}
	
	public void reinitTxts(){
		platform.reinitTxt();
		gui.reinitTxt();
		coinText.reinitTxt();
		pauseScreen.reinitTxt();
		gameOver.reinitTxt();
	}
	
	/**
	 * Slow mode scrolls at 5 with random platforms and a score maximum of 5; fast mode scrolls at
	 * 15 with separated platforms and a maximum of 2. Any other value changes nothing, not even
	 * speedType.
	 */
	public void setSpeed(GameSpeed gameSpeed){
		if(gameSpeed == GameSpeed.SPEED_SLOW){
			speedType = gameSpeed;
			
			coin.setSpeed(5f);
			player.initJumpMomentum();
			platform.setSpeed(5f);
			platform.setType(PlatformType.PLATFORM_RANDOM);
			specialPlatform.setSpeed(5f);
			gui.setScoreMax(5);
			
			((MainActivity)context).unlockAchievement(MyPrefs.PLAY_MODE_NORMAL_BOOL,R.string.achievement_normal_mode);
		}else if(gameSpeed == GameSpeed.SPEED_FAST){
			speedType = gameSpeed;
			
			coin.setSpeed(15f);
			player.initJumpMomentum();
			platform.setSpeed(15f);
			platform.setType(PlatformType.PLATFORM_SEPARATED);
			specialPlatform.setSpeed(15f);
			gui.setScoreMax(2);
			
			((MainActivity)context).unlockAchievement(MyPrefs.PLAY_MODE_FAST_BOOL,R.string.achievement_fast_mode);
		}
	}
	
	public void setGameMusicState(boolean gameMusicState){
		this.gameMusicState = gameMusicState;
	}
	
	/**
	 * Stored only; the collision code plays effects without reading this flag.
	 */
	public void setSoundEffectState(boolean soundEffectState){
		this.soundEffectState = soundEffectState;
	}
}
