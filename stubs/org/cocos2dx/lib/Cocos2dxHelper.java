// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: the package name and the bool store
// (SharedPreferences file "Cocos2dxPrefsFile") that GameActivity uses.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper
{
	private static Context sContext;

	/**
	 * Keeps only the context; the engine's init also sets up audio and assets.
	 */
	static void init(Context context)
	{
		sContext = context.getApplicationContext();
	}

	public static String getCocos2dxPackageName()
	{
		return sContext.getPackageName();
	}

	public static void setBoolForKey(String key, boolean value)
	{
		sContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
