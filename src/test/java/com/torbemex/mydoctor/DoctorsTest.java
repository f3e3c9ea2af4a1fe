/*
 * Tests the patient's doctor list and its filter. The static doctor helper builds each doctor
 * through the backend: sign-up, one speciality with its categories sent as a JSON body, then
 * online status. A nanoTime suffix keeps each name distinct from other tests' doctors, which share
 * the same server list. openDoctors makes a patient with a history entry and opens the list,
 * listEnd scrolls to the newest doctors, and consult drives the request dialog on one card. The
 * tests check each card's category text, that a consultation reaches the doctor, and that the
 * filter narrows the list by status, speciality and category.
 */
package com.torbemex.mydoctor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torbemex.mydoctor.activities.doctorActivities.DoctorMainActivity;
import com.torbemex.mydoctor.activities.patientActivities.DoctorsActivity;
import com.torbemex.mydoctor.activities.patientActivities.FilterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Device;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {
    Device device = new Device();

    /** A doctor named name + a unique number, with one speciality and its categories ("5,6"). */
    static JSONObject doctor(String name, boolean online, String speciality, String categories) throws Exception {
        // The nanoTime suffix makes the name unique within the run, so the card can be found by
        // its text although every test adds to the same list.
        JSONObject doctor = Accounts.signUp("1", name + System.nanoTime());
        // add_specialities takes a JSON array of per-doctor objects, and categories is a
        // comma-separated string such as "5,6".
        JSONArray body = new JSONArray().put(new JSONObject().put("doctor_id", Accounts.id(doctor))
                .put("specialities", speciality).put("categories", categories));
        Accounts.call("doctors/add_specialities.php", RequestBody.create(MediaType.parse("application/json"), body.toString()));
        // String.valueOf sends the status as the text "true" or "false".
        Accounts.post("doctors/update_online_status.php", "doctor_id", Accounts.id(doctor), "status", String.valueOf(online));
        return doctor;
    }

    /**
     * Reads the display name that cards and dialogs show from the account's details object.
     */
    static String name(JSONObject account) throws Exception {
        return account.getJSONObject("details").getString("full_name");
    }

    /** A new patient with a history entry, on the doctor list opened from the home screen. */
    void openDoctors() throws Exception {
        JSONObject patient = Accounts.signUp("2", "Pat");
        // Without a history entry the patient home keeps its unregistered view, and Search Doctor
        // is not offered.
        Accounts.post("patients/add_history.php", "patient_id", Accounts.id(patient), "type", "disease", "text", "Flu");
        Accounts.home(device, patient);
        device.click("Search Doctor");
    }

    /** The screen with the list scrolled to its end, where the doctors made last are. */
    String listEnd() {
        RecyclerView list = (RecyclerView) device.find("rv_list", 0);
        // A RecyclerView lays out only the rows near its scroll position, so without this scroll
        // show() would miss the newest doctors at the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return device.show();
    }

    /** Consult on the doctor's card, then the request text typed into the dialog and SEND. */
    void consult(String doctorName, String text) {
        View row = device.find(doctorName, 0);
        // Climbs from the name's view to the row that is a direct child of the RecyclerView, so
        // the consult button found next belongs to this card.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_consult).performClick();
        // Lets the click's dialog come up before its title is read.
        device.settle();
        assertEquals("Consult " + doctorName, ((TextView) device.find("alertTitle", 0)).getText().toString());
        // The request field is found by its hint text.
        device.type("Enter your request", text);
        device.click("SEND");
    }

    @Test
    public void listsDoctorsWithSpecialitiesAndSendsAConsultationTheDoctorSees() throws Exception {
        JSONObject alpha = Accounts.doctor("Alpha" + System.nanoTime(), true);
        String alphaName = name(alpha);
        String noSpeciality = name(Accounts.signUp("1", "Nospec" + System.nanoTime()));
        String beta = name(doctor("Beta", false, "2", "5,6"));
        openDoctors();
        String screen = listEnd();
        // The expected text follows show()'s layout: the quoted name, then the tv_detail line
        // indented eight spaces, with each category as a "* " bullet ending in a newline.
        assertTrue(screen, screen.contains("\"" + alphaName + "\"\n        [tv_detail] \"* Heart Failure\n\""));
        assertTrue(screen, screen.contains("\"" + beta + "\"\n        [tv_detail] \"* Acne\n* Eczema\n\""));
        // A doctor with no speciality is left out of the list.
        assertFalse(screen, screen.contains(noSpeciality));

        String requests = "doctors/patient_requests.php?doctor_id=" + Accounts.id(alpha);
        // A blank request of two spaces is refused by a toast, and the empty pending array
        // confirms that nothing reached the server.
        consult(alphaName, "  ");
        assertEquals("Please enter your request", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Accounts.call(requests, null).getJSONObject("data").getJSONArray("pending").length());
        consult(alphaName, "Chest pain since morning");
        assertEquals("Your request has been sent to " + alphaName, ShadowToast.getTextOfLatestToast());
        JSONArray pending = Accounts.call(requests, null).getJSONObject("data").getJSONArray("pending");
        assertEquals("Chest pain since morning", pending.getJSONObject(0).getString("request_text"));

        // Leaves the list for the home, logs the patient out from the drawer and signs the doctor
        // in on the same device.
        device.back();
        device.openDrawer();
        device.click("Logout");
        Accounts.home(device, alpha);
        assertTrue(device.top() instanceof DoctorMainActivity);
        // The request text shows on the doctor's home row as tv_disease.
        assertEquals("Chest pain since morning", ((TextView) device.find("tv_disease", 0)).getText().toString());
    }

    @Test
    public void filterReloadsTheListWithTheChosenStatusSpecialityAndCategory() throws Exception {
        // Each of the other three doctors differs from the first in one respect (offline, another
        // category of the same speciality, another speciality), so only the first passes an online
        // filter on Eczema.
        String eczema = name(doctor("Eczema", true, "2", "6"));
        String offline = name(doctor("Offline", false, "2", "6"));
        String acne = name(doctor("Acne", true, "2", "5"));
        String cardiac = name(doctor("Cardiac", true, "1", "1,2"));
        openDoctors();
        device.click("Filter");
        device.click("radioOnline");
        device.click("radioSepcility2");
        device.click("Eczema");
        device.click("Apply");
        // Apply returns to DoctorsActivity with the list reloaded.
        assertTrue(device.top() instanceof DoctorsActivity);
        String screen = listEnd();
        assertTrue(screen, screen.contains(eczema));
        assertFalse(screen, screen.contains(offline) || screen.contains(acne) || screen.contains(cardiac));
    }

    @Test
    public void filterAsksForOneToThreeCategoriesOfTheChosenSpecialityOrNoSpecialityAtAll() throws Exception {
        String cardiac = name(doctor("Cardiac", true, "1", "3"));
        String skin = name(doctor("Skin", true, "2", "7"));
        openDoctors();
        device.click("Filter");
        device.click("radioSepcility1");
        device.click("Apply");
        // Choosing a speciality with no category ticked is refused.
        assertEquals("Kindly select atleast one speciality as 'Cardiology'", ShadowToast.getTextOfLatestToast());
        for (String category : new String[]{"Heart Failure", "Hypertension", "Arrhythmia", "Chest Pain"}) {
            device.click(category);
        }
        device.click("Apply");
        // Four Cardiology categories exceed the cap of three, and the filter screen stays on top.
        assertEquals("You can select only 3 speciality as 'Cardiology'", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof FilterActivity);
        // Unticking Chest Pain leaves three categories, which passes.
        device.click("Chest Pain");
        device.click("Apply");
        assertTrue(device.top() instanceof DoctorsActivity);
        String screen = listEnd();
        assertTrue(screen, screen.contains(cardiac) && !screen.contains(skin));

        // Applying the reopened filter without choosing a speciality again lists doctors of both
        // specialities.
        device.click("Filter");
        device.click("Apply");
        screen = listEnd();
        assertTrue(screen, screen.contains(cardiac) && screen.contains(skin));
    }
}
