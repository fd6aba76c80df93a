// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: loads the game's native library and runs
// runOnGLThread's runnables, in order, on one thread of its own in place of the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class Cocos2dxActivity extends Activity
{
	// GLスレッドの代わり
	private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "GLThread");
			t.setDaemon(true);
			return t;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Creates no GL view or renderer, unlike the engine's onCreate.
		super.onCreate(savedInstanceState);
		System.loadLibrary("cocos2dcpp");
		Cocos2dxHelper.init(this);
	}

	public void runOnGLThread(Runnable runnable)
	{
		mGLThread.execute(runnable);
	}
}
