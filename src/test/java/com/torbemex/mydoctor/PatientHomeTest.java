/*
 * Tests that a patient's home switches from its unregistered view to the registered one once a
 * history entry exists, and that the registered view's two buttons open the doctor list and the
 * emergency doctor screen.
 */
package com.torbemex.mydoctor;

import android.widget.TextView;

import com.torbemex.mydoctor.activities.patientActivities.DoctorsActivity;
import com.torbemex.mydoctor.activities.patientActivities.EmergencyDoctorActivity;
import com.torbemex.mydoctor.activities.patientActivities.PatientHistoryActivity;
import com.torbemex.mydoctor.activities.patientActivities.PatientMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatientHomeTest {
    Device device = new Device();

    /**
     * isShown is false when the view or any parent is hidden, so this checks real visibility on
     * the top activity.
     */
    boolean shown(int id) {
        return device.top().findViewById(id).isShown();
    }

    @Test
    public void homeShowsUnregisteredViewUntilHistoryExistsThenItsButtonsOpenTheirScreens() throws Exception {
        JSONObject patient = Accounts.signUp("2", "Sara");
        Accounts.home(device, patient);
        assertTrue(device.top() instanceof PatientMainActivity);
        assertTrue(shown(R.id.rl_for_unregister) && !shown(R.id.ll_for_register));
        device.openDrawer();
        assertEquals("Wallet:  0 Rs.", ((TextView) device.find("tv_wallet", 0)).getText().toString());

        device.click("Complete Profile");
        assertTrue(device.top() instanceof PatientHistoryActivity);
        // The entry is posted straight to the server while the history screen is open, and the
        // home shows the change only after a fresh sign-in.
        Accounts.post("patients/add_history.php", "patient_id", Accounts.id(patient), "type", "disease", "text", "Flu");
        device.back();
        device.click("Logout");
        Accounts.home(device, patient);
        assertTrue(device.top() instanceof PatientMainActivity);
        assertTrue(shown(R.id.ll_for_register) && !shown(R.id.rl_for_unregister));

        device.click("Search Doctor");
        assertTrue(device.top() instanceof DoctorsActivity);
        // Back from the list returns home so the second button can be tried.
        device.back();
        device.click("Emergency Doctor");
        assertTrue(device.top() instanceof EmergencyDoctorActivity);
    }
}
