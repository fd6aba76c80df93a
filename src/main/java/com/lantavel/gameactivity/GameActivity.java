/*
 * Connects a Cocos2d-x game to Android and Google Play Games services through static methods that
 * need no instance, reaching the live activity through a static weak reference that onCreate sets
 * and onDestroy clears. Most static helpers post a Runnable to the UI thread and check the
 * reference again when it runs, because the activity may be destroyed in between. A successful
 * sign-in sends the player's display name to native code on the GL thread. A show/hide counter on
 * the instance lets nested callers share one progress dialog.
 */
package com.lantavel.gameactivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lantavel.gameactivity.basegameutils.BaseGameActivity;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.lang.ref.WeakReference;

/**
 * Cocos2dx 用 GameActivity
 */
public class GameActivity extends BaseGameActivity
{
	//-------------------------------------------------------------------------------------------------------------
	// 定数・変数類
	//-------------------------------------------------------------------------------------------------------------
	// デバッグ用TAG名
	private static final String LOG_TAG = GameActivity.class.getSimpleName();

	// ActivityのWeakReference（メモリリークを避けるため）
	static WeakReference<GameActivity> mActivityRef;

	// ProgressDialog
	protected ProgressDialog	mProgressDialog;
	/**
	 * Counts showProgressDialog calls not yet matched by hideProgressDialog, and is 0 when no
	 * dialog is up. It is read and written only inside runnables posted to the UI thread. Example:
	 * show, show, hide leaves 1 and the dialog stays up; a further hide reaches 0 and dismisses
	 * it.
	 */
	protected int				mProgressDialogCount;


	//-------------------------------------------------------------------------------------------------------------
	// Activity関連メソッド
	//-------------------------------------------------------------------------------------------------------------
	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.w(LOG_TAG, "onCreate("+savedInstanceState+")");
		// The base class runs first. Auto-connect is then turned off, so in this class sign-in
		// starts only through beginUserInitiatedSignIn in showLeaderboard or showAchievements.
		super.onCreate(savedInstanceState);

		// auto_connect設定
		getGameHelper().setConnectOnStart(false);

		// ActivityのWeakReference生成
		mActivityRef = new WeakReference<GameActivity>(this);

		// VolumeControlStream設定
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	// onDestroy
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clearing the reference turns later static helper calls into no-ops, and runnables
		// already posted return early.
		Log.w(LOG_TAG, "onDestroy");

		// ActivityのWeakReference破棄
		mActivityRef = null;
	}

	// onStart
	@Override
	public void onStart()
	{
		// This override and the other lifecycle overrides down to onRestoreInstanceState only
		// delegate to the base class and log at warning level.
		super.onStart();
		Log.w(LOG_TAG, "onStart");
	}

	// onStop
	@Override
	public void onStop()
	{
		super.onStop();
		Log.w(LOG_TAG, "onStop");
	}

	// onResume
	@Override
	public void onResume()
	{
		super.onResume();
		Log.w(LOG_TAG, "onResume");
	}

	// onPause
	@Override
	public void onPause()
	{
		super.onPause();
		Log.w(LOG_TAG, "onPause");
	}

	// onSaveInstanceState
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Log.w(LOG_TAG, "onSaveInstanceState");
	}

	// onRestoreInstanceState
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		Log.w(LOG_TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	// 自社アプリリスト表示
	public static void openHouseAppList()
	{
		// Unlike most helpers here, this one starts the view intent on the calling thread without
		// posting to the UI thread.
		if(GameActivity.mActivityRef != null)
		{
			final Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.example/app_android/index.html"));
			GameActivity.mActivityRef.get().startActivity(intent);
		}
	}

	// アプリ終了
	public static void finishActivity()
	{
		if(GameActivity.mActivityRef != null)
		{
			// finish() is posted to the UI thread. The check inside the runnable covers an
			// onDestroy that runs between posting and execution.
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					GameActivity.mActivityRef.get().finish();
				}
			});
		}
	}

	// URLを開く
	public static void openURL(final String text)
	{
		if(GameActivity.mActivityRef != null)
		{
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					// The caller's text is parsed as a URI, and its scheme decides which app
					// handles the VIEW intent.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
					GameActivity.mActivityRef.get().startActivity(i);
				}
			});
		}
	}


	//-------------------------------------------------------------------------------------------------------------
	// Google Play Game Service関連メソッド
	//-------------------------------------------------------------------------------------------------------------
	@Override
	public void onSignInFailed()
	{
		Log.w(LOG_TAG, "google-play-service onSignInFailed");
	}
	
	@Override
	public void onSignInSucceeded()
	{
		// getCurrentPlayer can return null. In that case only a warning is logged and native code
		// is not told about the sign-in.
		final Player p = Games.Players.getCurrentPlayer(getApiClient());
		if (p == null)
		{
			Log.w(LOG_TAG, "mGamesClient.getCurrentPlayer() is NULL!");
		}
		else
		{
			Log.w(LOG_TAG, p.getDisplayName() + " are loged in");
			// runOnGLThread delivers the name on the Cocos2d-x render thread instead of the thread
			// this callback runs on.
			runOnGLThread(new Runnable()
			{
				@Override
				public void run() {
					// ログインユーザー名を送信
					nativeOnSignIn(p.getDisplayName());
				}
			});
		}
	}
	
	// スコアを登録
	public static void	reportScore(final String id, final long score)
	{
		if(GameActivity.mActivityRef != null)
		{
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					// When the player is not signed in, the score is dropped silently. It is not
					// queued or retried.
					if (GameActivity.mActivityRef.get().isSignedIn())
						Games.Leaderboards.submitScore(GameActivity.mActivityRef.get().getApiClient(), id, score);
				}
			});
		}
	}

	// アチーブメントを解除
	public static void reportAchievement(final String id, final int step)
	{
		if(GameActivity.mActivityRef != null)
		{
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					// setSteps sets the incremental achievement's progress to the given total
					// instead of adding to it. A caller passing 5 twice therefore leaves 5 steps,
					// not 10.
					if (GameActivity.mActivityRef.get().isSignedIn())
						Games.Achievements.setSteps(GameActivity.mActivityRef.get().getApiClient(), id, step);
				}
			});
		}
	}

	// ランキング画面を表示（未ログインならログイン開始）
	public static void showLeaderboard()
	{
		if(GameActivity.mActivityRef != null)
		{
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					// Uses request code 0. When the player is not signed in, this call only starts
					// sign-in, so the caller must call again to open the screen.
					if (GameActivity.mActivityRef.get().isSignedIn())
					    GameActivity.mActivityRef.get().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(GameActivity.mActivityRef.get().getApiClient()), 0);
					else
						GameActivity.mActivityRef.get().beginUserInitiatedSignIn();
				}
			});
		}
	}
	
	// アチーブメント一覧を表示（未ログインならログイン開始）
	public static void showAchievements()
	{
		if(GameActivity.mActivityRef != null)
		{
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					if (GameActivity.mActivityRef.get().isSignedIn())
						GameActivity.mActivityRef.get().startActivityForResult(Games.Achievements.getAchievementsIntent(GameActivity.mActivityRef.get().getApiClient()), 0);
					else
						GameActivity.mActivityRef.get().beginUserInitiatedSignIn();
				}
			});
		}
	}
	
	// GooglePlayGameServiceログイン通知
	private static native void nativeOnSignIn(String name);
	
	
	//----------------------------------------------------
	// レビューダイアログ
	//----------------------------------------------------
	public static void openReviewDialog(final String appName)
	{
		if(GameActivity.mActivityRef != null)
		{
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					// The builder takes the activity as its context, so the dialog belongs to the
					// activity window.
					AlertDialog.Builder ald = new AlertDialog.Builder(GameActivity.mActivityRef.get());

					ald.setTitle("アプリの評価");
					// The app name is placed twice into a fixed message.
					ald.setMessage(appName + "を遊んで頂きありがとうございます。" + appName + "の評価を書いて頂けますか？");

					ald.setPositiveButton("レビューを書く", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// The flag is stored through Cocos2dxHelper before the store page
							// opens, so the game side can read it and stop asking.
							Cocos2dxHelper.setBoolForKey("RequestReview.wrote", true);

							// Android Market上のレビューページを開く
							Uri uri = Uri.parse("market://details?id=" + Cocos2dxHelper.getCocos2dxPackageName());

							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							GameActivity.mActivityRef.get().startActivity(intent);
						}
					});

					ald.setNegativeButton("今後表示しない", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Stores the opt-out flag. Only this button and the positive one store
						// anything, so closing with the back key leaves both flags unset.
						Cocos2dxHelper.setBoolForKey("RequestReview.ignore", true);
						}
					});
					
					// The back key may close the dialog, but a touch outside it may not.
					ald.setCancelable(true);

					AlertDialog dialog = ald.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			});
		}
	}

	/**
	 * Works like openReviewDialog, but the caller supplies the whole message, a neutral "later"
	 * button is added, and accepting can also notify native code.
	 */
	public static void openReviewDialogWithCallback(final String message, final String eventName)
	{
		// ボタン: レビューを書く / あとで書く / 今後表示しない
		if(GameActivity.mActivityRef != null)
		{
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					AlertDialog.Builder ald = new AlertDialog.Builder(GameActivity.mActivityRef.get());

					ald.setTitle("アプリの評価");
					ald.setMessage(message);

					ald.setPositiveButton("レビューを書く", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// A null or empty eventName skips the native notification. The review
							// flag is still stored and the store page still opens.
							if(!TextUtils.isEmpty(eventName))
								nativeReviewAccepted(eventName);
							Cocos2dxHelper.setBoolForKey("RequestReview.wrote", true);

						// Android Market上のレビューページを開く
						Uri uri = Uri.parse("market://details?id=" + Cocos2dxHelper.getCocos2dxPackageName());

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						GameActivity.mActivityRef.get().startActivity(intent);
					}});

					// This listener is empty, so the button only closes the dialog and sets no
					// flag. The game can then ask again later.
					ald.setNeutralButton("あとで書く", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}});

					ald.setNegativeButton("今後表示しない", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						Cocos2dxHelper.setBoolForKey("RequestReview.ignore", true);
					}});

					ald.setCancelable(true);

					AlertDialog dialog = ald.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			});
		}
	}

	// レビューを受け入れたことをC++に通知
	static native void nativeReviewAccepted(String event);


	//-------------------------------------------------------------------------------------------------------------
	// 接続確認関連メソッド
	//-------------------------------------------------------------------------------------------------------------
	// 接続状態をチェック
	public static boolean checkReachabilityAndAlert()
	{
		// Returns true at once when a network is connected, without posting anything. It returns
		// false either after posting an alert, or, with no alert, when no activity is referenced.
		if(GameActivity.mActivityRef != null)
		{
			// インターネットの接続チェック
			ConnectivityManager cm = (ConnectivityManager)GameActivity.mActivityRef.get().getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no default network, and the null
			// check treats that as offline.
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				return true;
			}

			// 接続できない旨を表示
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					// The alert cannot be cancelled. OK has a null listener, so it only closes the
					// dialog.
					new AlertDialog.Builder(GameActivity.mActivityRef.get()).setMessage("ネットワークに接続できません。インターネットに接続をご確認のうえ再度お試しください。").setCancelable(false).setPositiveButton("OK", null).show();
				}
			});
		}
		// Reached both when the network is down and when mActivityRef is null. Callers cannot tell
		// these cases apart.
		return false;
	}

	//-------------------------------------------------------------------------------------------------------------
	// Toast関連メソッド
	//-------------------------------------------------------------------------------------------------------------
	// Toastを表示
	public static void toastMakeText(final String text) {
		if(GameActivity.mActivityRef != null)
		{
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					// The toast uses the application context, shows for LENGTH_LONG, and is
					// centred on screen by setGravity.
					final Toast toast = Toast.makeText(GameActivity.mActivityRef.get().getApplicationContext(), text, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		}
	}


	//-------------------------------------------------------------------------------------------------------------
	// ProgressDialog関連メソッド
	//-------------------------------------------------------------------------------------------------------------
	/**
	 * プログレスダイアログを表示。
	 * 表示、残表示をカウントする事で多重で呼び出されても動作するようにします。
	 */
	public static void showProgressDialog()
	{
		if(GameActivity.mActivityRef != null)
		{
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					GameActivity activity = mActivityRef.get();
					// A null field means no dialog is showing, so this call creates the one shared
					// dialog.
					if( activity.mProgressDialog == null )
					{
						activity.mProgressDialog = new ProgressDialog(activity);
						activity.mProgressDialog.setMessage("しばらくお待ちください。");
						activity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						// Neither the back key nor a touch outside closes the dialog. Only
						// hideProgressDialog removes it.
						activity.mProgressDialog.setCancelable(false);
						activity.mProgressDialog.setCanceledOnTouchOutside(false);
						activity.mProgressDialog.show();
						// The creating call counts as the first outstanding show.
						activity.mProgressDialogCount = 1;
					}
					else
					{
						// A nested show only raises the count and leaves the existing dialog as it
						// is.
						++activity.mProgressDialogCount;
					}
				}
			});
		}
	}

	/**
	 * プログレスダイアログの表示、残表示フラグのカウントを下げ0以下になればダイアログを消します。
	 */
	public static void hideProgressDialog()
	{
		if(GameActivity.mActivityRef != null)
		{
			GameActivity.mActivityRef.get().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Skipped when the activity was destroyed after this was posted.
					if(GameActivity.mActivityRef == null)
						return;
					GameActivity activity = mActivityRef.get();
					// Decrements before testing. An unmatched hide can push the count below zero,
					// and the reset to 0 keeps the next show correct. Example: with the count at
					// 0, a hide makes it -1, and it is reset to 0.
					--activity.mProgressDialogCount;
					if( activity.mProgressDialogCount <= 0 )
					{
						// The dialog can already be null here, after extra hides or when no show
						// ran first.
						if( activity.mProgressDialog != null )
						{
							activity.mProgressDialog.dismiss();
							// Setting the field to null makes the next showProgressDialog build
							// and show a new dialog instead of only counting.
							activity.mProgressDialog = null;
						}
						activity.mProgressDialogCount = 0;
					}
				}
			});
		}
	}
}
