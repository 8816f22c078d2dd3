/*
 * Stand-in for the ad service's client (com.dexati.adclient), which no registry serves: a plain
 * stand-in that lets the app's code run. No ad is ever ready, so nothing is ever shown.
 */
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class AdManager {

	public static void init(Application application) {
	}

	public static boolean isAdReady(Application application) {
		return false;
	}

	public static boolean canShowAd(Application application) {
		return false;
	}

	public static void showAd() {
	}

	public static boolean isExitAdReady(Application application) {
		return false;
	}

	public static void showExitAd(Activity activity) {
	}
}
