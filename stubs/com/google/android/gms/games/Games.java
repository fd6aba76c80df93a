// Stand-in for Google Play Games services' Games, with no games server behind it: the signed-in
// player, scores and steps logged as they are sent, and the two screens' intents.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games
{
	private static final String LOG_TAG = "Games";

	public static class Players
	{
		public static Player getCurrentPlayer(GoogleApiClient client)
		{
			return client.isConnected() ? new Player(System.getProperty("gms.player")) : null;
		}
	}

	public static class Leaderboards
	{
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			// Only logs and ignores the client; Play Games services would send the score to its
			// server.
			Log.i(LOG_TAG, "submitScore(" + leaderboardId + ", " + score + ")");
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
	}

	public static class Achievements
	{
		public static void setSteps(GoogleApiClient client, String achievementId, int numSteps)
		{
			Log.i(LOG_TAG, "setSteps(" + achievementId + ", " + numSteps + ")");
		}

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}
}
