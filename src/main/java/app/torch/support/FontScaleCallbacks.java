/*
 * Keeps DisplayScale.scaledDensity in step with the system font size: on each configuration change
 * with a positive font scale, it rereads the application's scaled density.
 */
package app.torch.support;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

public final class FontScaleCallbacks implements ComponentCallbacks {

    public final Application application;

    public FontScaleCallbacks(Application app) {
        this.application = app;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // A null configuration, or a scale of zero or less, leaves the stored value unchanged.
        if (newConfig != null && newConfig.fontScale > 0.0F) {
            DisplayScale.scaledDensity = this.application.getResources().getDisplayMetrics().scaledDensity;
        }
    }

    @Override
    public final void onLowMemory() {}
}
