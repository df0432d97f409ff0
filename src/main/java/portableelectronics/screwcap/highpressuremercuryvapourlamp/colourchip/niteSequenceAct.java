package portableelectronics.screwcap.highpressuremercuryvapourlamp.colourchip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.ads.NativeAd;
import com.pocket.convenient.flashlight.R;

import ads.placement.NativeAdHolder;
import app.ads.NativeAdLoader;
import app.dispatch.Task;

/**
 * Shows the native ad of the task it was started for; closing the screen stops that task.
 */
public class niteSequenceAct extends Activity {

    /**
     * The task whose ad the next screen shows; an Intent cannot carry it.
     */
    public static Task task;
    public Task shownTask;

    /**
     * Starts the screen for the task, with extraValue under extraKey in its Intent.
     */
    public static void startAdActivity(Context context, Task adTask, String extraKey, String extraValue) {
        task = adTask;
        Intent intent = new Intent(context, niteSequenceAct.class);
        intent.putExtra(extraKey, extraValue);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nitesequenceact);

        shownTask = task;
        NativeAd nativeAd = shownTask instanceof NativeAdHolder ? ((NativeAdHolder) shownTask).nativeAd
                : shownTask instanceof NativeAdLoader ? ((NativeAdLoader) shownTask).nativeAd : null;
        if (nativeAd == null) {
            finish();
            return;
        }
        // Registering the view shows the ad: it reports the impression, and a tap on it the click.
        nativeAd.registerViewForInteraction(findViewById(R.id.ad_view), findViewById(R.id.ad_icon));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shownTask != null) {
            shownTask.stop();
        }
    }
}
