/*
 * Publishes the application context through a static getter and sets up the shared ImageLoader
 * once per process.
 */
package vstc.AVANCA;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: keeps the application context for the helpers that have none of their
 * own, and sets up the image loader once for the push snapshots.
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns null until this line has run.
        context = getApplicationContext();
        // createDefault uses the library's default configuration; this init must run before any
        // image is loaded.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }
}
