package com.renmevan.jumpcubejump;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renmevan.jumpcubejump.main.MainActivity;
import com.renmevan.jumpcubejump.main.MainGamePanel;
import com.renmevan.jumpcubejump.main.MainThread;
import com.renmevan.jumpcubejump.util.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the game as MainActivity joins it, on an 800x480 landscape screen: the test drives the
 * panel's update() and render() in place of the game loop, and sends it touches and keys.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {

	protected final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
	protected final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected MainGamePanel panel;

	@Before
	public void playSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopLoop() {
		MainThread.running = false;
	}

	protected void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		panel = activity.gamePanel;
	}

	/**
	 * Launches and skips the intro with the back key, then enters the menu.
	 */
	protected void toMenu() {
		launch();
		back();
		frames(1);
	}

	/**
	 * From the menu, Play (normal mode) and the first touch.
	 */
	protected void play() {
		toMenu();
		tap(184, 384);
		frames(1);
		tap(400, 240);
	}

	/**
	 * Texts for the models built without the activity.
	 */
	protected static void loadTexts() {
		MainActivity.content = new Content(RuntimeEnvironment.getApplication());
		MainActivity.content.loadText();
	}

	protected void frames(int count) {
		Canvas canvas = new Canvas(screen);
		for (int i = 0; i < count; i++) {
			panel.update();
			panel.render(canvas);
		}
		idle();
	}

	/**
	 * Runs what the game posted to the UI thread.
	 */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		panel.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The screen that the game started last, or null.
	 */
	protected ShadowActivity.IntentForResult started() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	protected static String link(ShadowActivity.IntentForResult started) {
		Intent intent = started.intent;
		return (intent.getData() != null ? intent.getData().toString() : intent.getAction()) + " " + started.requestCode;
	}

	protected static <T> T field(Object object, String name) {
		return ReflectionHelpers.getField(object, name);
	}

	protected int pixel(int x, int y) {
		return screen.getPixel(x, y);
	}
}
