// Stand-in for Google Play services' GoogleApiClient, with no sign-in service behind it:
// connecting signs in the player named by the system property gms.player, and fails with none
// set, as on a device with no account.
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private boolean mConnected;

	public GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public void connect()
	{
		// Decides and calls back inside connect, unlike Play services, where connect returns at
		// once and the callbacks arrive later.
		mConnected = System.getProperty("gms.player") != null;
		if (mConnected)
			mCallbacks.onConnected(null);
		else
			mFailedListener.onConnectionFailed(new ConnectionResult());
	}

	public void disconnect()
	{
		mConnected = false;
	}

	public boolean isConnected()
	{
		return mConnected;
	}
}
