/*
 * At app startup, stores a DismissAction built from the application context in LivechatApiClient's
 * static cacheManager field.
 */
package bravitra.winwintech.cn;

import android.app.Application;

import unnamed.DismissAction;
import unnamed.LivechatApiClient;

public class BraviTraApp extends Application {
	@Override
	public final void onCreate() {
		super.onCreate();
		LivechatApiClient companion = LivechatApiClient.companion;
		LivechatApiClient.cacheManager = new DismissAction(getApplicationContext(), 4);
	}
}
