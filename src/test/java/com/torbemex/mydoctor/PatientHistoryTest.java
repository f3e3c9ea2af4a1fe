/*
 * Tests the patient history screen and its five sections. openHistory opens the home first and
 * posts entries only afterwards, while the home still shows Complete Profile; the history screen
 * opened from there then shows the entries. entries reads each entry row's text in screen order,
 * and sectionOf finds the header of the section that holds an entry. The tests cover listing,
 * deleting after a confirmation dialog, and the add and edit screen with its required-field check.
 */
package com.torbemex.mydoctor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torbemex.mydoctor.activities.patientActivities.PatientHistoryActivity;
import com.torbemex.mydoctor.activities.patientActivities.UpdatePatientProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatientHistoryTest {
    Device device = new Device();

    /** Signs a new patient in and opens the history through the home's Complete Profile. */
    JSONObject openHistory(String... entries) throws Exception {
        JSONObject patient = Accounts.signUp("2", "Hana");
        Accounts.home(device, patient);
        // Entry i is posted with types[i], so the i-th argument lands in the i-th section; more
        // than five entries would run past the array.
        String[] types = {"disease", "operation", "lab", "medication", "allergies"};
        for (int i = 0; i < entries.length; i++) {
            Accounts.post("patients/add_history.php", "patient_id", Accounts.id(patient), "type", types[i], "text", entries[i]);
        }
        device.click("Complete Profile");
        return patient;
    }

    /** The entries' texts as the screen lists them, section after section. */
    List<String> entries() {
        List<String> texts = new ArrayList<>();
        // The loop has no end condition: it stops when find throws AssertionError past the last
        // match and returns what it has, an empty list if there are no entries.
        for (int i = 0; ; i++) {
            try {
                texts.add(((TextView) device.find("tv_list_title", i)).getText().toString());
            } catch (AssertionError end) {
                return texts;
            }
        }
    }

    /** The title of the section that lists this entry. */
    String sectionOf(String entry) {
        View row = device.find(entry, 0);
        // Climbs to the RecyclerView's direct child; that section row's tv_title is the header
        // above the entry.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void listsTheFiveSectionsAndDeletesAnEntryOnlyAfterConfirming() throws Exception {
        openHistory("Flu", "Appendix", "X-ray", "Panadol", "Peanuts");
        assertTrue(device.top() instanceof PatientHistoryActivity);
        // The medication section's title contains a line break.
        assertEquals(Arrays.asList("Previous Disease History", "Previous Operation History", "Lab Reports",
                "Prescription/\nPrevious Medication", "Allergies"), Arrays.asList(sectionOf("Flu"), sectionOf("Appendix"),
                sectionOf("X-ray"), sectionOf("Panadol"), sectionOf("Peanuts")));
        assertEquals(Arrays.asList("Flu", "Appendix", "X-ray", "Panadol", "Peanuts"), entries());

        // With one entry per section, index 2 is the third delete icon, the one for X-ray.
        device.click("img_delete", 2);
        device.click("CANCEL");
        assertEquals(Arrays.asList("Flu", "Appendix", "X-ray", "Panadol", "Peanuts"), entries());
        device.click("img_delete", 2);
        device.click("DELETE");
        assertEquals("History deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Flu", "Appendix", "Panadol", "Peanuts"), entries());
        // Going back home and opening the history again shows that the delete persisted.
        device.back();
        device.click("Complete Profile");
        assertEquals(Arrays.asList("Flu", "Appendix", "Panadol", "Peanuts"), entries());
    }

    @Test
    public void addsAndEditsAnEntryAndRefusesAnEmptyOne() throws Exception {
        openHistory("Flu");
        // Index 3 is the fourth section's add button, medication, which the title confirms.
        device.click("img_add", 3);
        assertTrue(device.top() instanceof UpdatePatientProfileActivity);
        assertEquals("Enter Medication History", device.top().getTitle().toString());
        device.click("Save");
        assertTrue(device.top() instanceof UpdatePatientProfileActivity);
        // String.valueOf turns a missing error into "null", so the assertion fails plainly when no
        // error is set.
        assertEquals("This field is required", String.valueOf(((TextView) device.find("edt_history", 0)).getError()));
        device.type("edt_history", "Aspirin");
        device.click("Save");
        assertTrue(device.top() instanceof PatientHistoryActivity);
        assertEquals(Arrays.asList("Flu", "Aspirin"), entries());
        assertEquals("Prescription/\nPrevious Medication", sectionOf("Aspirin"));

        // Index 1 is the second entry's edit icon, Aspirin after Flu.
        device.click("img_edt", 1);
        assertEquals("Update Medication History", device.top().getTitle().toString());
        // The edit screen opens filled with the current text.
        assertEquals("Aspirin", ((TextView) device.find("edt_history", 0)).getText().toString());
        device.type("edt_history", "Aspirin 75mg");
        device.click("Save");
        assertTrue(device.top() instanceof PatientHistoryActivity);
        assertEquals(Arrays.asList("Flu", "Aspirin 75mg"), entries());
        // Editing keeps the entry in its section.
        assertEquals("Prescription/\nPrevious Medication", sectionOf("Aspirin 75mg"));
    }
}
