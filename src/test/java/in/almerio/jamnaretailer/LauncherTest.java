/*
 * Starts the app through JobSupport.launch(), checks that the mobile number field and submit
 * button are on screen, and expects a toast telling the user to enter a number when submit is
 * pressed with the field empty.
 */
package in.almerio.jamnaretailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsMobileFormAndRefusesAnEmptyNumber() throws Exception {
        Activity activity = JobSupport.launch();
        assertTrue(activity.findViewById(R.id.edtMobile).isShown());
        View submit = activity.findViewById(R.id.submit_mobile_no);
        assertTrue(submit.isShown());
        submit.performClick();
        assertEquals("Please enter Mobile Number", ShadowToast.getTextOfLatestToast());
    }
}
