/*
 * Shows a sign-in form, checks the user ID and password, and sends them under the request name
 * "signIn" through HttpHelper, with this activity as the AlertCallback that gets the reply.
 * onSuccess reads the first element of the response's "details" array. On status 1 it stores the
 * login flag and credentials in AppController and opens MainTaskActivity with the parsed Employee;
 * any other status shows the server's message. The loading dialog opened before the request is
 * closed by whichever callback arrives, and all UI work from callbacks is posted with
 * runOnUiThread.
 */
package com.nortedor.akash.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.a.a.r;
import com.nortedor.akash.R;
import com.nortedor.akash.callbacks.AlertCallback;
import com.nortedor.akash.dialogs.AutoHideAlertDialog;
import com.nortedor.akash.dialogs.LoadingDialog;
import com.nortedor.akash.models.Employee;
import com.nortedor.akash.network.HttpHelper;
import com.nortedor.akash.utilities.ApiConstants;
import com.nortedor.akash.utilities.AppController;
import com.nortedor.akash.utilities.InputValidator;
import com.nortedor.akash.utilities.JsonParser;
import com.nortedor.akash.utilities.NetworkChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AlertCallback {

    /**
     * Bound in bindViews and read again in onSuccess to store the credentials, so they must still
     * hold the submitted text when the reply arrives.
     */
    EditText userIdField;
    EditText passwordField;
    AppController appController;

    /**
     * Null until the first login attempt, which is why both callbacks check for null before
     * dismissing it; each attempt replaces it with a new dialog.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login1);
        bindViews();

        // The application object must be an AppController or this cast throws ClassCastException;
        // onSuccess uses it to keep the login state.
        appController = (AppController) getApplicationContext();
    }

    private void bindViews() {
        userIdField = findViewById(R.id.edtUserId);
        passwordField = findViewById(R.id.edtPassword);

        findViewById(R.id.llSignIn).setOnClickListener(this);
        findViewById(R.id.llForgotPassword).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the sign-in and forgot-password views register this listener, so no other ids reach
        // this switch.
        switch (v.getId()) {
            case R.id.llSignIn:
                attemptLogin();
                break;

            case R.id.llForgotPassword:
                // ACTION_SENDTO with a mailto URI limits the choice to mail apps. The
                // resolveActivity check avoids an ActivityNotFoundException when no app can handle
                // it; in that case the tap does nothing.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:support@company.example")); // only email apps should handle this
                String subject = "";
                String mailId = "";
                emailIntent.putExtra(Intent.EXTRA_EMAIL, mailId);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
                break;
        }
    }

    private void attemptLogin() {

        NetworkChecker networkChecker = new NetworkChecker(this);

        // The connection is checked before validation, so an offline user sees only the
        // no-connection dialog even when the fields are empty.
        if (networkChecker.isNetworkAvailable()) {

            if (validateInputs()) {

                // The dialog cannot be cancelled by back or an outside touch, so it stays up until
                // onSuccess or onError dismisses it.
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();


                // The raw field text is added under "userId" and "password". "signIn" is passed
                // back as requestName, which the callbacks here ignore because this screen sends
                // only this one request.
                r.a builder = r.c(ApiConstants.SIGN_IN_URL).i();
                builder.a("userId", userIdField.getText().toString());
                builder.a("password", passwordField.getText().toString());

                HttpHelper httpHelper = new HttpHelper();
                httpHelper.fetchUrl(builder, "signIn", LoginActivity.this);
            }
        } else {
            String message = getResources().getString(R.string.noInternetConnectionMessage);
            AutoHideAlertDialog dialog = new AutoHideAlertDialog(this, "Alert!", message);
            dialog.show();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one dialog appears. With an empty
     * ID and an empty password, only the empty-ID message shows. The ID must be non-empty and pass
     * isValidUserId; the password is only checked for being non-empty.
     */
    private boolean validateInputs() {

        if (!InputValidator.isNotEmpty(userIdField.getText().toString())) {

            String message = getResources().getString(R.string.emptyUserId);
            AutoHideAlertDialog dialog = new AutoHideAlertDialog(this, "Alert!", message);
            dialog.show();
            return false;

        } else if (!InputValidator.isValidUserId(userIdField.getText().toString())) {

            String message = getResources().getString(R.string.wrongUserId);
            AutoHideAlertDialog dialog = new AutoHideAlertDialog(this, "Alert!", message);
            dialog.show();
            return false;

        } else if (!InputValidator.isNotEmpty(passwordField.getText().toString())) {

            String message = getResources().getString(R.string.emptyPassword);
            AutoHideAlertDialog dialog = new AutoHideAlertDialog(this, "Alert!", message);
            dialog.show();
            return false;
        }

        return true;
    }

    @Override
    public void onSuccess(String response, String requestName) {
        // parse response

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {

                    loadingDialog.stopAndDismiss();
                }
            }
        });

        // Exactly one branch below assigns this runnable, and it is posted to the UI thread once
        // parsing is done; the parsing itself runs on whatever thread delivered the callback.
        final Runnable runnable;

        try {

            // The expected shape is {"details":[{"status":1,...}]}. A missing key, a non-object
            // body or an empty array throws JSONException, which the catch below turns into an
            // alert.
            JSONObject mainObject = new JSONObject(response);
            JSONArray mainArray = mainObject.getJSONArray("details");
            JSONObject jsonObject = mainArray.getJSONObject(0);

            if (jsonObject.getInt("status") == 1) {

                JsonParser parser = new JsonParser();
                // The whole response, not just the first element, is handed to parseEmployee.
                final Employee employee = parser.parseEmployee(response);
                // The credentials are read from the fields at callback time, not at the moment the
                // request was sent.
                appController.setLogin(true);
                appController.setUserId(userIdField.getText().toString());
                appController.setPassword(passwordField.getText().toString());

                runnable = new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(LoginActivity.this, MainTaskActivity.class);
                        intent.putExtra("userInfo", employee);
                        startActivity(intent);
                        // Finishing removes the login screen so that back from MainTaskActivity
                        // does not return to it.
                        finish();
                    }
                };
            } else {

                // Any status other than 1 must come with a "message" key; without one, getString
                // throws and the catch shows the exception text instead.
                final String message = jsonObject.getString("message");
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(LoginActivity.this, "Alert!", message);
                        alertDialog.show();
                    }
                };
            }
            runOnUiThread(runnable);
        } catch (final JSONException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(LoginActivity.this, "Alert!", e.getMessage());
                    alertDialog.show();
                }
            });
        }

    }

    @Override
    public void onError(final String message, String requestName) {
        // show error message
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.stopAndDismiss();
                }
                AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(LoginActivity.this, "Alert!", message);
                alertDialog.show();
            }
        });
    }

}
