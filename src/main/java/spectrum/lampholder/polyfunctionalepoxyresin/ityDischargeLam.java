package spectrum.lampholder.polyfunctionalepoxyresin;

import android.app.Application;
import android.content.Context;

import app.config.ConfigFetchTask;

/**
 * The application. Its statics are set before anything else runs, since FlagPrefs and CameraTorch
 * read them; the remote config fetch then starts on a worker thread.
 */
public class ityDischargeLam extends Application {

    public static ityDischargeLam application;
    public static Context appContext;

    @Override
    public void onCreate() {
        application = this;
        appContext = getApplicationContext();
        super.onCreate();

        new Thread(new ConfigFetchTask(appContext)).start();
    }
}
