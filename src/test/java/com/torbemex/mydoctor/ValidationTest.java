/*
 * Checks MyVdoctorApp's validation helpers against the real EditText views of a freshly launched
 * SignupActivity. Each helper takes the activity and some field ids, sets an error on every bad
 * field and, as these assertions show, returns true when something is wrong. fill clears old
 * errors so that each case sees only the error of the one field it breaks. compareTwoDates takes
 * times as "H:M" strings with unpadded minutes.
 */
package com.torbemex.mydoctor;

import android.app.Activity;
import android.widget.EditText;

import com.torbemex.mydoctor.activities.sharedActivities.SignupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** MyVdoctorApp's input checks, on the sign-up screen's fields, and its time comparison. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {
    Device device = new Device();
    Activity screen;
    MyVdoctorApp app;
    /**
     * The ids that validateOtherChecks is run on, and the ones fill clears.
     */
    final int[] checked = {R.id.edt_email, R.id.edt_cell_no, R.id.edt_cnic, R.id.edt_first_name, R.id.edt_last_name};

    @Before
    public void openSignUp() {
        screen = device.launch(SignupActivity.class);
        // The helpers live on the application object, so they are reached through the launched
        // screen.
        app = (MyVdoctorApp) screen.getApplication();
    }

    EditText field(int id) {
        return screen.findViewById(id);
    }

    /**
     * Gives null when no error is set, so a clean field can be checked with assertNull.
     */
    String error(int id) {
        CharSequence error = field(id).getError();
        return error == null ? null : error.toString();
    }

    void fill(String email, String cell, String cnic, String first, String last) {
        field(R.id.edt_email).setText(email);
        field(R.id.edt_cell_no).setText(cell);
        field(R.id.edt_cnic).setText(cnic);
        field(R.id.edt_first_name).setText(first);
        field(R.id.edt_last_name).setText(last);
        // Errors are cleared after the text is set because the previous case left its error
        // behind, and the next case must show only its own.
        for (int id : checked) {
            field(id).setError(null);
        }
    }

    @Test
    public void emptyFieldsAreMarked() {
        int[] ids = {R.id.edt_first_name, R.id.edt_last_name, R.id.edt_email};
        field(R.id.edt_first_name).setText("Ali");
        // A last name of spaces counts as empty. The filled first name keeps a null error.
        field(R.id.edt_last_name).setText("   ");
        assertTrue(app.isInputFieldEmpty(screen, ids));
        assertNull(error(R.id.edt_first_name));
        assertEquals("This field is required", error(R.id.edt_last_name));
        assertEquals("This field is required", error(R.id.edt_email));

        field(R.id.edt_last_name).setText("Khan");
        field(R.id.edt_email).setText("ali@example.com");
        // With all three fields filled the check passes; the stale errors on last name and email
        // are not looked at here.
        assertFalse(app.isInputFieldEmpty(screen, ids));
    }

    @Test
    public void otherChecksRefuseEachBadFieldAndPassGoodOnes() {
        // Each case keeps four fields valid and breaks one, then expects that field's message:
        // here the e-mail with no dot after the at sign.
        fill("ali@example", "03001234567", "3520212345671", "Ali", "Khan");
        assertTrue(app.validateOtherChecks(screen, checked));
        assertEquals("Please enter a valid e-mail address", error(R.id.edt_email));

        fill("ali@example.com", "0300-1234567", "3520212345671", "Ali", "Khan");
        assertTrue(app.validateOtherChecks(screen, checked));
        assertEquals("Please enter a valid cell number", error(R.id.edt_cell_no));

        fill("ali@example.com", "+923001234567", "35202-123456-1", "Ali", "Khan");
        assertTrue(app.validateOtherChecks(screen, checked));
        assertEquals("Please enter a valid CNIC of 13 digits", error(R.id.edt_cnic));

        fill("ali@example.com", "03001234567", "3520212345671", "Ali2", "Khan");
        assertTrue(app.validateOtherChecks(screen, checked));
        assertEquals("Please use letters only", error(R.id.edt_first_name));

        fill("ali@example.com", "03001234567", "3520212345671", "Ali", "Khan-Ahmed");
        assertTrue(app.validateOtherChecks(screen, checked));
        assertEquals("Please use letters only", error(R.id.edt_last_name));

        // Accepted here: a cell written as +923001234567, a dashed CNIC 35202-1234567-1, and a
        // space inside a first name. The dashed 35202-123456-1 above has 12 digits and is refused.
        fill("ali@example.com", "+923001234567", "35202-1234567-1", "Ali Raza", "Khan");
        assertFalse(app.validateOtherChecks(screen, checked));
        fill("ali@example.com", "03001234567", "3520212345671", "Ali", "Khan");
        assertFalse(app.validateOtherChecks(screen, checked));
        for (int id : checked) {
            // A fully valid form must leave no error on any checked field.
            assertNull(error(id));
        }
    }

    @Test
    public void passwordsMustMatch() {
        field(R.id.edt_password).setText("secret1");
        // Differs only in the case of the first letter, so the comparison is case-sensitive.
        field(R.id.edt_confirm_password).setText("Secret1");
        assertTrue(app.validatePassword(screen, R.id.edt_password, R.id.edt_confirm_password));
        assertEquals("Passwords do not match", error(R.id.edt_confirm_password));

        field(R.id.edt_confirm_password).setText("secret1");
        // Cleared by hand so that the assertNull below shows that a matching pair sets no new
        // error.
        field(R.id.edt_confirm_password).setError(null);
        assertFalse(app.validatePassword(screen, R.id.edt_password, R.id.edt_confirm_password));
        assertNull(error(R.id.edt_confirm_password));
    }

    @Test
    public void compareTwoDatesHoldsBelowOneHour() {
        // 14:0 to 14:59 is 59 minutes, under one hour, so true. 14:0 to 15:0 is exactly 60 minutes
        // and 11:30 to 13:0 is 90, so both are false. A first time later than the second, and an
        // empty first time, both give true.
        assertTrue(app.compareTwoDates("14:0", "14:59"));
        assertFalse(app.compareTwoDates("14:0", "15:0"));
        assertFalse(app.compareTwoDates("11:30", "13:0"));
        assertTrue(app.compareTwoDates("15:0", "14:0"));
        assertTrue(app.compareTwoDates("", "15:0"));
    }
}
