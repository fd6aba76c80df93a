/*
 * Launches GameActivity as the launcher would, calls its static entry points, and checks the
 * results through Robolectric shadows: started intents, dialogs, toasts, SharedPreferences keys
 * and log entries. Sign-in succeeds only while the gms.player property is set; launch sets it and
 * tearDown clears it. Work bound for native code runs on a separate GL thread, so tests drain that
 * thread with awaitGLThread before reading log entries tagged with a native method's name.
 */
package com.lantavel.gameactivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
	/**
	 * The market URL that each positive review answer is expected to open.
	 */
	private static final String STORE_PAGE = "market://details?id=com.lantavel.gameactivity";

	private ActivityController<GameActivity> mController;
	private GameActivity mActivity;

	// ランチャーと同じく起動する
	private void launch(String player)
	{
		// A null player leaves the property unset, so every sign-in attempt in that test fails.
		if (player != null)
			System.setProperty("gms.player", player);
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() also runs the start and resume callbacks before a test body begins.
		mController = Robolectric.buildActivity(GameActivity.class, intent).setup();
		mActivity = mController.get();
	}

	@After
	public void tearDown()
	{
		// The property is JVM-wide, so a player set by one test would otherwise sign in the next
		// one.
		System.clearProperty("gms.player");
	}

	private void awaitGLThread() throws InterruptedException
	{
		// The GL executor runs its tasks in order on one thread, so this latch counts down only
		// after everything queued before it. The test fails if that takes longer than five
		// seconds.
		CountDownLatch done = new CountDownLatch(1);
		mActivity.runOnGLThread(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	private String nativeLog(String method)
	{
		// Returns only the first message under the tag, or null when nothing was logged under it.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(method);
		return logs.isEmpty() ? null : logs.get(0).msg;
	}

	private Set<String> storedFlags()
	{
		// Returns key names only, because the review tests check which flags exist.
		return mActivity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getAll().keySet();
	}

	private void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		// Idles the main looper so that work the button's handler posted has run before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStartedUrl()
	{
		return shadowOf(mActivity).getNextStartedActivity().getDataString();
	}

	@Test
	public void launchDoesNotSignInAndUsesMusicVolume()
	{
		launch("Alice");
		// Alice is set, so a connect would succeed; false here shows that launching alone does not
		// connect.
		assertFalse(mActivity.getGameHelper().isSignedIn());
		assertEquals(AudioManager.STREAM_MUSIC, mActivity.getVolumeControlStream());
	}

	@Test
	public void openURLAndHouseAppListOpenViewIntents()
	{
		launch(null);
		GameActivity.openURL("https://example.com/page");
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/page", intent.getDataString());
		GameActivity.openHouseAppList();
		assertEquals("http://api.example/app_android/index.html", nextStartedUrl());
	}

	@Test
	public void finishActivityFinishes()
	{
		launch(null);
		GameActivity.finishActivity();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void signInSendsPlayerNameToNativeOnGLThread() throws Exception
	{
		launch("Alice");
		CountDownLatch release = new CountDownLatch(1);
		// Holds the GL thread on a latch so that any task the sign-in queues cannot run yet.
		mActivity.runOnGLThread(() -> { try { release.await(); } catch (InterruptedException e) { } });
		GameActivity.showLeaderboard();
		// This is already true because the client reports the connection inside connect. Nothing
		// is logged yet, which shows the player name reaches native code only from a GL-thread
		// task.
		assertTrue(mActivity.getGameHelper().isSignedIn());
		assertNull(nativeLog("nativeOnSignIn"));
		release.countDown();
		awaitGLThread();
		assertEquals("Alice", nativeLog("nativeOnSignIn"));
	}

	@Test
	public void failedSignInReachesNoNativeCode() throws Exception
	{
		launch(null);
		GameActivity.showAchievements();
		// Draining the GL thread first shows that no native call was queued at all, rather than
		// just delayed.
		awaitGLThread();
		assertFalse(mActivity.getGameHelper().isSignedIn());
		assertNull(nativeLog("nativeOnSignIn"));
	}

	@Test
	public void scoresAndStepsAreSentOnlyWhenSignedIn()
	{
		launch("Alice");
		mActivity.getGameHelper().beginUserInitiatedSignIn();
		// reportAchievement reaches setSteps with the same count, as the second log line shows.
		GameActivity.reportScore("board", 1200L);
		GameActivity.reportAchievement("medal", 3);
		// onStop signs out, so these are dropped
		mController.pause().stop();
		GameActivity.reportScore("board", 1300L);
		GameActivity.reportAchievement("medal", 4);
		// Exactly two entries, in call order: only the calls made while signed in reached Games.
		assertEquals(2, ShadowLog.getLogsForTag("Games").size());
		assertEquals("submitScore(board, 1200)", ShadowLog.getLogsForTag("Games").get(0).msg);
		assertEquals("setSteps(medal, 3)", ShadowLog.getLogsForTag("Games").get(1).msg);
	}

	@Test
	public void signedInScreensStartForResult()
	{
		launch("Alice");
		mActivity.getGameHelper().beginUserInitiatedSignIn();
		GameActivity.showLeaderboard();
		GameActivity.showAchievements();
		// Read back in the order they were started; both use request code 0 and differ only in
		// their action.
		ShadowActivity.IntentForResult leaderboards = shadowOf(mActivity).getNextStartedActivityForResult();
		ShadowActivity.IntentForResult achievements = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(0, leaderboards.requestCode);
		assertEquals(0, achievements.requestCode);
		assertNotNull(leaderboards.intent.getAction());
		assertNotEquals(leaderboards.intent.getAction(), achievements.intent.getAction());
	}

	@Test
	public void reviewDialogStoresTheChosenFlag()
	{
		launch(null);
		GameActivity.openReviewDialog("Game");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		// Back dismisses the dialog without writing any flag.
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		assertTrue(storedFlags().isEmpty());

		GameActivity.openReviewDialog("Game");
		// The prefs file persists across the three dialogs, so the flags accumulate: negative
		// writes RequestReview.ignore, then positive adds RequestReview.wrote and opens the store
		// page.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Set.of("RequestReview.ignore"), storedFlags());

		GameActivity.openReviewDialog("Game");
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Set.of("RequestReview.ignore", "RequestReview.wrote"), storedFlags());
		assertEquals(STORE_PAGE, nextStartedUrl());
	}

	@Test
	public void reviewDialogWithCallbackPassesTheEvent()
	{
		launch(null);
		GameActivity.openReviewDialogWithCallback("Review?", "");
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(storedFlags().isEmpty());

		GameActivity.openReviewDialogWithCallback("Review?", "");
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// No nativeReviewAccepted entry for this event, unlike the stage10 answer below, though
		// the flag is still written.
		assertNull(nativeLog("nativeReviewAccepted"));
		assertEquals(Set.of("RequestReview.wrote"), storedFlags());

		GameActivity.openReviewDialogWithCallback("Review?", "stage10");
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("stage10", nativeLog("nativeReviewAccepted"));
		assertEquals(STORE_PAGE, nextStartedUrl());

		GameActivity.openReviewDialogWithCallback("Review?", "stage10");
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		// Negative adds the ignore flag alongside the wrote flag kept from earlier in this test.
		assertEquals(Set.of("RequestReview.ignore", "RequestReview.wrote"), storedFlags());
	}

	@Test
	public void reachabilityAlertsWithoutAConnectedNetwork()
	{
		launch(null);
		// Robolectric's default network is connected, so the check passes and shows no dialog.
		assertTrue(GameActivity.checkReachabilityAndAlert());
		assertNull(ShadowDialog.getLatestDialog());

		ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// A network reported as disconnected fails the check and shows an alert.
		assertFalse(GameActivity.checkReachabilityAndAlert());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(cm).setActiveNetworkInfo(null);
		// No active network at all also fails the check and shows a second alert.
		assertFalse(GameActivity.checkReachabilityAndAlert());
		assertEquals(2, ShadowDialog.getShownDialogs().size());

		mController.pause().stop().destroy();
		// After destroy the check still fails, but no third dialog appears.
		assertFalse(GameActivity.checkReachabilityAndAlert());
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void toastIsLongAndCentred()
	{
		launch(null);
		GameActivity.toastMakeText("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void progressDialogStaysUpUntilEveryShowIsHidden()
	{
		launch(null);
		GameActivity.showProgressDialog();
		GameActivity.showProgressDialog();
		GameActivity.hideProgressDialog();
		// Shows and hides are counted: after two shows and one hide, the dialog stays up.
		assertTrue(mActivity.mProgressDialog.isShowing());
		GameActivity.hideProgressDialog();
		assertNull(mActivity.mProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		GameActivity.hideProgressDialog();
		// A hide with nothing shown leaves the count at 0 rather than -1, so the next show and
		// hide pair still closes the dialog.
		assertEquals(0, mActivity.mProgressDialogCount);
		GameActivity.showProgressDialog();
		GameActivity.hideProgressDialog();
		assertNull(mActivity.mProgressDialog);
	}

	@Test
	public void callsPostedBeforeDestroyDoNothingAfterIt() throws InterruptedException
	{
		launch(null);
		ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network, checkReachabilityAndAlert would show an alert if its work reached a
		// live activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		mController.pause().stop();
		// ゲームスレッドからの呼び出しが破棄の後に届く
		Thread game = new Thread(() -> {
			GameActivity.finishActivity();
			GameActivity.openURL("https://example.com/page");
			GameActivity.reportScore("board", 1200L);
			GameActivity.reportAchievement("medal", 3);
			GameActivity.showLeaderboard();
			GameActivity.showAchievements();
			GameActivity.openReviewDialog("Game");
			GameActivity.openReviewDialogWithCallback("Review?", "stage10");
			GameActivity.checkReachabilityAndAlert();
			GameActivity.toastMakeText("Saved");
			GameActivity.showProgressDialog();
			GameActivity.hideProgressDialog();
		});
		game.start();
		game.join();
		// Destroying before idling the main looper makes any work those calls posted run only now,
		// against a destroyed activity. None of it may show a dialog or toast or start an
		// activity.
		mController.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}
}
