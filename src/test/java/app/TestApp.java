/*
 * Two helpers used from each test's setUp. reset swaps in a new FlagPrefs, zeroes
 * DisplayScale.baseDensity, and nulls or empties the dispatch, config and cache statics listed
 * below, then returns the Robolectric application. cameras then grants CAMERA and registers the
 * shadow cameras that the torch tests switch.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import app.config.ConfigItem;
import app.config.RemoteConfig;
import app.config.SecondaryConfig;
import app.dispatch.LoadQueue;
import app.dispatch.PrefetchController;
import app.dispatch.PrefetchManager;
import app.dispatch.RetryScheduler;
import app.dispatch.TaskDispatcher;
import app.dispatch.TaskScheduler;
import app.torch.support.DisplayScale;
import app.torch.support.FlagPrefs;

import spectrum.lampholder.polyfunctionalepoxyresin.ityDischargeLam;

/**
 * The shared launch helper: the app keeps singletons and queues in statics, which under
 * Robolectric outlive the application of one test, so each test starts from a cleared state.
 */
public final class TestApp {

    public static ityDischargeLam reset() {
        ityDischargeLam app = (ityDischargeLam) RuntimeEnvironment.getApplication();
        // A new FlagPrefs replaces one that may still hold flags written by an earlier test.
        FlagPrefs.instance = new FlagPrefs(app, "s8888p");
        // Zeroed together with the other statics so that scaling state does not carry from one
        // test into the next.
        DisplayScale.baseDensity = 0;
        TaskScheduler.instance = null;
        RetryScheduler.instance = null;
        LoadQueue.instance = null;
        PrefetchManager.instance = null;
        PrefetchController.instance = null;
        TaskDispatcher.instance = null;
        // Nulling the instances is not enough: the pending lists are static as well and would
        // otherwise keep tasks queued by an earlier test.
        TaskScheduler.pendingTasks.clear();
        RetryScheduler.pending.clear();
        LoadQueue.pending.clear();
        PrefetchManager.pendingTasks.clear();
        PrefetchController.pendingTasks.clear();
        TaskDispatcher.pending.clear();
        RemoteConfig.instance = null;
        SecondaryConfig.instance = null;
        ConfigItem.valuesCache.clear();
        ConfigItem.itemsCache.clear();
        return app;
    }

    /**
     * Grants the camera and adds camera "0" facing back and "1" facing front, both with a flash.
     */
    public static CameraManager cameras(Context app) {
        // Granted on the runtime application, which is the same object that reset returns and
        // callers pass in as app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        int[] facing = {CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT};
        for (int i = 0; i < facing.length; i++) {
            // Both cameras report a flash, so LENS_FACING is the only thing that sets "0" apart as
            // the back camera.
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing[i]);
            shadowOf(manager).addCamera(String.valueOf(i), characteristics);
        }
        return manager;
    }
}
