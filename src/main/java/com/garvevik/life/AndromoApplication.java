package com.garvevik.life;

import android.app.Application;

/**
 * The application, named in the manifest. Code without a context of its own reads resources
 * through getInstance().
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance = null;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
