/*
 * Robolectric tests that drive the account screens through a Device helper: they launch
 * activities, type into fields by id, click by text or id and open the drawer. Each test makes
 * fresh accounts on the backend through Accounts, so tests do not share users, and every account
 * uses the password "secret1". The tests check the top activity, the latest toast, field errors
 * and the login stored in AppPreference. Between accounts a test logs out; otherwise the stored
 * login would skip the sign-in form.
 */
package com.torbemex.mydoctor;

import android.widget.EditText;
import android.widget.TextView;

import com.torbemex.mydoctor.activities.doctorActivities.DoctorMainActivity;
import com.torbemex.mydoctor.activities.patientActivities.PatientMainActivity;
import com.torbemex.mydoctor.activities.sharedActivities.AdActivity;
import com.torbemex.mydoctor.activities.sharedActivities.SigninActivity;
import com.torbemex.mydoctor.activities.sharedActivities.SignupActivity;
import com.torbemex.mydoctor.activities.sharedActivities.UpdatePasswordActivity;
import com.torbemex.mydoctor.utils.AppPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Start, sign in, sign up, update password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Device.
     */
    Device device = new Device();

    /**
     * A new AppPreference is built on each call, so it reads what is stored at that moment,
     * including after a logout.
     */
    AppPreference stored() {
        return new AppPreference(device.top());
    }

    /**
     * Reads the error of the first view with this id, or null when no error is set.
     */
    String error(String id) {
        CharSequence error = ((EditText) device.find(id, 0)).getError();
        return error == null ? null : error.toString();
    }

    void drawer(String item) {
        device.openDrawer();
        device.click(item);
    }

    /**
     * Unlike Accounts.signIn, this does not launch a screen, so the sign-in form must already be
     * on top.
     */
    void signIn(String email, String password) {
        device.type("edt_email", email);
        device.type("edt_password", password);
        device.click("Login");
    }

    @Test
    public void storedLoginGoesOnWithoutSigningIn() throws Exception {
        // The first sign-in stores the login, so launching the sign-in screen again goes straight
        // to the ad screen with the stored name.
        Accounts.signIn(device, Accounts.signUp("2", "Stored"));
        device.launch(SigninActivity.class);
        assertTrue(device.top() instanceof AdActivity);
        assertEquals("Stored Test", ((TextView) device.find("tv_fullname", 0)).getText().toString());
    }

    @Test
    public void signInAsPatientAndAsDoctorStoresTheUser() throws Exception {
        JSONObject patient = Accounts.signUp("2", "Pat");
        Accounts.signIn(device, patient);
        assertTrue(device.top() instanceof AdActivity);
        assertTrue(stored().getIsLogin());
        assertEquals("2", stored().getType());
        assertEquals(patient.getString("user_id"), stored().getUserId());
        // For a patient, the value stored under the doctor id is the account's patient_id.
        assertEquals(Accounts.id(patient), stored().getDoctorId());

        // Logging out here makes the next launch show the sign-in form again.
        stored().logoutUser();
        JSONObject doctor = Accounts.signUp("1", "Doc");
        Accounts.signIn(device, doctor);
        assertTrue(device.top() instanceof AdActivity);
        assertEquals("1", stored().getType());
        assertEquals("Doc Test", stored().getFullName());
    }

    @Test
    public void signInRefusesEmptyFieldBadEmailAndWrongPassword() throws Exception {
        device.launch(SigninActivity.class);
        // The checks run in this order: empty password, malformed e-mail, then a real account with
        // the wrong password. None of them leaves the sign-in screen or stores a login.
        signIn("someone@example.com", "");
        assertEquals("This field is required", error("edt_password"));
        signIn("someone.example.com", "secret1");
        assertEquals("Please enter a valid e-mail address", error("edt_email"));
        signIn(Accounts.signUp("2", "Wrong").getString("email"), "wrong");
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof SigninActivity);
        assertFalse(stored().getIsLogin());
    }

    void fillSignUp(String first, String email, String password, String confirm) {
        device.type("edt_first_name", first);
        device.type("edt_last_name", "Khan");
        device.type("edt_email", email);
        device.type("edt_password", password);
        device.type("edt_confirm_password", confirm);
        device.type("edt_cell_no", "03001234567");
        device.type("edt_cnic", "35202-1234567-1");
    }

    @Test
    public void signUpAsPatientAndAsDoctor() throws Exception {
        String[] types = {"2", "1"};
        for (String type : types) {
            // nanoTime keeps the e-mail unique on every run, so sign-up never meets an existing
            // account.
            String email = "new" + type + System.nanoTime() + "@example.com";
            device.launch(SigninActivity.class);
            device.click("Sign up");
            assertTrue(device.top() instanceof SignupActivity);
            // Choosing the doctor radio shows the registration number field; for a patient the
            // test checks that it stays hidden.
            if (type.equals("1")) {
                device.click("radioDoctor");
                device.type("edt_pmdc", "12345");
            } else {
                assertFalse(device.top().findViewById(R.id.edt_pmdc).isShown());
            }
            fillSignUp("Ali", email, "secret1", "secret1");
            device.click("Sign up");
            assertEquals("Your account has been created, please sign in", ShadowToast.getTextOfLatestToast());
            assertTrue(device.top() instanceof SigninActivity);
            signIn(email, "secret1");
            assertTrue(device.top() instanceof AdActivity);
            assertEquals(type, stored().getType());
            // Logging out lets the next loop pass start again from the sign-in form.
            stored().logoutUser();
        }
    }

    @Test
    public void signUpRefusesMismatchedPasswords() {
        device.launch(SigninActivity.class);
        device.click("Sign up");
        fillSignUp("Ali", "mismatch@example.com", "secret1", "secret2");
        device.click("Sign up");
        // The mismatch is reported as an error on the confirmation field, and the sign-up screen
        // stays open.
        assertEquals("Passwords do not match", error("edt_confirm_password"));
        assertTrue(device.top() instanceof SignupActivity);
    }

    void changePassword(String old, String password, String confirm) {
        device.type("edt_old_password", old);
        device.type("edt_password", password);
        device.type("edt_confirm_password", confirm);
        device.click("Update Password");
    }

    @Test
    public void updatedPasswordSignsInAndTheOldOneDoesNot() throws Exception {
        JSONObject patient = Accounts.signUp("2", "Change");
        Accounts.home(device, patient);
        drawer("menu_update_password");
        assertTrue(device.top() instanceof UpdatePasswordActivity);
        // On success the activity finishes, so the patient home screen below it returns to the
        // top.
        changePassword("secret1", "secret2", "secret2");
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof PatientMainActivity);

        drawer("Logout");
        // The old password "secret1" is refused once it has changed, and the new one signs in.
        signIn(patient.getString("email"), "secret1");
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        signIn(patient.getString("email"), "secret2");
        assertTrue(device.top() instanceof AdActivity);
    }

    @Test
    public void updatePasswordRefusesWrongOldPasswordAndMismatch() throws Exception {
        Accounts.home(device, Accounts.signUp("2", "Refuse"));
        drawer("menu_update_password");
        // A wrong old password gets the server's message, and the screen stays because the status
        // is not "success".
        changePassword("wrong", "secret2", "secret2");
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
        // A mismatch stops the request before any request is sent, so only the field error
        // appears.
        changePassword("secret1", "secret2", "secret3");
        assertEquals("Passwords do not match", error("edt_confirm_password"));
        assertTrue(device.top() instanceof UpdatePasswordActivity);
    }

    @Test
    public void logOutFromBothHomeScreens() throws Exception {
        // The doctor comes from Accounts.doctor because a doctor without specialities is sent to
        // registration instead of DoctorMainActivity.
        JSONObject[] accounts = {Accounts.signUp("2", "Out"), Accounts.doctor("Out", false)};
        Class<?>[] homes = {PatientMainActivity.class, DoctorMainActivity.class};
        for (int i = 0; i < 2; i++) {
            Accounts.home(device, accounts[i]);
            assertEquals(homes[i], device.top().getClass());
            drawer("Logout");
            assertTrue(device.top() instanceof SigninActivity);
            assertFalse(stored().getIsLogin());
            // Logging out resets the stored user id and type to empty strings.
            assertEquals("", stored().getUserId());
            assertEquals("", stored().getType());
        }
    }
}
