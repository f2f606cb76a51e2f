package com.renmevan.jumpcubejump.main;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * running is static, so it is shared by every instance; setRunning() or onPause() on any thread
 * stops or starts all live loops.
 */
public class MainThread extends Thread {

	private static final String TAG = MainThread.class.getSimpleName();
	
    // flag to hold game state 
    public static volatile boolean running = false;
    
    //FPS
    private static final int MAX_FPS = 50;
    /**
     * FRAME_PERIOD is 1000/50 = 20 ms; a slow frame gets at most 5 extra updates without
     * rendering.
     */
    private static final int MAX_FRAME_SKIPS = 5;
    
    //Frame
    private static final int FRAME_PERIOD = 1000 / MAX_FPS;
    
	private SurfaceHolder surfaceHolder;
	private MainGamePanel gamePanel;

	public void setRunning(boolean running) {
		MainThread.running = running;
	}

	public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel) {
		super();
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
	}

	public void startThreadAgain() {
		gamePanel.startThreadAgain();
	}
	
	@Override
	public void run()
	{
		Canvas canvas;
        Log.d(TAG, "Starting game loop");
        
        long beginTime;		// the time when the cycle begun
	    long timeDiff;		// the time it took for the cycle to execute
	    int sleepTime;		// ms to sleep (<0 if we're behind)
	    int framesSkipped;	// number of frames being skipped
	    
		while (running)
		{
			canvas = null;
			// try locking the canvas for exclusive pixel editing
			// in the surface
			
			try {
	        	//lock canvas
	        	canvas = this.surfaceHolder.lockCanvas();
	        	// lockCanvas() may give null when the surface is unavailable; render() catches the
	        	// resulting exception, and unlock happens only for a non-null canvas.
	        	synchronized (surfaceHolder)
	        	{
	        		beginTime = System.currentTimeMillis();
	        		framesSkipped = 0;	// resetting the frames skipped
	        		//update game state
	        		gamePanel.update();
	        		//render state to the screen
	        		gamePanel.render(canvas);	        		
	        		// calculate how long did the cycle take
	                timeDiff = System.currentTimeMillis() - beginTime;
	                // calculate sleep time
	                sleepTime = (int)(FRAME_PERIOD - timeDiff);

	                // Sleeping pads a fast frame to 20 ms.
	                if (sleepTime > 0)
	                {
	                	// if sleepTime > 0 we're OK
	                    try {
	                    	// send the thread to sleep for a short period
	                    	Thread.sleep(sleepTime);
	                    }
	                    catch (InterruptedException e) {}
	                }

	                // Catch-up: a 47 ms cycle gives -27 ms, so two extra updates run (-27, -7,
	                // then 13).
	                while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS)
	                {
	                	//update without rendering
	                	gamePanel.update();
	                	// add frame period to check if in next frame
	                	sleepTime += FRAME_PERIOD;
	                	framesSkipped++;
	                }
	        	}
			}
			finally {
	        	// in case of an exception the surface is not left in
	        	// an inconsistent state
	        	if (canvas != null)
	        	{
	        		surfaceHolder.unlockCanvasAndPost(canvas);
	        	}
	        }
		}
	}
}
