/*
 * Checks the rules that inputs must pass before a request is sent, and the mapping from a server
 * status code to a message string.
 */
package com.priveren.zensalio.medinfoportal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.priveren.zensalio.medinfoportal.R;
import com.priveren.zensalio.medinfoportal.common.EmailValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    @Test
    public void inputsAreCheckedBeforeTheyAreSent() {
        assertTrue(EmailValidator.isValidEmail("dr.lee@hospital.example"));
        assertFalse(EmailValidator.isValidEmail("dr.lee@hospital"));
        // A space makes the address invalid even with a full domain.
        assertFalse(EmailValidator.isValidEmail("dr lee@hospital.example"));
        // Letters outside ASCII count as name characters; digits do not.
        assertTrue(EmailValidator.isValidName("Nguyễn Văn An"));
        assertFalse(EmailValidator.isValidName("An2"));
        assertTrue(EmailValidator.isValidPassword("s3cret!42"));
        // Seven characters fail where nine pass. A password also needs both digits and other
        // characters, and no spaces.
        assertFalse(EmailValidator.isValidPassword("s3cret!"));
        assertFalse(EmailValidator.isValidPassword("no-digits-here"));
        assertFalse(EmailValidator.isValidPassword("12345678"));
        assertFalse(EmailValidator.isValidPassword("two words 42"));
    }

    @Test
    public void serverStatusesBecomeMessages() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.error_message_192), ErrorMessages.getMessage(context, 192));
        // 0 is not a known status, so the general system error text comes back.
        assertEquals(context.getString(R.string.system_error), ErrorMessages.getMessage(context, 0));
    }
}
