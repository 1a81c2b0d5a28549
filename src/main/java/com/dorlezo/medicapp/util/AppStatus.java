/*
 * Reports whether the device has an active network that is both available and connected, through a
 * single shared instance. getInstance ignores its Context. The last result is kept in connected,
 * so if the lookup throws, the previous answer is returned, which is false before the first
 * successful check.
 */
package com.dorlezo.medicapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatus 
{

	NetworkInfo wifiInfo,mobileInfo;
	private boolean connected = false;
	private static final AppStatus instance = new AppStatus();

	public static AppStatus getInstance(Context ctx)
	{ 
		return instance;
	}

	public boolean isOnline(Context con) {
		try 
		{
			ConnectivityManager connectivityManager 
			= (ConnectivityManager) con.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			connected = (networkInfo != null && 
					networkInfo.isAvailable() && 
					networkInfo.isConnected());
			}
		catch (Exception e) 
			{
				System.out.println("CheckConnectivity Exception: " + e.getMessage());
			}
		return connected;
	}
}
