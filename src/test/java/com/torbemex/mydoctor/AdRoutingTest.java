/*
 * Robolectric tests for the ad screen that opens after sign-in. They read the video view's shadow
 * to find which raw resource plays and whether it started. They check whether the new-account
 * prompt shows, then where Skip or the end of the video leads for each kind of account. Each
 * account is logged out before the next sign-in so the sign-in form appears again.
 */
package com.torbemex.mydoctor;

import android.net.Uri;
import android.widget.TextView;
import android.widget.VideoView;

import com.torbemex.mydoctor.activities.doctorActivities.DoctorMainActivity;
import com.torbemex.mydoctor.activities.doctorActivities.DoctorSignUpActivity1;
import com.torbemex.mydoctor.activities.patientActivities.PatientMainActivity;
import com.torbemex.mydoctor.activities.sharedActivities.AdActivity;
import com.torbemex.mydoctor.utils.AppPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad screen after sign-in, and where skip or the video's end leads. */
@RunWith(RobolectricTestRunner.class)
public class AdRoutingTest {
    Device device = new Device();

    ShadowVideoView video() {
        // The Robolectric shadow records the URI and the play state set on the real video view.
        return shadowOf((VideoView) device.top().findViewById(R.id.videoView));
    }

    /** The raw resource the ad plays, by name. */
    String ad() {
        // The video URI ends with a numeric resource id, and the line below resolves that id to
        // its entry name, such as "patient_ad".
        String id = Uri.parse(video().getVideoURIString()).getLastPathSegment();
        return device.top().getResources().getResourceEntryName(Integer.parseInt(id));
    }

    @Test
    public void adScreenShowsNameVideoAndNewAccountPrompt() throws Exception {
        Accounts.signIn(device, Accounts.signUp("2", "Newbie"));
        assertTrue(device.top() instanceof AdActivity);
        assertEquals("Newbie Test", ((TextView) device.find("tv_fullname", 0)).getText().toString());
        assertTrue(device.top().findViewById(R.id.tv_new_account).isShown());
        assertEquals("patient_ad", ad());
        // The video is already started when the screen arrives, without any tap.
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());

        new AppPreference(device.top()).logoutUser();
        Accounts.signIn(device, Accounts.doctor("Ready", true));
        // A doctor who has specialities and an online status does not see the new-account prompt,
        // while a freshly signed-up patient does.
        assertFalse(device.top().findViewById(R.id.tv_new_account).isShown());
        assertEquals("doctor_ad", ad());
    }

    @Test
    public void skipAndVideoEndRouteByAccount() throws Exception {
        // There are three routes: a doctor with specialities goes to DoctorMainActivity, a doctor
        // without them to DoctorSignUpActivity1, and a patient to PatientMainActivity.
        JSONObject[] accounts = {Accounts.doctor("Ready", true), Accounts.signUp("1", "Fresh"), Accounts.signUp("2", "Pat")};
        Class<?>[] homes = {DoctorMainActivity.class, DoctorSignUpActivity1.class, PatientMainActivity.class};
        for (int i = 0; i < accounts.length; i++) {
            Accounts.signIn(device, accounts[i]);
            device.click("Skip");
            assertEquals(homes[i], device.top().getClass());
            new AppPreference(device.top()).logoutUser();
        }

        Accounts.signIn(device, accounts[2]);
        // The end of the video is simulated by calling the completion listener directly with null;
        // settle then lets the resulting navigation finish.
        video().getOnCompletionListener().onCompletion(null);
        device.settle();
        assertEquals(PatientMainActivity.class, device.top().getClass());
    }
}
