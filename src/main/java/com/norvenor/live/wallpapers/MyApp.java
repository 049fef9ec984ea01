/*
 * Stores the application object in a static field during onCreate; code that reads MyApp.context
 * before then gets null.
 */
package com.norvenor.live.wallpapers;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the singletons (LocalDataStore, GameIdCache, CommonUtils).
 */
public class MyApp extends Application {
    public static boolean isMainActivityAlive;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
