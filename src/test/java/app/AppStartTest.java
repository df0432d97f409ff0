/*
 * Checks under Robolectric that the application object the runtime creates is the one held in both
 * static fields of ityDischargeLam. It also checks that the main activity, once set up, inflates
 * its four controls and puts CAMERA first in its last permission request.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pocket.convenient.flashlight.R;

import spectrum.lampholder.polyfunctionalepoxyresin.armColouryActiv;
import spectrum.lampholder.polyfunctionalepoxyresin.ityDischargeLam;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnItsMainScreenAndAsksForTheCamera() {
        // Robolectric creates the application before the test body runs, so both statics must
        // already be set by then for the assertSame checks to pass.
        ityDischargeLam app = (ityDischargeLam) RuntimeEnvironment.getApplication();
        assertSame(app, ityDischargeLam.application);
        assertSame(app, ityDischargeLam.appContext);

        armColouryActiv activity = Robolectric.buildActivity(armColouryActiv.class).setup().get();
        assertNotNull(activity.findViewById(R.id.toggle));
        assertNotNull(activity.findViewById(R.id.defaulted_pt));
        assertNotNull(activity.findViewById(R.id.otaltransmittan));
        assertNotNull(activity.findViewById(R.id.shinyside));
        // Only the first entry of the last request is checked, so other permissions may be asked
        // for in the same request without failing this test.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        System.out.println("opened " + activity.getClass().getName() + " asking for " + asked[0]);
    }
}
