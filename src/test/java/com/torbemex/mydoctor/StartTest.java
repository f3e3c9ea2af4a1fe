/*
 * Smoke test: after SigninActivity is launched, Device.show must list the edt_email and
 * edt_password fields as "[id] field" lines. The dump is printed and is also the assertion
 * message.
 */
package com.torbemex.mydoctor;

import com.torbemex.mydoctor.activities.sharedActivities.SigninActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Device device = new Device();

    @Test
    public void launcherOpensWithItsFieldsAndButtons() {
        device.launch(SigninActivity.class);
        String screen = device.show();
        System.out.println(screen);
        assertTrue(screen, screen.contains("[edt_email] field") && screen.contains("[edt_password] field"));
    }
}
