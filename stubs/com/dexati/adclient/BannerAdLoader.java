/*
 * Stand-in for the ad service's banner loader (com.dexati.adclient), which no registry serves: a
 * plain stand-in that lets the app's code run. A banner load shows nothing.
 */
package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

public class BannerAdLoader {

	public static void load(Application application, LinearLayout adLayout, String placement,
			int widthDp, int heightDp) {
	}
}
