/*
 * Forces the display metrics to a 360-unit-wide layout scale before each activity is created,
 * while keeping the user's font size ratio.
 */
package app.torch.support;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ScaledActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Application app = getApplication();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();

        // A zero baseDensity means no activity has run yet, so the original densities are saved
        // and the font scale listener is registered only once.
        if (DisplayScale.baseDensity == 0.0f) {
            DisplayScale.baseDensity = dm.density;
            DisplayScale.scaledDensity = dm.scaledDensity;

            FontScaleCallbacks callbacks = new FontScaleCallbacks(app);
            app.registerComponentCallbacks(callbacks);
        }

        final float displaySizeD = ((float) dm.widthPixels) / 360.0f;
        // For a screen 1080 px wide, density becomes 3.0 and densityDpi 480; a stored
        // scaled-to-base ratio of 1.1 then gives a scaledDensity of 3.3.
        final float targetFSD = (DisplayScale.scaledDensity / DisplayScale.baseDensity) * displaySizeD;
        final int targetDensityD = (int)(160.0f * displaySizeD);

        dm.density = displaySizeD;
        dm.scaledDensity = targetFSD;
        dm.densityDpi = targetDensityD;

        dm = this.getResources().getDisplayMetrics();

        dm.density = displaySizeD;
        dm.scaledDensity = targetFSD;
        dm.densityDpi = targetDensityD;

        dm = Resources.getSystem().getDisplayMetrics();

        dm.density = displaySizeD;
        dm.scaledDensity = targetFSD;
        dm.densityDpi = targetDensityD;

        // Called after the metrics change, so the superclass setup runs against the new values.
        super.onCreate(savedInstanceState);
    }
}
