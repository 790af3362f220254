/*
 * Covers sign-in from two places: the splash screen, which asks for permissions and signs in again
 * with a login stored in AppController, and the login screen, which checks its fields, signs in
 * and stores the login. Both go through the same sign-in request. A success opens the task list
 * with the employee in "userInfo", and a refusal or lost network shows an alert.
 */
package com.nortedor.akash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.widget.EditText;

import com.nortedor.akash.R;
import com.nortedor.akash.models.Employee;
import com.nortedor.akash.utilities.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SignInTest extends AppTest {

    /**
     * The application context cast to AppController; tests use it both to plant a stored login and
     * to read back what sign-in saved.
     */
    AppController appController = (AppController) context;

    /**
     * Permissions are granted and the login is stored before the splash is set up, so the splash
     * takes the stored-login path rather than asking.
     */
    private SplashActivity startSplashSignedInAs(String userId, String password) {
        grantSplashPermissions();
        appController.setLogin(true);
        appController.setUserId(userId);
        appController.setPassword(password);
        return Robolectric.setupActivity(SplashActivity.class);
    }

    @Test
    public void splashAsksForPermissionsThenOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash asks for four permissions at once.
        assertEquals(4, request.requestedPermissions.length);

        // Clears any activity started so far, so the null check below only sees what follows the
        // permission answer.
        shadowOf(splash).getNextStartedActivity();
        // An int[4] holds zeros, which equal PackageManager.PERMISSION_GRANTED, so every
        // permission is granted.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[4]);
        // Nothing opens by 1900 ms, and the login screen has opened by 2000 ms, so the delay falls
        // within that last 100 ms.
        idleFor(1900);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashSignsInAgainWithStoredLogin() throws Exception {
        SplashActivity splash = startSplashSignedInAs("ravi", "ravi123");
        idleFor(500);
        Intent next = nextScreen(splash);
        assertEquals(MainTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ravi Kumar", ((Employee) next.getSerializableExtra("userInfo")).getEmpName());
    }

    @Test
    public void splashRefusedOrOffline() throws Exception {
        // A wrong stored password gives the "Login Error!" alert; the same login with the network
        // off gives the no-internet alert.
        startSplashSignedInAs("ravi", "wrong");
        idleFor(500);
        waitForAlert("Login Error!");

        noNetwork();
        startSplashSignedInAs("ravi", "ravi123");
        idleFor(500);
        assertEquals(context.getString(R.string.noInternetConnectionMessage), alertMessage());
    }

    private LoginActivity signIn(String userId, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtUserId)).setText(userId);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.llSignIn).performClick();
        return login;
    }

    @Test
    public void loginChecksInputAndNetwork() {
        // The user id is checked first: empty, then one containing a space. A password of only a
        // space counts as empty, and the network is checked last.
        signIn("", "x");
        assertEquals(context.getString(R.string.emptyUserId), alertMessage());
        signIn("ra vi", "x");
        assertEquals(context.getString(R.string.wrongUserId), alertMessage());
        signIn("ravi", " ");
        assertEquals(context.getString(R.string.emptyPassword), alertMessage());
        noNetwork();
        signIn("ravi", "ravi123");
        assertEquals(context.getString(R.string.noInternetConnectionMessage), alertMessage());
    }

    @Test
    public void loginSignsInAndStoresLogin() throws Exception {
        // A good login opens the task list with employee E101 and stores the flag, user id and
        // password for the splash to reuse.
        Intent next = nextScreen(signIn("ravi", "ravi123"));
        assertEquals(MainTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("E101", ((Employee) next.getSerializableExtra("userInfo")).getEmpNo());
        assertTrue(appController.isLogin());
        assertEquals("ravi", appController.getUserId());
        assertEquals("ravi123", appController.getPassword());
    }

    @Test
    public void loginRefusedShowsServerMessage() throws Exception {
        signIn("ravi", "wrong");
        // The alert text is the server's message, and the login flag stays unset.
        waitForAlert("Invalid user id or password.");
        assertTrue(!appController.isLogin());
    }

    @Test
    public void forgotPasswordOpensMail() {
        // Registers a made-up mail app for mailto SENDTO intents, so such an intent has an
        // activity to resolve to on the shadow package manager.
        ComponentName mailApp = new ComponentName("mail", "mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.llForgotPassword).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, next.getAction());
        assertEquals("mailto", next.getData().getScheme());
    }
}
