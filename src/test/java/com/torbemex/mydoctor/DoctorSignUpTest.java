/*
 * Tests the two-step doctor sign-up that an account created with type "1" lands on. Step 1 lists
 * specialities and needs at least one ticked. Step 2 lists only the categories of the ticked
 * specialities, needs at least one per speciality and caps the count at three, and passing it
 * opens the doctor home. stepTwo signs up and clicks through step 1, so the later tests start on
 * step 2. Options are ticked by clicking their visible text.
 */
package com.torbemex.mydoctor;

import com.torbemex.mydoctor.activities.doctorActivities.DoctorMainActivity;
import com.torbemex.mydoctor.activities.doctorActivities.DoctorSignUpActivity1;
import com.torbemex.mydoctor.activities.doctorActivities.DoctorSignUpActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoctorSignUpTest {
    Device device = new Device();

    /** A new doctor skips the ad to step 1 and ticks the given specialities, then continues. */
    void stepTwo(String... specialities) throws Exception {
        Accounts.home(device, Accounts.signUp("1", "Doc"));
        for (String speciality : specialities) {
            device.click(speciality);
        }
        device.click("Continue");
    }

    @Test
    public void stepOneLoadsSpecialitiesAndNeedsOneTicked() throws Exception {
        Accounts.home(device, Accounts.signUp("1", "Doc"));
        assertEquals(DoctorSignUpActivity1.class, device.top().getClass());
        String screen = device.show();
        // In show()'s dump "( ) " marks an unticked box, so this also checks that nothing starts
        // ticked.
        assertTrue(screen, screen.contains("( ) Cardiology") && screen.contains("( ) Dermatology"));

        device.click("Continue");
        // The toast text, spelling included, must match the app's message exactly.
        assertEquals("Kindly select atleast one speciality.", ShadowToast.getTextOfLatestToast());
        // A failed check keeps step 1 on top.
        assertEquals(DoctorSignUpActivity1.class, device.top().getClass());

        device.click("Cardiology");
        device.click("Continue");
        assertEquals(DoctorSignUpActivity2.class, device.top().getClass());
    }

    @Test
    public void stepTwoSavesCategoriesAndOpensDoctorHome() throws Exception {
        stepTwo("Cardiology");
        String screen = device.show();
        assertTrue(screen, screen.contains("( ) Heart Failure") && screen.contains("( ) Chest Pain"));
        // Only the ticked speciality's categories load, so neither Dermatology nor its categories
        // appear.
        assertFalse(screen, screen.contains("Dermatology") || screen.contains("Acne"));

        device.click("Hypertension");
        device.click("Continue");
        assertEquals(DoctorMainActivity.class, device.top().getClass());
        // The home's tv_message stays hidden for a doctor who has just finished sign-up.
        assertFalse(device.top().findViewById(R.id.tv_message).isShown());
    }

    @Test
    public void stepTwoNeedsACategoryPerSpecialityAndAtMostThree() throws Exception {
        stepTwo("Cardiology", "Dermatology");
        String screen = device.show();
        assertTrue(screen, screen.contains("( ) Heart Failure") && screen.contains("( ) Acne"));

        device.click("Continue");
        // The checks go speciality by speciality: Cardiology is named first, then Dermatology once
        // Cardiology has a category.
        assertEquals("Kindly select atleast one speciality as 'Cardiology'", ShadowToast.getTextOfLatestToast());
        device.click("Heart Failure");
        device.click("Continue");
        assertEquals("Kindly select atleast one speciality as 'Dermatology'", ShadowToast.getTextOfLatestToast());
        device.click("Acne");
        device.click("Eczema");
        device.click("Psoriasis");
        device.click("Continue");
        // One Cardiology category plus three Dermatology ones make four, over the limit of three
        // across both, so step 2 stays on top.
        assertEquals("You can select only 3 speciality from both.", ShadowToast.getTextOfLatestToast());
        assertEquals(DoctorSignUpActivity2.class, device.top().getClass());

        // Back on step 1 with only Cardiology ticked: four of its categories are too many.
        device.back();
        // Clicking Dermatology again toggles it off.
        device.click("Dermatology");
        device.click("Continue");
        device.click("Hypertension");
        device.click("Arrhythmia");
        device.click("Chest Pain");
        // Too many categories in one speciality gives the per-speciality message rather than the
        // one for both.
        device.click("Continue");
        assertEquals("You can select only 3 speciality as 'Cardiology'", ShadowToast.getTextOfLatestToast());
        assertEquals(DoctorSignUpActivity2.class, device.top().getClass());
    }
}
