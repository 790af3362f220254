/*
 * Base class for the Robolectric job tests. Each test gets its own backend server loaded from
 * stubs/backend/staff.json, started before the test and stopped after it. The static helpers wait
 * for replies and screens, fake device services and inspect dialogs. Replies are posted to the
 * main looper, which Robolectric runs only when told, so waitFor alternates idling the looper with
 * short real sleeps. DeviceGeocoder replaces the platform Geocoder for every test through @Config.
 */
package com.nortedor.akash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.nortedor.akash.models.Task;
import com.nortedor.akash.utilities.ApiConstants;

import backend.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs each test against a fresh backend stand-in on this machine; the helpers the job tests share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.DeviceGeocoder.class)
public abstract class AppTest {

    /** The device's geocoder, which Robolectric can't answer: it knows the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, since Robolectric creates the shadow instances. A test adds addresses here
         * before the code under test geocodes, and startBackend clears the list so entries don't
         * leak between tests.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // Ignores the query and maxResults: every lookup returns the same list.
            return found;
        }
    }

    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh server object.
     */
    BackendServer backend = new BackendServer("stubs/backend/staff.json");
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        backend.start();
        DeviceGeocoder.found.clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, as the device would while replies come in. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time, so a reply that never comes fails with "timed out" instead of
        // hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen the activity opens, once it has opened one. */
    static Intent nextScreen(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // The array holds the intent because a lambda may capture only effectively final locals.
        // getNextStartedActivity also removes the intent it returns.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The permissions the splash asks for, granted. */
    static void grantSplashPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Looks only at the most recently shown alert, so an older message can no longer be seen
        // once a newer alert appears.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static void waitForAlert(String message) throws Exception {
        // equals is called on the expected text, so a null current message simply keeps the wait
        // going.
        waitFor(() -> message.equals(alertMessage()));
    }

    /** Back asks to confirm; Yes closes the screen. */
    static void backAndConfirm(Activity activity) {
        activity.onBackPressed();
        assertEquals("Do you want to exit?", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the activity is checked.
        idleFor(0);
        assertTrue(activity.isFinishing());
    }

    void noNetwork() {
        // With no active network info, NetworkChecker reports the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    void setLocation(boolean on, double latitude, double longitude) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is toggled; the network provider keeps its current state.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The simulated fix becomes GPS's last known location, which LocationTracker reads.
        shadowOf(manager).simulateLocation(location);
    }

    /** Asks the backend directly, as another device of the company would. */
    static String backendGet(String pathAndQuery) throws Exception {
        // Uses a plain blocking connection outside OkHttp, so it needs no looper idling. The path
        // is appended to BASE_URL with no slash added.
        try (InputStream in = new URL(ApiConstants.BASE_URL + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The backend's task T2, the one the screens after the task list are opened with. */
    static Task taskT2() {
        // Only the id and the customer fields are set; taskStatus stays null.
        Task task = new Task();
        task.setTaskId("T2");
        task.setCustomerName("Kulkarni Dental Clinic");
        task.setCustomerAddress("B-7, Prabhat Road, Erandwane");
        task.setCustomerCity("Pune");
        task.setCustomerPinCode("411004");
        task.setCustomerPhone("9850312648");
        return task;
    }
}
