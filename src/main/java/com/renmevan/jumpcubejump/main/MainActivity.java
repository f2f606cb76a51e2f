package com.renmevan.jumpcubejump.main;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renmevan.jumpcubejump.R;
import com.renmevan.jumpcubejump.util.Content;
import com.renmevan.jumpcubejump.util.MyPrefs;

public class MainActivity extends MyGameActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//We are initializing the analytics
		initAnalytics();
				
		//Set the necessary sharedPrefs
		getPrefs();		
				
		//increment play counter
		incrementCounter(MyPrefs.PLAY_COUNTER);
		
		//IAB
		initIab();
		
		//Load the texts dinamically
		loadContent();
		
		gamePanel = new MainGamePanel(this);
        
        	// set our MainGamePanel as the View		
        setContentView(gamePanel);
        
        canDisplayAd = true;
        
	}
	
	private void getPrefs() {
		//Get the SharedPreferences file
		settings = getSharedPreferences("settings", 0);		
		
		//Get the saved unlockedBool
		unlockedApp = settings.getBoolean("unlockedBool", false);
	}
	
	private void loadContent() {
		//Content setup
		content = new Content(this);
				
		content.loadText();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		//Get the Window and set the right format to reduce banding while we gradient
		android.view.Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888); //We change the format to eliminate the banding
		
		
	}
	
	/**
	 * Music is restarted for the current state before super.onResume() runs.
	 */
	@Override
	protected void onResume() {
		//Start Background Music
		gamePanel.startMusic();	
		
		super.onResume();

		//Connect to Google Play		
		gamePanel.changeGPlayState(isSignedIn());
	}
	
	/**
	 * Ads are blocked first; any error from dispose() is only logged, so super.onDestroy() still
	 * runs.
	 */
	@Override
    protected void onDestroy() {
		//Set canDisplayAd to false
		canDisplayAd = false;
		
		try {
	         if (mHelper != null) mHelper.dispose();
	      }catch(Exception e) {
	         e.printStackTrace(); 
	      }   
		
		super.onDestroy();
    }
	
	/**
	 * Clearing the static running flag ends the game loop, so surfaceDestroyed()'s join can
	 * return; surfaceCreated() later replaces the terminated thread.
	 */
	@Override
	protected void onPause() {
		//Set the music to false before pause
		gamePanel.changeStateGameMusic(false, R.raw.music_menu);
				
		//When on Pause, terminate the thread
        MainThread.running = false;		
		super.onPause();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean ret;
        // backPressed() returns true only for a state outside INTRO, GAME_RUNNING and GAME_MENU;
        // in the menu it finishes the activity itself through closeApp().
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	//Check if the back Button is pressed
        	// Check if it will also acts as "exit"
        	if(gamePanel.backPressed())
        	{
        		finish();
        		ret = true;
        	}
        	else
        	{
        		ret = false;
        	}
        } else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each listed request code restarts the game loop, which onPause() stopped while the other
		// screen was shown. Only 10001 also rereads unlockedBool from the preferences.
		if (requestCode == RC_MARKET) {
			//Start the New Thread
			gamePanel.startThreadAgain();
		}
		else if (requestCode == RC_WEB) {
			//Start the New Thread
			gamePanel.startThreadAgain();
		}
		else if (requestCode == RC_FB) {
			//Start the New Thread
			gamePanel.startThreadAgain();
		}
		else if (requestCode == RC_ACHIEVEMENTS) {
			//Start the New Thread
			gamePanel.startThreadAgain();
		}
		else if (requestCode == RC_LEADERBOARD) {
			//Start the New Thread
			gamePanel.startThreadAgain();
		}
		else if (requestCode == 10001) {
			//Start the New Thread
			gamePanel.startThreadAgain();

			//Change the unlockedState state of the MenuScreen
			gamePanel.changeUnlockedState(settings.getBoolean("unlockedBool", false));
		}
	}
	
	public void playSfx(int sfx) {
		gamePanel.playEffect(sfx);
	}
	
}
