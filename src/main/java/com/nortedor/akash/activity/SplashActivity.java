/*
 * Entry screen that checks runtime permissions and then sends the user on after a short delay. On
 * Android 6.0 and later it checks four permissions and requests the whole set if any is missing,
 * then continues whatever the user answers. proceedToNextScreen waits 500 ms for a stored login or
 * 2000 ms otherwise, and then either signs in again with the stored credentials or opens
 * LoginActivity. A sign-in reply with status 1 opens MainTaskActivity with the parsed Employee;
 * any other outcome shows an alert and leaves the splash open.
 */
package com.nortedor.akash.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.a.a.r;
import com.nortedor.akash.R;
import com.nortedor.akash.callbacks.AlertCallback;
import com.nortedor.akash.dialogs.AutoHideAlertDialog;
import com.nortedor.akash.dialogs.LoadingDialog;
import com.nortedor.akash.models.Employee;
import com.nortedor.akash.network.HttpHelper;
import com.nortedor.akash.utilities.ApiConstants;
import com.nortedor.akash.utilities.AppController;
import com.nortedor.akash.utilities.JsonParser;
import com.nortedor.akash.utilities.NetworkChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity  implements
        AlertCallback{

    /**
     * The same four permissions are checked one by one in checkPermissions and requested together
     * here.
     */
    private static String[] permissionList= {Manifest.permission.ACCESS_COARSE_LOCATION,
                                             Manifest.permission.ACCESS_FINE_LOCATION,
                                             Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                             Manifest.permission.CALL_PHONE };

    int permissionRequestCode = 1;
    AppController appController ;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appController = (AppController) getApplicationContext();
        // Below Android 6.0, permissions are granted at install time, so no runtime request is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }else{
            proceedToNextScreen();
        }

    }

    private void checkPermissions(){
        if ((ActivityCompat.checkSelfPermission(SplashActivity.this,Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(SplashActivity.this,Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)&& (ActivityCompat.checkSelfPermission(SplashActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)&& (ActivityCompat.checkSelfPermission(SplashActivity.this,Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED)) {
            proceedToNextScreen();
        }else{
            // The answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(SplashActivity.this,
                    permissionList, permissionRequestCode);
        }
    }

    private void proceedToNextScreen(){
        // A stored login only needs a short pause before signing in again; a new user sees the
        // splash for the full 2000 ms.
        int delayTime = 2000;
        if(appController.isLogin() ==true){
            delayTime = 500;
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(appController.isLogin() ==true){
                    signIn();
                }else {
                    Intent mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(mainIntent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }, delayTime);
    }

    private void signIn(){
        // Without a network, only an alert is shown and nothing retries, so the splash stays open.
        if(new NetworkChecker(SplashActivity.this).isNetworkAvailable() ==true){
            // Reused if it already exists, so repeated calls do not stack dialogs.
            if(loadingDialog == null) {
                loadingDialog = new LoadingDialog(SplashActivity.this);
            }
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            String serviceUrl = ApiConstants.SIGN_IN_URL;
            r.a request = r.c(serviceUrl).i();
            // Signs in again with the credentials kept in the application object; the "signIn" tag
            // goes back through onSuccess or onError.
            request.a("userId",appController.getUserId());
            request.a("password",appController.getPassword());
            new HttpHelper().fetchUrl(request, "signIn",SplashActivity.this);

        }else{
            String connectionError = getResources().getString(R.string.noInternetConnectionMessage);
            AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(SplashActivity.this,"Alert!", connectionError);
            alertDialog.show();
        }

    }

    @Override
    public void onSuccess(final String resultString, String tag) {
        // Closed before parsing, so each outcome below ends with the dialog gone.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog!=null){
                    loadingDialog.stopAndDismiss();
                }
            }
        });
        try {
            JSONObject jsonObject = new JSONObject(resultString);
            // The expected shape is {"details":[{"status":...}]}. A missing key or an empty array
            // throws JSONException, which is shown in an alert and leaves the splash open.
            JSONArray jsonArray = jsonObject.getJSONArray("details");
            // Only the first element of the "details" array is read for the status.
            JSONObject loginObject = jsonArray.getJSONObject(0);
            int loginStatus = loginObject.getInt("status");
            if(loginStatus == 1){
                //Move to next screen
                JsonParser jsonParser= new JsonParser();
                // parseEmployee gets the full response text, not just the first element read
                // above.
                final Employee loginEmployee = jsonParser.parseEmployee(resultString);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainTaskActivityIntent = new Intent(SplashActivity.this,MainTaskActivity.class);
                        // The Employee is passed as an extra; finish removes the splash from the
                        // back stack.
                        mainTaskActivityIntent.putExtra("userInfo",loginEmployee);
                        startActivity(mainTaskActivityIntent);
                        finish();
                    }
                });

            }else{
                // A status other than 1 shows a fixed login error and no LoginActivity is opened.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String title = "Alert!";
                        String error_message = "Login Error!";
                        AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(SplashActivity.this,title,error_message);
                        alertDialog.show();
                    }
                });
            }

        } catch (final JSONException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(SplashActivity.this,"Alert!",e.getMessage());
                    alertDialog.show();
                }
            });
        }
    }

    @Override
    public void onError(final String errorString, String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog!=null){
                    loadingDialog.stopAndDismiss();
                }
                String title = "Alert!";
                AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(SplashActivity.this,title,errorString);
                alertDialog.show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant results are ignored, so the app continues even when permissions are refused.
        proceedToNextScreen();
    }
}
