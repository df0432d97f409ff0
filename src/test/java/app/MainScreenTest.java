/*
 * Drives the main activity, the settings screen and the second screen under Robolectric with two
 * shadow cameras. The torch state is read through the shadow CameraManager and each toggle image
 * through the resource id its drawable was made from. setUp resets static state and registers the
 * cameras before any activity is built. The tests cover tap toggling on camera2 and on the legacy
 * Camera API, strobe timing on the main looper, the on/off flags written by the settings screen,
 * the ad started from the second screen, the denied permission, display scaling and the
 * CloseVisibility view.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import com.pocket.convenient.flashlight.R;

import ads.placement.InterstitialAdHolder;
import app.dispatch.PrefetchController;
import app.dispatch.PrefetchManager;
import app.dispatch.TaskScheduler;
import app.torch.support.CameraTorch;
import app.torch.support.DisplayScale;
import app.torch.support.FlagPrefs;

import assembledlamplight.correlatedcolourtemperatur.conductance.uniformityofdaylighting.LastPowerFactor;

import key.slope.normalilluminance.client.CloseVisibility;
import key.slope.normalilluminance.client.perTrackLineLam;

import spectrum.lampholder.polyfunctionalepoxyresin.armColouryActiv;
import spectrum.lampholder.polyfunctionalepoxyresin.ityDischargeLam;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    ityDischargeLam app;
    CameraManager cameras;

    @Before
    public void setUp() {
        app = TestApp.reset();
        cameras = TestApp.cameras(app);
    }

    /**
     * The torch mode of a camera; one the app never switched reads as off.
     */
    boolean lit(String id) {
        try {
            return shadowOf(cameras).getTorchMode(id);
        } catch (NullPointerException neverSwitched) {
            return false;
        }
    }

    static int imageOf(View view) {
        // Compares by the resource id the drawable was inflated from, so icons are told apart
        // without checking pixels.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void toggleSwitchesTheBackFlashOnThenOffAndTriesAnAd() {
        // The on flag is cleared first so that opening the screen does not light the torch by
        // itself; the settings test shows that it does when the flag is set.
        FlagPrefs.writeOnFlag(false);
        armColouryActiv activity = Robolectric.buildActivity(armColouryActiv.class).setup().get();
        View toggle = activity.findViewById(R.id.toggle);
        assertFalse(lit("0"));
        assertEquals(R.drawable.henr, imageOf(toggle));

        toggle.performClick();
        assertTrue(lit("0"));
        // Camera 1 faces front, so only the back camera 0 should light.
        assertFalse(lit("1"));
        assertEquals(R.drawable.ectriclightsour, imageOf(toggle));
        // The first switch-on must also create both prefetch singletons, which is the ad attempt
        // the test name refers to.
        assertNotNull(PrefetchManager.instance);
        assertNotNull(PrefetchController.instance);

        toggle.performClick();
        assertFalse(lit("0"));
        assertEquals(R.drawable.henr, imageOf(toggle));

        // With SDK_INT forced to 22 the same toggle must go through the legacy Camera exposed as
        // CameraTorch.camera: on starts a preview and off releases it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        toggle.performClick();
        Camera legacy = CameraTorch.camera;
        assertTrue(shadowOf(legacy).isPreviewing());
        toggle.performClick();
        assertTrue(shadowOf(legacy).isReleased());
    }

    @Test
    public void strobeAlternatesTheTorchUntilTappedAgainOrTheToggleIsTapped() {
        FlagPrefs.writeOnFlag(false);
        armColouryActiv activity = Robolectric.buildActivity(armColouryActiv.class).setup().get();
        View strobe = activity.findViewById(R.id.defaulted_pt);
        strobe.performClick();
        assertTrue(activity.flashing);
        // Each FLASH_PERIOD step must flip the torch, so four steps after the first tap read on,
        // off, on, off.
        boolean[] seen = new boolean[4];
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(armColouryActiv.FLASH_PERIOD));
            seen[i] = lit("0");
        }
        assertTrue(seen[0] && !seen[1] && seen[2] && !seen[3]);

        // One more period leaves the torch lit, so the stop tap below must also turn it off rather
        // than only stop the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(armColouryActiv.FLASH_PERIOD));
        strobe.performClick();
        assertFalse(activity.flashing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(lit("0"));

        // Three taps switch strobe on, off and on again, so it runs once more with the same
        // pattern.
        strobe.performClick();
        strobe.performClick();
        strobe.performClick();
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(armColouryActiv.FLASH_PERIOD));
            seen[i] = lit("0");
        }
        assertTrue(seen[0] && !seen[1] && seen[2] && !seen[3]);
        // Tapping the toggle while strobing must stop the strobe, and a further period must not
        // relight the torch.
        activity.findViewById(R.id.toggle).performClick();
        assertFalse(activity.flashing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(armColouryActiv.FLASH_PERIOD));
        assertFalse(lit("0"));
    }

    @Test
    public void settingsWriteTheFlagsThatTheMainScreenHonours() {
        // With the fresh FlagPrefs from TestApp.reset, the on flag reads true and the off flag
        // false, so the main screen opens with the torch lit.
        assertTrue(FlagPrefs.readOnFlag());
        assertFalse(FlagPrefs.readOffFlag());
        armColouryActiv main = Robolectric.buildActivity(armColouryActiv.class).setup().get();
        assertTrue(lit("0"));

        main.findViewById(R.id.otaltransmittan).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LastPowerFactor.class.getName(), next.getComponent().getClassName());
        LastPowerFactor settings = Robolectric.buildActivity(LastPowerFactor.class, next).setup().get();
        CloseVisibility on = settings.findViewById(R.id.on_flag);
        CloseVisibility off = settings.findViewById(R.id.off_flag);
        assertTrue(on.checked);
        assertFalse(off.checked);
        // Each tap on a container flips that view, and the settings screen writes the new states
        // to FlagPrefs.
        on.container.performClick();
        off.container.performClick();
        assertFalse(FlagPrefs.readOnFlag());
        assertTrue(FlagPrefs.readOffFlag());

        // The on flag is now false, so the reopened screen starts dark; it is lit by hand, and
        // with the off flag set, pause then stop must turn it off and clear torchLit.
        ActivityController<armColouryActiv> reopened = Robolectric.buildActivity(armColouryActiv.class).setup();
        reopened.get().findViewById(R.id.toggle).performClick();
        assertTrue(lit("0"));
        reopened.pause().stop();
        assertFalse(lit("0"));
        assertFalse(reopened.get().torchLit);
    }

    @Test
    public void secondScreenStoresItsFlagAndStartsAReadyAd() {
        // The holder is loaded and the looper idled until it sits in TaskScheduler.pendingTasks,
        // which the test takes as ready.
        InterstitialAdHolder ready = new InterstitialAdHolder(app, "interstitial-1", 0, 0);
        ready.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TaskScheduler.pendingTasks.contains(ready));

        armColouryActiv main = Robolectric.buildActivity(armColouryActiv.class).setup().get();
        main.findViewById(R.id.shinyside).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(perTrackLineLam.class.getName(), next.getComponent().getClassName());
        // About 31% of openings ask for an ad; 60 openings all missing it has odds near 2e-10.
        for (int i = 0; i < 60 && TaskScheduler.pendingTasks.contains(ready); i++) {
            // Each build runs the screen's setup again with a fresh chance of asking for the ad;
            // the loop stops as soon as the holder leaves the pending list.
            Robolectric.buildActivity(perTrackLineLam.class, next).setup();
        }
        assertFalse(TaskScheduler.pendingTasks.contains(ready));
        // Opening the second screen must also store mulitWiringPrin as true in the traighttubularh
        // prefs.
        assertTrue(app.getSharedPreferences("traighttubularh", 0).getBoolean("mulitWiringPrin", false));
    }

    @Test
    public void withoutTheCameraPermissionTheTorchStaysOff() {
        // CAMERA is denied before the screen is built, so setup must request it, and camera 0 must
        // be off after the taps.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        armColouryActiv activity = Robolectric.buildActivity(armColouryActiv.class).setup().get();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        activity.findViewById(R.id.toggle).performClick();
        activity.findViewById(R.id.toggle).performClick();
        assertFalse(lit("0"));
    }

    @Test
    public void mainScreenIsScaledSo360DpSpanItsWidthAndFollowsFontScale() {
        armColouryActiv activity = Robolectric.buildActivity(armColouryActiv.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Density is set to widthPixels / 360 so that 360 dp span the width; for example, 1080 px
        // wide gives density 3 and densityDpi 160 * 3 = 480.
        assertEquals(metrics.widthPixels / 360f, metrics.density, 0.001f);
        assertEquals((int) (160 * metrics.density), metrics.densityDpi);

        // scaledDensity is set on the application's metrics before a fontScale change so that
        // DisplayScale can be seen to copy it in onConfigurationChanged.
        app.getResources().getDisplayMetrics().scaledDensity = 7f;
        Configuration changed = new Configuration(app.getResources().getConfiguration());
        changed.fontScale = 2f;
        app.onConfigurationChanged(changed);
        assertEquals(7f, DisplayScale.scaledDensity, 0f);
    }

    @Test
    public void closeVisibilityHonoursGreyAndOneWayAndNotifiesOnlyOnTaps() {
        // Built directly from an empty attribute set, with no activity around it.
        CloseVisibility toggle = new CloseVisibility(app, Robolectric.buildAttributeSet().build());
        boolean[] heard = {false};
        int[] calls = {0};
        toggle.setListener(checked -> {
            heard[0] = checked;
            calls[0]++;
        });
        // setChecked changes the icon without calling the listener; only taps on container notify.
        toggle.setChecked(true);
        assertEquals(0, calls[0]);
        assertEquals(R.drawable.ectriclightsour, imageOf(toggle.icon));

        // While grey, a tap is ignored and the grey icon is shown.
        toggle.setGrey(true);
        toggle.container.performClick();
        assertEquals(0, calls[0]);
        assertEquals(R.drawable.eet_bucketcapac, imageOf(toggle.icon));

        toggle.setGrey(false);
        // Once ungreyed, the tap flips checked from true to false, notifies once with false and
        // shows the off icon.
        toggle.container.performClick();
        assertEquals(1, calls[0]);
        assertFalse(heard[0]);
        assertEquals(R.drawable.henr, imageOf(toggle.icon));

        // With oneWay set, the first tap turns it back on and notifies, and the second leaves it
        // checked without notifying, so the count ends at 2.
        toggle.oneWay = true;
        toggle.container.performClick();
        toggle.container.performClick();
        assertEquals(2, calls[0]);
        assertTrue(toggle.checked);
    }
}
