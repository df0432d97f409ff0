/*
 * Switches the rear flash on and off as a torch. On Android M and later it uses
 * CameraManager.setTorchMode; before that it uses the legacy Camera API with a running preview.
 * The static camera field holds the legacy camera between enable and disable calls, and torchOn
 * records the last requested state. Both enable and disable do nothing without the camera
 * permission and swallow any exception.
 */
package app.torch.support;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.io.IOException;

import spectrum.lampholder.polyfunctionalepoxyresin.ityDischargeLam;

public class CameraTorch {

    /**
     * Only the pre-M path uses this; it is null whenever no legacy camera is held.
     */
    public static Camera camera;
    public static boolean torchOn = false;

    public static boolean hasCameraPermission() {
        // Below M, permissions are granted at install time, so the check short-circuits to true
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ityDischargeLam.application.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the camera when none is held; disableTorch releases it. The torch stays lit only while
     * the preview runs.
     */
    public static void enableLegacyTorch() {
        if (camera == null) {
            camera = Camera.open();
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);

        // apply for nexus 5
        String model = Build.MODEL;
        // Only on this model is a throwaway SurfaceTexture attached as the preview target before
        // the preview starts.
        if ("Nexus 5".equals(model)) {
            try {
                camera.setPreviewTexture(new SurfaceTexture(0));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        camera.startPreview();
    }

    public static void disableTorch() {

        if (!hasCameraPermission()) {
            return;
        }
        try {
            // M and later go through CameraManager, which needs no open Camera object.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Context application = ityDischargeLam.application;
                setTorchState(application, false);
            } else {
                // Opens a camera if none is held, only so it can be switched off and released;
                // afterwards camera is null again.
                if (camera == null) {
                    camera = Camera.open();
                }
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {

        }
        torchOn = false;
    }

    public static void enableTorch() {

        if (!hasCameraPermission()) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Context application = ityDischargeLam.application;
                setTorchState(application, true);
            }
            else
            {
                enableLegacyTorch();
            }
        } catch (Exception e3) {

        }
        torchOn = true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setTorchState(Context context, boolean enabled) {
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIdList = cameraManager.getCameraIdList();
            // Every camera that reports a flash and faces back gets the same state, so a device
            // with several such cameras switches them all.
            for (String cameraId : cameraIdList)
            {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer camFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);

                if (flashAvailable != null && flashAvailable && camFacing != null && camFacing == CameraCharacteristics.LENS_FACING_BACK)
                {
                    cameraManager.setTorchMode(cameraId, enabled);
                }
            }
        } catch (Exception e)
        {
            // Failures are printed and otherwise ignored, so callers see no error.
            e.printStackTrace();
        }
    }

}
