/*
 * Tests the shared Update Profile screen for a patient and for doctors. reopenProfile goes back
 * home and opens the screen again, so values checked after a save come from a newly opened screen.
 * The patient test covers name, cell number and a camera photo, including storage that cannot hold
 * the photo. The doctor tests save and reload free, paid and mixed consultation modes with day,
 * times and price range, and check the mixed mode's time rules.
 */
package com.torbemex.mydoctor;

import android.os.Environment;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbemex.mydoctor.activities.sharedActivities.UpdateProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    Device device = new Device();

    /** Opens Update Profile from the home screen's drawer. */
    void openProfile() {
        device.openDrawer();
        device.click("menu_update_profile");
        // Checks the class only, since the title is not asserted here.
        assertEquals(UpdateProfileActivity.class, device.top().getClass());
    }

    void reopenProfile() {
        device.back();
        openProfile();
    }

    String text(String id) {
        return ((TextView) device.find(id, 0)).getText().toString();
    }

    /**
     * Reads the checked state of a radio button by view id.
     */
    boolean checked(String id) {
        return ((CompoundButton) device.find(id, 0)).isChecked();
    }

    @Test
    public void updateProfileLoadsAndSavesNameCellAndCameraPhoto() throws Exception {
        JSONObject patient = Accounts.signUp("2", "Fatima");
        Accounts.home(device, patient);
        openProfile();
        // These values come from the sign-up: the given first name, the last name Test and the
        // cell number 03001234567.
        assertEquals("Fatima", text("edt_first_name"));
        assertEquals("Test", text("edt_last_name"));
        assertEquals("03001234567", text("edt_cell_no"));
        // The doctor_profile section is hidden for a patient.
        assertFalse(device.top().findViewById(R.id.doctor_profile).isShown());

        device.type("edt_first_name", "Fatma");
        device.type("edt_last_name", "Noor");
        device.type("edt_cell_no", "03219876543");
        device.click("Update Profile");
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        reopenProfile();
        assertEquals("Fatma", text("edt_first_name"));
        assertEquals("Noor", text("edt_last_name"));
        assertEquals("03219876543", text("edt_cell_no"));

        // Storage that can't take the photo: the profile is still updated, without it.
        File folder = new File(Environment.getExternalStorageDirectory(), "MyVDoctor");
        // Creates a plain file where the photo folder would go, so the photo cannot be stored
        // there; createNewFile returns false if the path already exists, which fails the test
        // early.
        assertTrue(folder.createNewFile());
        device.click("img_user");
        device.click("Take Photo");
        device.takePhoto();
        device.click("Update Profile");
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        // Removing the file lets the next photo be stored.
        assertTrue(folder.delete());

        device.click("img_user");
        device.click("Take Photo");
        device.takePhoto();
        device.click("Update Profile");
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        JSONObject profile = Accounts.post("account/profile.php", "patient_id", Accounts.id(patient)).getJSONObject("data");
        // The stored picture name is built from the account's user_id between "myvdoctor" and
        // ".png".
        assertEquals("myvdoctor" + patient.getString("user_id") + ".png", profile.getString("profile_picture"));
    }

    @Test
    public void doctorConsultationModesAreSavedAndLoadedBack() throws Exception {
        Accounts.home(device, Accounts.doctor("Imran", false));
        openProfile();
        assertTrue(device.top().findViewById(R.id.doctor_profile).isShown());

        device.click("Paid");
        device.click("1000-2000");
        device.click("Update Mode");
        assertEquals("Consultation mode updated", ShadowToast.getTextOfLatestToast());
        reopenProfile();
        // Paid with 1000-2000 comes back as radioPaidMode and radio2.
        assertTrue(checked("radioPaidMode") && checked("radio2"));

        device.click("Mixed");
        // Index 2 of spinner_days is Wednesday, as the assertion after reopening expects.
        device.select("spinner_days", 2);
        device.click("tv_from");
        device.pickTime(10, 0);
        device.click("tv_to");
        // pickTime takes 24-hour values: 16:30 is shown as 04:30 PM.
        device.pickTime(16, 30);
        device.click("2000-4000");
        device.click("Update Mode");
        assertEquals("Consultation mode updated", ShadowToast.getTextOfLatestToast());
        reopenProfile();
        assertTrue(checked("radioMixedMode") && checked("radio3"));
        assertEquals("Wednesday", ((Spinner) device.find("spinner_days", 0)).getSelectedItem());
        assertEquals("10:00 AM", text("tv_from"));
        assertEquals("04:30 PM", text("tv_to"));
        // Saving again without touching the times keeps them, so 04:30 PM survives a second round
        // trip.
        device.click("Update Mode");
        assertEquals("Consultation mode updated", ShadowToast.getTextOfLatestToast());
        reopenProfile();
        assertEquals("04:30 PM", text("tv_to"));

        device.click("Free");
        device.click("Update Mode");
        assertEquals("Consultation mode updated", ShadowToast.getTextOfLatestToast());
        reopenProfile();
        assertTrue(checked("radioFreeMode"));
        // In Free mode the day row and the price row are hidden.
        assertFalse(device.top().findViewById(R.id.rl_day).isShown() || device.top().findViewById(R.id.ll_price).isShown());
    }

    @Test
    public void mixedModeNeedsFromAndToAnHourApart() throws Exception {
        Accounts.home(device, Accounts.doctor("Javed", false));
        openProfile();
        device.click("Mixed");
        device.click("Update Mode");
        // The start time is checked before the end time.
        assertEquals("Please select time from!", ShadowToast.getTextOfLatestToast());
        device.click("tv_from");
        device.pickTime(10, 0);
        device.click("Update Mode");
        assertEquals("Please select time to!", ShadowToast.getTextOfLatestToast());
        device.click("tv_to");
        // 10:00 to 10:30 is 30 minutes, under the one-hour minimum, so the mode is not saved.
        device.pickTime(10, 30);
        device.click("Update Mode");
        assertEquals("End time should be greater than 1 hour from start time", ShadowToast.getTextOfLatestToast());
    }
}
