/*
 * Robolectric tests of the doctor's home screen that drive a simulated Device with taps and check
 * the results on screen and also by posting to the backend through Accounts. Every test first
 * signs up fresh accounts. Patients' requests appear as rows that Accept turns into a conversation
 * and Reject removes. The online switch decides whether the doctor appears in the server's online
 * filter. Each drawer item opens its screen and Back returns home, and the wallet text reads the
 * same in the drawer and on the wallet screen.
 */
package com.torbemex.mydoctor;

import android.app.Activity;
import android.widget.TextView;

import com.torbemex.mydoctor.activities.doctorActivities.DoctorMainActivity;
import com.torbemex.mydoctor.activities.patientActivities.PatientHistoryActivity;
import com.torbemex.mydoctor.activities.sharedActivities.ArchiveConversationsActivity;
import com.torbemex.mydoctor.activities.sharedActivities.ContactUsActivity;
import com.torbemex.mydoctor.activities.sharedActivities.ConversationsActivity;
import com.torbemex.mydoctor.activities.sharedActivities.DirectoryActivity;
import com.torbemex.mydoctor.activities.sharedActivities.UpdatePasswordActivity;
import com.torbemex.mydoctor.activities.sharedActivities.UpdateProfileActivity;
import com.torbemex.mydoctor.activities.sharedActivities.WalletActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoctorHomeTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Device field.
     */
    Device device = new Device();

    /**
     * Reads the text of the first view matching id; the cast throws ClassCastException if that
     * view is not a TextView.
     */
    String text(String id) {
        return ((TextView) device.find(id, 0)).getText().toString();
    }

    @Test
    public void pendingRequestsAreListedAcceptedAndRejected() throws Exception {
        JSONObject doctor = Accounts.doctor("Dana", false);
        // Two requests are sent, and both clicks below use index 0: after Accept removes Amir's
        // row, index 0 falls on Bilal's row for Reject.
        for (String name : new String[]{"Amir", "Bilal"}) {
            Accounts.post("patients/send_request.php", "patient_id", Accounts.id(Accounts.signUp("2", name)),
                    "doctor_id", Accounts.id(doctor), "request_text", name + " has a fever");
        }
        Accounts.home(device, doctor);
        assertEquals(DoctorMainActivity.class, device.top().getClass());
        String screen = device.show();
        // show() quotes each view's text, so matching "\"Amir Test\"" checks a whole text, the
        // given name followed by the last name Test that these sign-ups carry.
        assertTrue(screen, screen.contains("\"Amir Test\"") && screen.contains("\"Amir has a fever\"") && screen.contains("\"Bilal Test\""));

        device.click("Accept", 0);
        assertEquals("Request accepted", ShadowToast.getTextOfLatestToast());
        screen = device.show();
        assertFalse(screen, screen.contains("Amir"));
        JSONObject conversations = Accounts.post("conversations/list.php", "doctor_id", Accounts.id(doctor));
        // Acceptance is also checked on the server: the doctor's first conversation belongs to the
        // accepted patient.
        assertEquals("Amir Test", conversations.getJSONArray("data").getJSONObject(0).getString("patient_full_name"));

        device.click("Reject", 0);
        assertEquals("Request rejected", ShadowToast.getTextOfLatestToast());
        screen = device.show();
        // With both requests handled, the list falls back to its empty-state text.
        assertTrue(screen, !screen.contains("Bilal") && screen.contains("\"No patient requests.\""));
        // Rejecting creates no conversation, so the count stays at the one made by Accept.
        assertEquals(1, Accounts.post("conversations/list.php", "doctor_id", Accounts.id(doctor)).getJSONArray("data").length());
    }

    /**
     * Returns true as soon as an entry of the status "1" filter carries this doctor's id, compared
     * as strings; it reads the server directly, not the screen.
     */
    boolean listedOnline(JSONObject doctor) throws Exception {
        JSONArray online = Accounts.post("patients/doctors_filter.php", "status", "1").getJSONArray("data");
        for (int i = 0; i < online.length(); i++) {
            if (online.getJSONObject(i).getString("doctor_id").equals(Accounts.id(doctor))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void onlineSwitchDecidesWhetherPatientsFindTheDoctorOnline() throws Exception {
        JSONObject doctor = Accounts.doctor("Omar", false);
        Accounts.home(device, doctor);
        assertFalse(listedOnline(doctor));
        // Each toggle must reach the server before listedOnline runs, since that helper queries
        // the backend and not the switch.
        device.click("sw_online");
        assertEquals("You are online now", ShadowToast.getTextOfLatestToast());
        assertTrue(listedOnline(doctor));
        device.click("sw_online");
        assertEquals("You are offline now", ShadowToast.getTextOfLatestToast());
        assertFalse(listedOnline(doctor));
    }

    @Test
    public void drawerMenuItemsOpenTheirScreens() throws Exception {
        Accounts.home(device, Accounts.doctor("Zara", false));
        // Each row holds the drawer item id, the activity expected on top and the expected title,
        // with null where the title is not checked; DirectoryActivity serves three items that
        // differ only by title.
        Object[][] items = {{"menu_conversation", ConversationsActivity.class, "Conversations"},
                {"menu_archive_conversation", ArchiveConversationsActivity.class, "Archived Conversations"},
                {"menu_wallet", WalletActivity.class, "Wallet"},
                {"menu_patient_history", PatientHistoryActivity.class, null},
                {"menu_contactUs", ContactUsActivity.class, null},
                {"menu_hospital", DirectoryActivity.class, "Hospitals"},
                {"menu_pharmacies", DirectoryActivity.class, "Pharmacies"},
                {"menu_labs", DirectoryActivity.class, "Labs"},
                {"menu_update_profile", UpdateProfileActivity.class, "Update Profile"},
                {"menu_update_password", UpdatePasswordActivity.class, null}};
        for (Object[] item : items) {
            // Every round ends back on the home screen, so the drawer is opened again before each
            // click.
            device.openDrawer();
            device.click((String) item[0]);
            Activity top = device.top();
            // The item id is the failure message, which names the entry that opened the wrong
            // screen.
            assertEquals((String) item[0], item[1], top.getClass());
            if (item[2] != null) {
                assertEquals(item[2], top.getTitle().toString());
            }
            // Back must return to DoctorMainActivity, or the next round would open the drawer on
            // another screen.
            device.back();
            assertEquals(DoctorMainActivity.class, device.top().getClass());
        }
        device.openDrawer();
        // Patient requests is the one item that keeps the doctor on the home screen.
        device.click("menu_patient_request");
        assertEquals(DoctorMainActivity.class, device.top().getClass());
    }

    @Test
    public void walletBalanceInTheDrawerAndOnTheWalletScreen() throws Exception {
        Accounts.home(device, Accounts.doctor("Wali", false));
        device.openDrawer();
        // The two spaces after "Wallet:" belong to the expected text, and a new doctor starts at
        // 0.
        assertEquals("Wallet:  0 Rs.", text("tv_wallet"));
        device.click("menu_wallet");
        assertEquals(WalletActivity.class, device.top().getClass());
        // The wallet screen uses the same view id tv_wallet, so the same helper reads it.
        assertEquals("Wallet:  0 Rs.", text("tv_wallet"));
    }
}
