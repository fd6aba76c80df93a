/*
 * Wraps one GoogleApiClient whose two listeners both point back at this helper, and turns each
 * connection outcome into onSignInSucceeded or onSignInFailed on the owning activity. onStart
 * connects only while mConnectOnStart is true, so setConnectOnStart(false) must come before it.
 * beginUserInitiatedSignIn connects whatever the flag says, and onStop always disconnects.
 * Signed-in means the client is connected.
 */
package com.lantavel.gameactivity.basegameutils;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * GoogleApiClient の接続を管理し、結果を BaseGameActivity に通知する
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	private final BaseGameActivity	mActivity;
	private final GoogleApiClient	mApiClient;
	// onStart で接続するか
	private boolean					mConnectOnStart = true;

	public GameHelper(BaseGameActivity activity)
	{
		mActivity = activity;
		mApiClient = new GoogleApiClient(this, this);
	}

	public void setConnectOnStart(boolean connectOnStart)
	{
		mConnectOnStart = connectOnStart;
	}

	public GoogleApiClient getApiClient()
	{
		return mApiClient;
	}

	public boolean isSignedIn()
	{
		return mApiClient.isConnected();
	}

	public void beginUserInitiatedSignIn()
	{
		mApiClient.connect();
	}

	public void onStart()
	{
		if (mConnectOnStart)
			mApiClient.connect();
	}

	public void onStop()
	{
		mApiClient.disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		mActivity.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		mActivity.onSignInFailed();
	}
}
