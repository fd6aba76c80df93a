/*
 * A Cocos2d-x activity that owns one GameHelper and hands it its lifecycle: onCreate builds it,
 * onStart lets it connect, and onStop disconnects it. The helper reports results through
 * onSignInSucceeded or onSignInFailed, which subclasses implement. The protected wrappers only
 * read or drive the helper.
 */
package com.lantavel.gameactivity.basegameutils;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Google Play Game Service のログインを GameHelper に任せる Cocos2dx 用 Activity
 */
public abstract class BaseGameActivity extends Cocos2dxActivity
{
	// ログイン管理
	protected GameHelper	mHelper;

	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Built after super.onCreate, so mHelper is null before this point; onStart and onStop
		// depend on it being set.
		mHelper = new GameHelper(this);
	}

	// onStart
	@Override
	protected void onStart()
	{
		super.onStart();
		mHelper.onStart();
	}

	// onStop
	@Override
	protected void onStop()
	{
		super.onStop();
		mHelper.onStop();
	}

	// ログイン失敗
	public abstract void onSignInFailed();

	// ログイン成功
	public abstract void onSignInSucceeded();

	public GameHelper getGameHelper()
	{
		return mHelper;
	}

	protected GoogleApiClient getApiClient()
	{
		return mHelper.getApiClient();
	}

	protected boolean isSignedIn()
	{
		return mHelper.isSignedIn();
	}

	// ユーザー操作によるログイン開始
	protected void beginUserInitiatedSignIn()
	{
		mHelper.beginUserInitiatedSignIn();
	}
}
