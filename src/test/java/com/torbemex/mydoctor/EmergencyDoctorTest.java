/*
 * Tests the emergency doctor screen, which shows one online doctor at a time and moves to another
 * on Change Doctor. All tests' online doctors share that rotation, so changeDoctorUntil clicks
 * until the wanted doctor shows. Each test sets its doctors offline at the end so they drop out of
 * later rotations. One test follows a doctor through Call Now to the call dialog and checks the
 * user id recorded in SinchClient.calledUsers. The other checks that a fee above the patient's
 * empty wallet blocks the call.
 */
package com.torbemex.mydoctor;

import android.widget.TextView;

import com.torbemex.mydoctor.activities.patientActivities.EmergencyDoctorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import calling.SinchClient;
import host.Device;

import static com.torbemex.mydoctor.DoctorsTest.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EmergencyDoctorTest {
    Device device = new Device();

    /** A new patient with a history entry, on the emergency doctor screen opened from the home. */
    void openEmergencyDoctor() throws Exception {
        JSONObject patient = Accounts.signUp("2", "Pat");
        Accounts.post("patients/add_history.php", "patient_id", Accounts.id(patient), "type", "disease", "text", "Flu");
        Accounts.home(device, patient);
        device.click("Emergency Doctor");
        assertTrue(device.top() instanceof EmergencyDoctorActivity);
    }

    String text(String id) {
        return ((TextView) device.find(id, 0)).getText().toString();
    }

    /** Changes doctor until this one shows: every test's online doctors take turns. */
    void changeDoctorUntil(JSONObject doctor) throws Exception {
        // Stops after 500 clicks so a doctor who never appears ends the loop; the assertion that
        // follows then fails with both names.
        for (int i = 0; i < 500 && !text("tv_name").equals(name(doctor)); i++) {
            device.click("Change Doctor");
        }
        assertEquals(name(doctor), text("tv_name"));
    }

    static void offline(JSONObject... doctors) throws Exception {
        for (JSONObject doctor : doctors) {
            Accounts.post("doctors/update_online_status.php", "doctor_id", Accounts.id(doctor), "status", "false");
        }
    }

    @Test
    public void showsOnlineDoctorsInTurnAndCallsTheChosenOne() throws Exception {
        // Both doctors are created before the screen opens so they are in its rotation.
        JSONObject skin = DoctorsTest.doctor("Skin", true, "2", "5,6");
        JSONObject heart = Accounts.doctor("Heart" + System.nanoTime(), true);
        openEmergencyDoctor();
        changeDoctorUntil(skin);
        assertEquals("Dermatology ( Acne,Eczema )\n", text("tv_speciality"));
        // A doctor with no paid registration shows a fee of 0.
        assertEquals("0", text("tv_fee"));
        // The test expects heart to come right after skin, the order in which they were created.
        device.click("Change Doctor");
        assertEquals(name(heart), text("tv_name"));
        assertEquals("Cardiology ( Heart Failure )\n", text("tv_speciality"));

        device.click("Call Now");
        device.click("OK");
        // Call Now and OK lead to a call dialog titled with the doctor's name.
        assertEquals("Call " + name(heart), text("alertTitle"));
        device.click("Call");
        // The last recorded entry is the newest call, and it holds the account's user_id rather
        // than its doctor id.
        assertEquals(heart.getString("user_id"), SinchClient.calledUsers.get(SinchClient.calledUsers.size() - 1));
        // If left online, these doctors would join later tests' rotations.
        offline(skin, heart);
    }

    @Test
    public void aPaidDoctorBeyondTheWalletIsNotCalled() throws Exception {
        JSONObject paid = Accounts.doctor("Paid" + System.nanoTime(), true);
        // With the price range 500-1000, the screen shows the range's lower bound, 500, as the
        // fee.
        Accounts.post("doctors/update_registration_mode.php", "doctor_id", Accounts.id(paid), "mode", "2", "price_range", "500-1000");
        openEmergencyDoctor();
        changeDoctorUntil(paid);
        assertEquals("500", text("tv_fee"));
        device.click("Call Now");
        device.click("OK");
        // The wallet holds 0 Rs. against a fee of 500, so the call is refused with both amounts in
        // the message and no call dialog opens.
        assertEquals("Your wallet (0 Rs.) does not cover the fee of 500 Rs., please recharge it", ShadowToast.getTextOfLatestToast());
        assertFalse(device.show().contains("Call " + name(paid)));
        assertFalse(SinchClient.calledUsers.contains(paid.getString("user_id")));
        offline(paid);
    }
}
