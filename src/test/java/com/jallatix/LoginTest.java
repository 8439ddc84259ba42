/*
 * Covers the contact-and-OTP login flow and where each kind of user lands afterwards. loginAs from
 * the test base takes a contact through to a home screen. The tests then read the session and
 * Realm user it left behind, exercise the OTP screen's checks and its resend, and make sure a bad
 * login reply does not block the next attempt.
 */
package com.jallatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.jallatix.activity.LoginActivity;
import com.jallatix.activity.MainActivity;
import com.jallatix.activity.MainTypeTwoActivity;
import com.jallatix.activity.VerifyOTPActivity;
import com.jallatix.utils.RealmController;
import com.jallatix.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Built on the application context so it can be created before any activity exists.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    @Test
    public void borrowerReachesTheBorrowerHome() {
        Activity home = loginAs(BORROWER);

        assertSame(MainActivity.class, home.getClass());
        // The username is stored Base64-encoded with Android's default flags, and the borrower
        // gets login type 1.
        assertEquals(Base64.encodeToString(BORROWER.getBytes(), Base64.DEFAULT), session.getUsername());
        assertEquals("1", session.getLoginType());
        assertEquals("1", RealmController.with(home).getUser().getId());
    }

    @Test
    public void newContactIsRegisteredAndReachesTheHomeWithoutEMIs() {
        Activity home = loginAs("9000011111");

        assertSame(MainTypeTwoActivity.class, home.getClass());
        assertEquals("2", session.getLoginType());
        assertEquals("9000011111", RealmController.with(home).getUser().getContact());
        // A user registered this way sees no EMI buttons on the type-two home screen.
        assertEquals(View.GONE, home.findViewById(R.id.btnPaidEMI).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btnPendingEMI).getVisibility());
    }

    @Test
    public void wrongOtpStaysAndResentCodeWorks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, REGISTERED_USER);
        click(login, R.id.btnSubmit);
        Activity verify = open(login);

        click(verify, R.id.btnSubmit);
        assertEquals("Enter OTP", ((EditText) verify.findViewById(R.id.etOTP)).getError().toString());

        String sent = server.otp(REGISTERED_USER);
        // Chooses a code that cannot equal the one the server sent, so the rejection is certain.
        type(verify, R.id.etOTP, sent.equals("0000") ? "1111" : "0000");
        click(verify, R.id.btnSubmit);
        waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());

        click(verify, R.id.tvResendOTP);
        waitUntil(() -> "OTP sent".equals(ShadowToast.getTextOfLatestToast()));
        // After the resend the code is read from the server again instead of reusing sent.
        type(verify, R.id.etOTP, server.otp(REGISTERED_USER));
        click(verify, R.id.btnSubmit);
        waitUntil(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void replyMissingAProfileFieldLeavesTheNextLoginWorking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, BORROWER);
        click(login, R.id.btnSubmit);
        open(login);

        // Clearing toasts first makes the count below equal the number of toasts this one
        // submission shows.
        ShadowToast.reset();
        type(login, R.id.etUsername, "9988776655");
        click(login, R.id.btnSubmit);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);

        type(login, R.id.etUsername, BORROWER);
        click(login, R.id.btnSubmit);
        // A working login still reaches the OTP screen after the failed reply.
        assertSame(VerifyOTPActivity.class, open(login).getClass());
    }
}
