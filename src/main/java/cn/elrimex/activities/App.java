/*
 * Application subclass that stores itself in a static field and creates a main-thread Handler,
 * then initialises wallpaper data and ads once the process starts.
 */
package cn.elrimex.activities;

import android.app.Application;
import android.os.Handler;

import bighead.wallpaper.data.WallpaperData;
import cn.elrimex.adsUtils.AdsManager;

public class App extends Application {
    private static App instance;

    public static Handler mainHandler;

    public App() {
        super();
        // Set in the constructor, so getInstance is non-null before onCreate runs.
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler();

        com.a.a.a.b(this);
        com.a.a.a.e(this);
        WallpaperData.init(this);

        AdsManager.initAds(this);
    }
}
