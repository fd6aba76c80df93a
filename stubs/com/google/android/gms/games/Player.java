// Stand-in for Google Play Games services' Player.
package com.google.android.gms.games;

/**
 * A class here, whereas Play Games' Player is an interface.
 */
public class Player
{
	private final String mDisplayName;

	Player(String displayName)
	{
		mDisplayName = displayName;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}
}
