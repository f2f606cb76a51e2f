package com.renmevan.jumpcubejump.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.enumType.GameState;
import com.renmevan.jumpcubejump.model.Data;
import com.renmevan.jumpcubejump.model.Promo;
import com.renmevan.jumpcubejump.screen.IntroScreen;
import com.renmevan.jumpcubejump.screen.MenuScreen;
import com.renmevan.jumpcubejump.screen.PlayGame;
import com.renmevan.jumpcubejump.util.MyPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Surface view that owns the screens, both media players and the loop thread; state decides which
 * screen updates, renders and gets touches.
 */
public class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * MediaPlayer volumes range from 0.0 to 1.0 per channel.
	 */
	public static final float DEFAULT_VOLUME_EFFECT = 0.60f;
	public static final float DEFAULT_VOLUME_MUSIC = 0.40f;
	
	private MainThread thread;
	
	//Game State Variables
	public GameState state = GameState.INTRO;
		
	//Variables
	private boolean firstTimeInitialized;
	
	//Screens
	public IntroScreen introScreen;
	public MenuScreen menuScreen;
	public PlayGame playGame;
	public Promo promo;

	//Volume
	private boolean soundEffectState, gameMusicState;

	//Music
	public MediaPlayer playerGameMusic = null;		//Game Music
	public MediaPlayer playerSoundEffect = null;	//Sound effects

	//GPlays
	private boolean isGPlayConnected;

	//Shared Preferences
	private SharedPreferences settings;
	private boolean unlockedApp;
	
	private Context context;
	
	//Music Shuffle
	private ArrayList<Integer> gameMusic;
	private int musicCounter;
	
	//Change Sound Effect State
	public void changeSoundState(boolean soundState) {
		//Set the local variable
		soundEffectState = soundState;

		//Set the values to the shared preferences
		SharedPreferences settings = context.getSharedPreferences(MyPrefs.PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(MyPrefs.SOUND_EFFECT, soundEffectState);

		// Commit the edits
		editor.commit();
	}

	/**
	 * Turning music on always restarts the menu track from the beginning, whatever the current
	 * state.
	 */
	public void changeMusicState(boolean musicState) {
		//Set the local variable
		gameMusicState = musicState;

		//Change the state of the music not repeatedly
		changeStateGameMusic(gameMusicState, R.raw.music_menu);

		//Set the values to the shared preferences
		SharedPreferences settings = context.getSharedPreferences(MyPrefs.PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(MyPrefs.GAME_MUSIC, gameMusicState);

		// Commit the edits
		editor.commit();
	}
	
	/**
	 * Preferences are read before any music or screen is set up; the thread is only created here
	 * and is started in surfaceCreated().
	 */
	public MainGamePanel(Context context)
	{
		super(context);
		
		this.context = context;
				
		//Get all the Values
		getValues();	
		
		//Set the Music array to Shuffle it
		initMusic();
		
		//Initialize all the object of the view
		initObjects();
		
		//Add the callback to get the events of the surface ie: Surface Created
		getHolder().addCallback(this);
		
		//Create the thread from the MainThread class
		thread = new MainThread(getHolder(), this);
		
		// make gamePanel focusable so it can handle events
		setFocusable(true);
	}

	/**
	 * Working copy of Data.gameMusic, shuffled with a time seed; musicCounter points at the next
	 * track. If the list is empty, get(0) throws, and the caller only logs it.
	 */
	private void initMusic() {
		gameMusic = new ArrayList<Integer>(Data.gameMusic.length);
		
		for(int music : Data.gameMusic) {
			gameMusic.add(music);
		}
		
		long seed = System.nanoTime();
        Collections.shuffle(gameMusic, new Random(seed));
        
		musicCounter = 0;
	}
	
	private void initObjects() {	
		//Initialize all the screens
		promo = new Promo(context);
		introScreen = new IntroScreen(context);
		menuScreen = new MenuScreen(context);
		playGame = new PlayGame(context);
	}
	
	private void getValues() {		
		//Get the settings
		settings = context.getSharedPreferences(MyPrefs.PREFS, Context.MODE_PRIVATE);
		
		gameMusicState = settings.getBoolean(MyPrefs.GAME_MUSIC, true);
		soundEffectState = settings.getBoolean(MyPrefs.SOUND_EFFECT, true);
	}
	
	//Functions for the screen
	public boolean backPressed() {
		boolean ret = false;
		
		if(state == GameState.INTRO)
		{
			introScreen.isSoundPlaying = true;
			state = GameState.GAME_MENU;
			firstTimeInitialized = false;
		}
		else if(state == GameState.GAME_RUNNING)
		{
			ret = false;
			//Pause the game
			if(playGame.pauseScreen.isShowing) {
				switchState(GameState.GAME_MENU);				

			}
			else if(playGame.gameOver.isShowing) {
				switchState(GameState.GAME_MENU);				
			}
			else {
				playGame.changeGameState(false);
			}

		}
		else if(state == GameState.GAME_MENU)
		{
			if(!menuScreen.isMenuDisplaying) {
				menuScreen.isMenuDisplaying = true;
			}
			else {
				closeApp();
			}
		}
		else
			ret = true;
		
		return ret;
	}
	
	public void menuPressed() {
		if(state == GameState.GAME_RUNNING)
		{
			
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{	
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{	
		//Check the state of the thread
		if(thread.getState() == Thread.State.NEW)
		{
			// at this point the surface is created and we can safely start the game loop
			thread.setRunning(true);
			thread.start();
		}
		else if(thread.getState() == Thread.State.TERMINATED)
		{
			//Create a new Thread and start it
			startThreadAgain();
		}
	}
	
	/**
	 * Builds a fresh thread and sets the shared static running flag to true. Every caller gets a
	 * new loop.
	 */
	public void startThreadAgain()
	{
		//If the thread is in terminate state start it again
		//Create a new thread
		thread = new MainThread(getHolder(), this);

		// at this point the surface is created and we can safely start the game loop
		thread.setRunning(true);
		thread.start();

		startMusic();
		
		//Call ad if not intro
		if(state != GameState.INTRO) {
			try {
				((MainActivity)getContext()).callAd();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
        // join() returns only after run() has left its loop, which requires running to be false
        // first (onPause clears it).
        boolean retry = true;
        
        while (retry)
        {
        	try {
        		thread.join();
                retry = false;
        	}
        	catch (InterruptedException e) {
        		e.printStackTrace();
        		}
        }
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) {	
		// Every event during play is forwarded. getAction() is compared unmasked below, so
		// ACTION_POINTER_UP from a second finger never reaches disableController().
		if(event.getPointerCount() >= 1) {
			if(state == GameState.GAME_RUNNING) {
				synchronized (getHolder()) {
					playGame.touchEvent(event);
				}
			}
		}
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(state == GameState.GAME_RUNNING) {
				
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			if(state == GameState.GAME_RUNNING) {
				playGame.disableController();
			}
		}
		
		if(state == GameState.GAME_MENU) {			
			promo.touchEvent(event);	
			menuScreen.touchEvent(event);			
		}
		
		// Returning true keeps the rest of each gesture coming to this view.
		return true;
	}
	
	public void closeApp() {
		//We close the App
		if(this.getContext() != null)
			((MainActivity)this.getContext()).finish();
	}
	
	/**
	 * Only one effect player exists; a new effect stops and releases the old one, cutting it off.
	 * If create() returns null, the exception is caught and nothing plays.
	 */
	public void playEffect(int soundName) {
		if(soundEffectState) {
			
			try {
				//Release the soundEffect
				if(playerSoundEffect != null) {
					if(playerSoundEffect.isPlaying()) {
						playerSoundEffect.stop();
					}
					
					playerSoundEffect.release();
					playerSoundEffect = null;
				}
				
				//Create the Media Player for the Sound Effect
				//In case you come in from OnCreate() or onResume()
				
				playerSoundEffect = MediaPlayer.create(context, soundName);	
				
				

				playerSoundEffect.setLooping(false);
				
				playerSoundEffect.setVolume(DEFAULT_VOLUME_EFFECT,DEFAULT_VOLUME_EFFECT);
				
				//Set at the start the mediaPlayer
				playerSoundEffect.seekTo(0);			
		        
		        //Start the playerSound
		        playerSoundEffect.start();
		        
			}
			catch(Exception e) {
	            e.printStackTrace();
		    } 
		}
	}
	
	/**
	 * Off only stops the player without releasing it; the next on releases it and creates a new
	 * one.
	 */
	public void changeStateGameMusic(boolean isGameMusicOn, int music_id) {
		try {
			if(isGameMusicOn)
			{	
				playMusic(music_id);				
			}
			else {
				//Stop the player if its playing
				if(playerGameMusic != null) {
					if(playerGameMusic.isPlaying()) {
						playerGameMusic.stop();
					}
				}
			}
		}
		catch(Exception error) {
			error.printStackTrace();
		}
	}
	
	private void playMusic(int music_id) {
		//Stop if its playing before changing the source
		if(playerGameMusic != null) {
			if(playerGameMusic.isPlaying()) {
				playerGameMusic.stop();
			}
			
			playerGameMusic.release();
			playerGameMusic = null;
		}
		
		//Create the Media Player for the Game Music
		//In case you come in from OnCreate() or onResume()
		
		playerGameMusic = MediaPlayer.create(context, music_id);	
		
		

		// Menu music loops, while in-game tracks play once and are chained by a completion
		// listener.
		playerGameMusic.setLooping(true);
		
		playerGameMusic.setVolume(DEFAULT_VOLUME_MUSIC,DEFAULT_VOLUME_MUSIC);
		
		//Set at the start the mediaPlayer
		playerGameMusic.seekTo(0);
		
        //Start the playerSound
        playerGameMusic.start();
	}
	
	/**
	 * Clearing the flag triggers removeObjects() once on the next frame for newState.
	 */
	public void switchState(GameState newState) {
		// change the state
		state = newState;
		firstTimeInitialized = false;
		
		//Start the alpha count so it will cause some kind of animation
		if(newState == GameState.GAME_MENU) {
			menuScreen.setAlphaCounter(0);
		}
		else if(newState == GameState.GAME_RUNNING) {
			playGame.setAlphaCounter();
			
			playGame.restartGame();
		}
	}
	
	public void render(Canvas canvas)
	{
		try {
			// update() and render() both check this flag; the loop calls update() first, so it
			// usually does the work.
			if(!firstTimeInitialized) {
				firstTimeInitialized = true;
				removeObjects();
			}
				
			if(state == GameState.GAME_RUNNING) {
				playGame.render(canvas);	
			}
			else if(state == GameState.INTRO) {	
				if(introScreen != null) {
					introScreen.render(canvas);
				}
			}
			else if(state == GameState.GAME_MENU) {		
				menuScreen.render(canvas);
				
				promo.render(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}
	
	public void update()
	{
		if(!firstTimeInitialized) {
			removeObjects();
			firstTimeInitialized = true;
		}
		
		if(state == GameState.GAME_RUNNING) {
			playGame.update();
		}
		else if(state == GameState.INTRO) {
			if(introScreen != null && introScreen.isFinished()) {
				
				//Go to the menu once the intro is finished
				state = GameState.GAME_MENU;
				firstTimeInitialized = false;
			}
		}
		else if(state == GameState.GAME_MENU) {
			menuScreen.update();
		}
	}
	
	/**
	 * Runs once per state entry. Entering the menu frees the intro bitmap and turns on the menu,
	 * promo, ad, achievement and rate prompt. Every entry restarts the state's music.
	 */
	private void removeObjects() {
		if(state == GameState.GAME_MENU) {
			introScreen.recycleBitmap();
			
			//Activate the menu screen
			menuScreen.changeState(true);
			
			//Call promo
			promo.changeState(true);
		
			//Call Ad
			try {
				((MainActivity)this.getContext()).callAd();
			}
			catch (Exception e) {
				e.printStackTrace();
			}		
			
			//Unlock the run Achievement
			try {
				((MainActivity)this.getContext()).unlockRunAchievement();
			}
			catch (Exception e) {}
			
			//Check Rate
			try {
				((MainActivity)this.getContext()).checkRate();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(state == GameState.GAME_RUNNING) {
			playGame.changeState(true);
		}
		else if(state == GameState.INTRO) {
			introScreen.changeState(true);
		}
		
		//Call the start music
		startMusic();
	}
	
	/**
	 * INTRO has no music; it leaves any current player untouched.
	 */
	public void startMusic() {
		if(state == GameState.GAME_RUNNING) {
			changeStateGameMusicRepeatly(gameMusicState);
		}
		else if(state == GameState.GAME_MENU) {
			changeStateGameMusic(gameMusicState, R.raw.music_menu);
		}
	}
	
	public void changeGPlayState(boolean state) {
		isGPlayConnected = state;
		
		if(menuScreen != null) {
			menuScreen.setGPGamesConnected(isGPlayConnected);
		}
	}
	
	public void changeUnlockedState(boolean state) {
		unlockedApp = state;
	}
	
	public void changeStateGameMusicRepeatly(boolean isGameMusicOn) {
		try {
			if(isGameMusicOn)
			{	
				playMusicRepeatly();				
			}
			else {
				//Stop the player if its playing
				if(playerGameMusic != null) {
					if(playerGameMusic.isPlaying()) {
						playerGameMusic.stop();
					}
				}
			}
		}
		catch(Exception error) {
			error.printStackTrace();
		}
	}
	
	private void playMusicRepeatly() {
		//Stop if its playing before changing the source
		if(playerGameMusic != null) {
			if(playerGameMusic.isPlaying()) {
				playerGameMusic.stop();
			}
			
			playerGameMusic.release();
			playerGameMusic = null;
		}
		
		//Create the Media Player for the Game Music
		//In case you come in from OnCreate() or onResume()
		
		playerGameMusic = MediaPlayer.create(context, gameMusic.get(musicCounter));	
		
		

		playerGameMusic.setLooping(false);
		
		playerGameMusic.setVolume(DEFAULT_VOLUME_MUSIC,DEFAULT_VOLUME_MUSIC);
		
		//Set at the start the mediaPlayer
		playerGameMusic.seekTo(0);
		
        //Start the playerSound
		playerGameMusic.start();
        
        // On completion, the next shuffled track gets a new player, so in-game music keeps playing
        // until it is stopped.
        playerGameMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	        
	        @Override
	        public void onCompletion(MediaPlayer mp) {
	        	shuffleMusic();
	        	
	        	changeStateGameMusicRepeatly(gameMusicState);
	        }
        });
    }
	
	/**
	 * After the last track, the list is reshuffled. Example: with 3 tracks the counter goes 0, 1,
	 * 2, then a reshuffle and back to 0.
	 */
	private void shuffleMusic() {
		musicCounter++;
		
		if(musicCounter >= Data.gameMusic.length) {
			long seed = System.nanoTime();
	        Collections.shuffle(gameMusic, new Random(seed));
	        
	        musicCounter = 0;
		}
	}
}
