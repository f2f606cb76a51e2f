/*
 * Runs MainActivity under Robolectric from the script file named by the script property, sending
 * taps, key presses, dialog clicks and results. It prints each change of game state, of the
 * service records and of the screens and dialogs the game opens.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renmevan.jumpcubejump.enumType.GameState;
import com.renmevan.jumpcubejump.main.MainActivity;
import com.renmevan.jumpcubejump.main.MainGamePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the phone and the player's finger: runs MainActivity under Robolectric, gives its
 * game loop a screen (a Canvas over a Bitmap) and plays a script, printing what the game does.
 * Start: mvn -q test -Dtest=Phone -Dscript=FILE (the script lines are listed in the README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.Screen.class, Phone.Speaker.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private SurfaceHolder holder;
	private ShadowActivity.IntentForResult shown;
	private Dialog dialog;
	private final Map<String, String> printed = new HashMap<>();

	@Test
	public void run() throws Exception {
		// Every media source reports a length of 2000 ms and no preparation delay, whatever the
		// file holds, unlike a real MediaPlayer, which reads the length from the media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		launch();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			String[] word = line.trim().split("\\s+");
			if (word[0].isEmpty() || word[0].startsWith("#")) {
				continue;
			}
			say("> " + line.trim());
			switch (word[0]) {
				case "wait":
					run(Integer.parseInt(word[1]));
					break;
				case "tap":
					touch(MotionEvent.ACTION_DOWN, word);
					touch(MotionEvent.ACTION_UP, word);
					break;
				case "down":
					touch(MotionEvent.ACTION_DOWN, word);
					break;
				case "up":
					touch(MotionEvent.ACTION_UP, word);
					break;
				case "back":
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					break;
				case "shot":
					shot(word[1]);
					break;
				case "dialog":
					((AlertDialog) dialog).getButton(word[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE
						: DialogInterface.BUTTON_NEGATIVE).performClick();
					break;
				case "return":
					// Android hands the result over before it resumes the activity.
					shadowOf(activity).receiveResult(shown.intent, MainActivity.RESULT_CANCELED, null);
					shown = null;
					controller.resume();
					break;
				case "relaunch":
					if (activity != null) {
						close();
					}
					launch();
					break;
				case "prefs":
					say("prefs " + new TreeMap<>(activity.settings.getAll()));
					break;
				default:
					throw new IllegalArgumentException("not a script line: " + line);
			}
			watch();
		}
		if (activity != null) {
			close();
		}
	}

	private void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
		activity = controller.get();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		say("launched, screen " + metrics.widthPixels + "x" + metrics.heightPixels);
		Screen.open(metrics.widthPixels, metrics.heightPixels);
		holder = activity.gamePanel.getHolder();
		for (SurfaceHolder.Callback callback : ((Holder) holder).getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, metrics.widthPixels, metrics.heightPixels);
		}
		printed.clear();
		watch();
	}

	/**
	 * As Android closes it: paused, its surface destroyed (which waits for the loop to end), then
	 * stopped and destroyed.
	 */
	private void close() {
		controller.pause();
		for (SurfaceHolder.Callback callback : ((Holder) holder).getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		controller.stop().destroy();
		activity = null;
		say("closed");
	}

	/**
	 * Lets the game loop run for ms, idling the main looper and its clock alongside.
	 */
	private void run(int ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (activity != null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			watch();
		}
	}

	private void touch(int action, String[] word) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(word[1]), Float.parseFloat(word[2]), 0);
		activity.gamePanel.dispatchTouchEvent(event);
		event.recycle();
	}

	private void shot(String name) throws Exception {
		File file = new File("target/phone", name + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			Screen.save(out);
		}
		say("saved " + file);
	}

	/**
	 * Prints what changed: the panel's state, the stand-ins' records, a screen or a dialog that the
	 * game opened, and the end of the activity.
	 */
	private void watch() {
		if (activity == null) {
			return;
		}
		shadowOf(Looper.getMainLooper()).idle();
		MainGamePanel panel = activity.gamePanel;
		String state = panel.state.toString();
		if (panel.state == GameState.GAME_MENU && !panel.menuScreen.isMenuDisplaying) {
			state += " (settings)";
		} else if (panel.state == GameState.GAME_RUNNING && panel.playGame.pauseScreen.isShowing) {
			state += " (pause)";
		} else if (panel.state == GameState.GAME_RUNNING && panel.playGame.gameOver.isShowing) {
			state += " (game over)";
		}
		report("state", state);
		report("games", String.valueOf(activity.games));
		report("billing", String.valueOf(activity.mHelper));
		report("ads", String.valueOf(activity.interstitial));
		report("analytics", String.valueOf(activity.analytics));
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		if (next != null) {
			say("started " + next.intent + " for request " + next.requestCode);
			shown = next;
			controller.pause();
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		if (latest != null && latest != dialog) {
			dialog = latest;
			say("dialog \"" + shadowOf((AlertDialog) dialog).getTitle() + "\": " + shadowOf((AlertDialog) dialog).getMessage());
		}
		if (activity.isFinishing()) {
			say("activity finished");
			close();
		}
	}

	private void report(String what, String now) {
		if (!now.equals(printed.put(what, now))) {
			say(what + ": " + now);
		}
	}

	static void say(String line) {
		System.out.println(line);
	}

	/**
	 * The panel's surface: what the loop draws on the back bitmap is shown on the front one when
	 * it posts the canvas.
	 */
	@Implements(SurfaceView.class)
	public static class Screen extends ShadowSurfaceView {

		private static Bitmap back, front;
		private final Holder holder = new Holder();

		static void open(int width, int height) {
			back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		static void save(OutputStream out) {
			synchronized (front) {
				front.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {

		@Override
		public Canvas lockCanvas() {
			// Every lock returns a new Canvas over the same back bitmap and never null. Android's
			// lockCanvas can return null when the surface is not ready.
			return new Canvas(Screen.back);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (Screen.front) {
				// The frame becomes visible only by copying the back bitmap onto the front one.
				// The copy holds the front bitmap's lock, as save does, so a saved shot never
				// holds a half-copied frame.
				new Canvas(Screen.front).drawBitmap(Screen.back, 0, 0, null);
			}
		}
	}

	/**
	 * The media player, told that every raw resource lasts two seconds; prints each sound started.
	 */
	@Implements(MediaPlayer.class)
	public static class Speaker extends ShadowMediaPlayer {

		@Implementation
		@Override
		protected void start() {
			// Before starting as MediaPlayer does, it prints the entry name of the resource it
			// plays.
			say("sound " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(getSourceResId()));
			super.start();
		}
	}
}
