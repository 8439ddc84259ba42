/*
 * Around each test it starts a FinanceApiServer with the app's credentials, points
 * Constant.baseURL at it and empties the stored user, then stops the server. Robolectric records
 * started intents instead of launching them, so open builds the next recorded screen by hand, and
 * returnResult passes a finished screen's result to its caller. waitUntil keeps the main looper
 * running while network replies arrive, so every helper that depends on a reply goes through it.
 * loginAs joins these into the login, OTP and home sequence.
 */
package com.jallatix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallatix.utils.Constant;
import com.jallatix.utils.RealmController;

import financeapi.FinanceApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the finance API stand-in for each test, points the app at it, and drives screens the way
 * the app joins them: one screen starts the next, results travel back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String BORROWER = "9876543210";
    protected static final String REGISTERED_USER = "9123456780";

    protected FinanceApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 plus baseUrl read back afterwards means the address comes from the server; the
        // credentials match those RetrofitBuilder encodes into each request.
        server = new FinanceApiServer(0, Constant.credentials);
        // Set before any screen is launched in the test.
        Constant.baseURL = server.baseUrl();
        // The in-memory Realm lives as long as the test JVM: start each test with no stored user.
        RealmController.with(RuntimeEnvironment.getApplication()).clearAll();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as replies land from the network threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // Ten seconds from the first check; a reply that never comes fails the test after roughly
        // 1000 passes of 10 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the callbacks that RetrofitBuilder's executor posted, so the
            // condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the app");
            }
            try {
                // A short sleep gives the network threads time to post before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the screen that activity starts next and starts it. */
    public static <T extends Activity> T open(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda store a value, since lambdas capture only effectively
        // final locals; getNextStartedActivity also consumes the intent, so each one is opened
        // once.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /** Starts the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The class is loaded from the intent's component, so the intent must be explicit; an
            // implicit one has no component and getComponent returns null here.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible, with the intent attached
            // so the screen can read its extras.
            T started = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return started;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app as the launcher does. */
    public static <T extends Activity> T launch() {
        // Asks the package manager for the app's launcher intent, so the test starts whichever
        // screen the manifest marks as the launcher.
        return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jallatix"));
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    public static void returnResult(Activity finished, Activity caller) {
        // Waits for the reply that makes the screen call finish.
        waitUntil(finished::isFinishing);
        // Passing the finished screen's own intent lets Robolectric match it to the request code
        // the caller used.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login and OTP screens and returns the home screen reached. */
    public <T extends Activity> T loginAs(String contact) {
        Activity login = launch();
        type(login, R.id.etUsername, contact);
        click(login, R.id.btnSubmit);
        // Waits for the next screen the login screen starts, which is the OTP screen in this flow.
        Activity verify = open(login);
        // Uses the code the server issued for this contact.
        type(verify, R.id.etOTP, server.otp(contact));
        click(verify, R.id.btnSubmit);
        // The login screen moves on only after it gets RESULT_OK, so the result is handed back
        // before waiting for the home screen.
        returnResult(verify, login);
        return open(login);
    }

    /** Logs in as the borrower and opens the inquiry list from the home screen. */
    public Activity openInquiries() {
        Activity home = loginAs(BORROWER);
        click(home, R.id.btnInquiry);
        return open(home);
    }

    /** Answers the open Yes/No prompt. */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so the button's handler, and anything it posts, runs before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        // performClick runs the listener at once; the idle then runs anything it posted.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list with that id shows rows, then returns it laid out. */
    public static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView recyclerView = activity.findViewById(id);
        // Waits for an exact count, so an empty list needs rows set to 0 and an adapter attached.
        waitUntil(() -> recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == rows);
        // An explicit measure and layout at 1080 by 1920 creates the row holders that row looks
        // up.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    /** Pulls the screen's list down, as a swipe does. */
    public static void swipe(Activity activity) {
        try {
            // The refresh listener is private, so it is read by reflection under its field name;
            // calling onRefresh directly skips the gesture and the spinner.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static View row(RecyclerView recyclerView, int position) {
        // Only rows that are laid out have holders; a row below the 1920-pixel height gets null
        // and fails the assertion.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not laid out", holder);
        return holder.itemView;
    }
}
