/*
 * Robolectric tests that drive the app through a Device, which waits for pending tasks and follows
 * started activities after each click, and check the screens against the same catalogue resource
 * that Backend answers from. Each test first reaches a signed-in home screen through Accounts,
 * then opens drawer entries by their view resource names. The no-connection test switches the
 * device network and expects the dialog to stay up until the network is back. The contact test
 * reads the intents for other apps from device.outside. The directory test walks three drawer
 * entries and then starts a swipe refresh by hand.
 */
package com.torbemex.mydoctor;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.torbemex.mydoctor.activities.sharedActivities.ContactUsActivity;
import com.torbemex.mydoctor.activities.sharedActivities.DirectoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The no-connection dialog, contact us, the directories. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {
    /**
     * Each test gets its own Device. Its constructor starts Backend on a free port only while
     * mydoctor.base_url is unset, so the first Device in the JVM sets the property for the later
     * ones.
     */
    Device device = new Device();

    /**
     * click ends with settle, so when this returns, the screen or dialog the entry opened is
     * already device.top() or the latest dialog.
     */
    void drawer(String item) {
        device.openDrawer();
        device.click(item);
    }

    /** The entries' names of one list of the backend's catalogue. */
    List<String> catalogue(String list) throws Exception {
        // Reads the resource Backend serves its directories from, so the expected names follow the
        // data instead of being written here; a missing resource fails here with a
        // NullPointerException.
        String text = new String(getClass().getResourceAsStream("/backend/catalogue.json").readAllBytes(), StandardCharsets.UTF_8);
        JSONArray entries = new JSONObject(text).getJSONArray(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            names.add(entries.getJSONObject(i).getString("name"));
        }
        return names;
    }

    @Test
    public void noConnectionDialogRetriesUntilOnline() throws Exception {
        Accounts.home(device, Accounts.signUp("2", "Offline"));
        device.network(false);
        drawer("menu_hospital");
        // Taken before the Retry clicks so that the same dialog object can be checked after each
        // of them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(device.show().contains("Please check your internet connection"));
        device.click("Retry");
        assertTrue(dialog.isShowing());
        // With the network still off, Retry must not load the list, so the directory has no
        // adapter yet.
        assertNull(((RecyclerView) device.top().findViewById(R.id.rv_directory)).getAdapter());

        device.network(true);
        device.click("Retry");
        assertFalse(dialog.isShowing());
        assertEquals("Hospitals", device.top().getTitle().toString());
        // find throws an AssertionError with the screen dump when the first catalogue hospital is
        // not shown, so this line is the assertion.
        device.find(catalogue("hospitals").get(0), 0);
    }

    @Test
    public void contactUsButtonsOpenTheirPages() throws Exception {
        Accounts.home(device, Accounts.signUp("2", "Contact"));
        drawer("menu_contactUs");
        assertTrue(device.top() instanceof ContactUsActivity);
        String[] buttons = {"Facebook", "Twitter", "Instagram", "YouTube"};
        String[] pages = {"https://www.facebook.com/ExampleClinicPage/", "https://twitter.com/ExampleClinic?lang=en",
                "https://www.instagram.com/exampleclinic/", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?view_as=subscriber"};
        for (int i = 0; i < buttons.length; i++) {
            device.click(buttons[i]);
            // Device.follow only records intents for other packages and starts nothing, so the
            // newest entry is the one this button sent.
            Intent page = device.outside.get(device.outside.size() - 1);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
    }

    @Test
    public void directoriesListTheBackendsEntriesAndRefresh() throws Exception {
        Accounts.home(device, Accounts.doctor("Dir", true));
        String[][] directories = {{"menu_hospital", "hospitals"}, {"menu_pharmacies", "pharmacies"}, {"menu_labs", "labs"}};
        for (String[] directory : directories) {
            drawer(directory[0]);
            assertTrue(device.top() instanceof DirectoryActivity);
            for (String name : catalogue(directory[1])) {
                device.find(name, 0);
            }
            // Going back lets the next drawer() call start from the screen underneath.
            device.back();
        }

        // The loop's back() left the labs screen, so it is opened again for the refresh check.
        drawer("menu_labs");
        SwipeRefreshLayout swipe = device.top().findViewById(R.id.sfl_directory);
        // Robolectric performs no swipe gesture, so the spinner is set and the listener kept in
        // SwipeRefreshLayout's private mListener field is called directly.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Waits for the reload's requests before the spinner and the list are checked.
        device.settle();
        // After the refresh the spinner must be off, and the list must hold one row per catalogue
        // lab and not the first load's rows twice.
        assertFalse(swipe.isRefreshing());
        assertEquals(catalogue("labs").size(), ((RecyclerView) device.top().findViewById(R.id.rv_directory)).getAdapter().getItemCount());
    }
}
