/*
 * Starts GameActivity from the package's launch intent, running only create, start and resume. It
 * then asks the activity to finish and prints whether it is finishing, along with the gms.player
 * property. It asserts nothing.
 */
package com.lantavel.gameactivity;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Android launcher's part under Robolectric (mvn -q test -Dtest=Launcher).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void launch()
	{
		// Set before launch so that log lines from startup are also printed.
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("launching " + intent.getComponent());
		GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).create().start().resume().get();
		GameActivity.finishActivity();
		System.out.println("finishing: " + activity.isFinishing() + ", gms.player: " + System.getProperty("gms.player"));
	}
}
