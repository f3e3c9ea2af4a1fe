/*
 * Robolectric tests for conversations. Each test builds a doctor and a patient whose request the
 * doctor accepted, then opens the conversation list from each side's drawer. The tests also check
 * that the archive starts empty and walk the pager of the patient profile. The profile pages are
 * read by taking the page whose left edge matches the pager's scroll and collecting its texts in
 * tree order.
 */
package com.torbemex.mydoctor;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbemex.mydoctor.activities.doctorActivities.PatientProfileActivity;
import com.torbemex.mydoctor.activities.sharedActivities.ArchiveConversationsActivity;
import com.torbemex.mydoctor.activities.sharedActivities.ConversationsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {
    Device device = new Device();
    /**
     * The order matches the pager: page i is expected to show section i.
     */
    static final String[] SECTIONS = {"disease", "operation", "lab", "medication", "allergies"};

    /** A patient whose request the doctor has accepted. */
    JSONObject acceptedPatient(JSONObject doctor, String name) throws Exception {
        // The patient sends a request and the doctor accepts it, which makes the conversation
        // appear on both sides.
        JSONObject patient = Accounts.signUp("2", name);
        String request = Accounts.post("patients/send_request.php", "patient_id", Accounts.id(patient),
                "doctor_id", Accounts.id(doctor), "request_text", "I have a cough").getJSONObject("data").getString("request_id");
        Accounts.post("doctors/patient_request_update.php", "request_id", request, "status", "Accepted");
        return patient;
    }

    /** Opens the home screen's drawer, as its toolbar button does, and clicks one of its items. */
    void menu(String item) {
        device.openDrawer();
        device.click(item);
    }

    @Test
    public void bothSidesListTheConversationAndTheDoctorOpensThePatient() throws Exception {
        JSONObject doctor = Accounts.doctor("Hina", false);
        JSONObject patient = acceptedPatient(doctor, "Kamran");

        Accounts.home(device, patient);
        menu("menu_conversation");
        assertEquals(ConversationsActivity.class, device.top().getClass());
        String screen = device.show();
        // The screen dump lists each view as "[id] \"text\"", which is the form these substrings
        // match.
        assertTrue(screen, screen.contains("[tv_name] \"Hina Test\"") && screen.contains("[tv_detail] \"I have a cough\""));
        // Going back to the home screen is needed because Logout is a drawer item there.
        device.back();
        menu("Logout");

        Accounts.home(device, doctor);
        menu("menu_conversation");
        screen = device.show();
        assertTrue(screen, screen.contains("[tv_name] \"Kamran Test\"") && screen.contains("[tv_detail] \"I have a cough\""));
        // Clicking the patient's name opens that patient's profile on the doctor's side.
        device.click("Kamran Test");
        assertEquals(PatientProfileActivity.class, device.top().getClass());
        assertEquals("Kamran Test", ((TextView) device.find("tv_name", 0)).getText().toString());
    }

    @Test
    public void archivedConversationsOpensEmpty() throws Exception {
        JSONObject doctor = Accounts.doctor("Sana", false);
        // The conversation is accepted but never archived, so the archive list must not show it.
        acceptedPatient(doctor, "Latif");
        Accounts.home(device, doctor);
        menu("menu_archive_conversation");
        assertEquals(ArchiveConversationsActivity.class, device.top().getClass());
        String screen = device.show();
        assertTrue(screen, screen.contains("title \"Archived Conversations\"") && screen.contains("\"No conversations\"")
                && !screen.contains("Latif"));
    }

    /** The texts of the page the pager shows. */
    String page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page in view is the child whose left edge equals the pager's horizontal scroll.
            if (child.getLeft() == pager.getScrollX()) {
                StringBuilder out = new StringBuilder();
                texts(child, out);
                return out.toString();
            }
        }
        // This returns null when no child lines up, for example before layout.
        return null;
    }

    void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            // Each text is followed by ';' in depth-first order, so a page with the text "Nadia
            // disease" and then an empty TextView reads "Nadia disease;;".
            out.append(((TextView) view).getText()).append(';');
        }
        // Putting the instanceof test in the loop condition means views that are not groups add no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void patientProfilePagerShowsEachSectionWithItsDot() throws Exception {
        JSONObject doctor = Accounts.doctor("Rafi", false);
        JSONObject patient = acceptedPatient(doctor, "Nadia");
        for (String section : SECTIONS) {
            Accounts.post("patients/add_history.php", "patient_id", Accounts.id(patient), "type", section, "text", "Nadia " + section);
        }
        Accounts.home(device, doctor);
        menu("menu_conversation");
        device.click("Nadia Test");
        ViewPager pager = (ViewPager) device.find("view_pager", 0);
        LinearLayout dots = (LinearLayout) device.find("layoutDots", 0);
        // There are five pages, one for each history section.
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < SECTIONS.length; i++) {
            // With smooth scrolling off, the scroll position reaches the page at once.
            pager.setCurrentItem(i, false);
            device.show(); // lays the screen out
            assertEquals("Nadia " + SECTIONS[i] + ";;", page(pager));
            assertEquals(5, dots.getChildCount());
            for (int d = 0; d < 5; d++) {
                // Only the dot of the current page uses the highlighted drawable; the other four
                // use the plain one.
                int drawable = d == i ? R.drawable.indicator_round_higlight : R.drawable.indicator_round;
                assertEquals("page " + i + " dot " + d, drawable, shadowOf(dots.getChildAt(d).getBackground()).getCreatedFromResId());
            }
        }
    }
}
