/*
 * Launches the app, expects the login screen, and checks that its contact field rejects first an
 * empty value and then a five-digit one.
 */
package com.jallatix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.jallatix.activity.LoginActivity;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherOpensLoginWhichChecksTheContact() {
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());
        EditText contact = login.findViewById(R.id.etUsername);
        click(login, R.id.btnSubmit);
        assertEquals("Enter contact", contact.getError().toString());

        type(login, R.id.etUsername, "12345");
        click(login, R.id.btnSubmit);
        assertEquals("Invalid contact", contact.getError().toString());
    }
}
