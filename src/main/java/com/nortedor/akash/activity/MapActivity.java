/*
 * Shows a task's customer details and a map route from the device's position to the customer's
 * address, and then records arrival there. onCreate takes the task from the intent, or builds a
 * fixed office task when an "office" extra is present; it then starts the elapsed timer and asks
 * for the map. onMapReady draws the route through showRoute when location is available; otherwise
 * it asks for location through LocationHelper, and onActivityResult retries. The reach-destination
 * tap fetches server time ("getCurrentTime") and then posts the stop-travel time
 * ("updateStopTravelTime"). onSuccess dispatches on these tags and opens ServiceReportActivity
 * after the second succeeds, running UI work through runOnUiThread.
 */
package com.nortedor.akash.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.r;
import com.google.android.gms.common.api.f;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nortedor.akash.R;
import com.nortedor.akash.callbacks.AlertCallback;
import com.nortedor.akash.callbacks.DialogButtonListener;
import com.nortedor.akash.dialogs.AutoHideAlertDialog;
import com.nortedor.akash.dialogs.CustomAlertDialog;
import com.nortedor.akash.dialogs.LoadingDialog;
import com.nortedor.akash.dialogs.LocationHelper;
import com.nortedor.akash.directions.DirectionsManager;
import com.nortedor.akash.models.Task;
import com.nortedor.akash.network.HttpHelper;
import com.nortedor.akash.utilities.ApiConstants;
import com.nortedor.akash.utilities.AppController;
import com.nortedor.akash.utilities.DateFormatter;
import com.nortedor.akash.utilities.ElapsedTimer;
import com.nortedor.akash.utilities.GeocoderHelper;
import com.nortedor.akash.utilities.LocationTracker;
import com.nortedor.akash.utilities.MapCameraHelper;
import com.nortedor.akash.utilities.NetworkChecker;
import com.nortedor.akash.utilities.PhoneDialer;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends FragmentActivity implements View.OnClickListener, GoogleMap.a, OnMapReadyCallback, DialogButtonListener, AlertCallback {

    protected TextView taskNumberView, companyNameView,addressView,timeCountView;
    protected LinearLayout recenterLayout;
    /**
     * Set in onCreate from the "taskInfo" extra or built for an office visit; stays null if
     * neither is present, which showRoute checks before using it.
     */
    private Task taskInfo;
    /**
     * Shown in the header and forwarded unchanged to ServiceReportActivity.
     */
    String taskNumber;
    GoogleMap googleMap;
    LocationTracker locationTracker;

    AppController appController;
    /**
     * Matched against the request code in onActivityResult to react to the user's answer about
     * enabling location.
     */
    final int locationRequestCode = 199;
    /**
     * Kept between calls so each ensureLocationClient call gets the previously returned client
     * back.
     */
    f apiClient;
    ElapsedTimer elapsedTimer;
    /**
     * Both are null until showRoute runs; the recenter tap relies on them, and destinationLatLng
     * stays null when the address cannot be geocoded.
     */
    LatLng currentLatLng,destinationLatLng;
    LoadingDialog loadingDialog ;

    /**
     * The builder keeps the real south-west and north-east corners of the two points, so argument
     * order does not matter; passing one point twice gives a zero-size box, which centres the
     * camera on that point.
     */
    private void fitBounds(LatLng southWest,LatLng northEast){
        // The map arrives asynchronously, so calls made before onMapReady do nothing.
        if(googleMap != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(northEast);
            builder.include(southWest);
            LatLngBounds bounds = builder.build();
            // The bounds are fitted into a box as wide as the screen and 250 pixels high, not the
            // map view's actual size. For example, on a screen 1080 pixels wide with 30 pixels of
            // padding on each side, the points must fit in 1020 by 190 pixels.
            int mapHeight = 250;
            int padding = 30;
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, point.x, mapHeight,padding);
            googleMap.a(cu);

        }

    }

    /**
     * Sends one server timestamp as both the stop-travel time and the office-in time, together
     * with the task id, the auth token as employee number and the current coordinates. The
     * "updateStopTravelTime" tag is what onSuccess matches before it moves on.
     */
    private void submitStopTravelTime(String timeString){
        String serviceUrl = ApiConstants.stopTravelUrl;
        r.a request = r.c(serviceUrl).i();
        request.a("empNo",ApiConstants.authToken);
        request.a("taskId",taskInfo.getTaskId());
        request.a("stopTravellingTime",timeString);
        request.a("officeInTime",timeString);
        // String concatenation turns the double into its decimal text, because the request only
        // takes strings.
        request.a("endTravelLat",""+locationTracker.getLatitude());
        request.a("endTravelLong",""+locationTracker.getLongitude());

        new HttpHelper().fetchUrl(request,"updateStopTravelTime",this);
    }

    /**
     * Geocodes the customer's street address (city and pin code are not included) and reads the
     * tracker's last position. The two camera moves are followed by fitBounds, so the final view
     * is the fitted box. Directions are requested only when geocoding returns a point; otherwise
     * the view centres on the device alone.
     */
    private void showRoute(){
        if(taskInfo!=null) {
            destinationLatLng = new GeocoderHelper().getLatLngFromAddress(taskInfo.getCustomerAddress(), MapActivity.this);
            currentLatLng = new LatLng(locationTracker.getLatitude(), locationTracker.getLongitude());

             new MapCameraHelper().moveMapTo(googleMap,currentLatLng.latitude,currentLatLng.longitude,false);

            if(destinationLatLng!=null){
                new MapCameraHelper().moveMapTo(googleMap,destinationLatLng.latitude,destinationLatLng.longitude,true);
                fitBounds(destinationLatLng,currentLatLng);
                DirectionsManager directionsManager = DirectionsManager.create(MapActivity.this);
                directionsManager.getDirections(currentLatLng,destinationLatLng,googleMap);
            }else{
                    fitBounds(currentLatLng,currentLatLng);
            }
            // The camera now shows the route, so the recenter offer is hidden until i_ shows it
            // again.
            recenterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView; getMapAsync returns at once and onMapReady is called later
     * with the map.
     */
    private void initViews(){
        taskNumberView = findViewById(R.id.tvTaskNumber);
        companyNameView = findViewById(R.id.tvCompanyName);
        addressView = findViewById(R.id.tvAddressLine1);
        timeCountView = findViewById(R.id.tvTimeCount);
        recenterLayout = findViewById(R.id.llRecenter);
        findViewById(R.id.llReachDestinationButton).setOnClickListener(this);
        findViewById(R.id.ivCallbutton).setOnClickListener(this);
        recenterLayout.setOnClickListener(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Requires taskInfo to be non-null. Address, city and pin code are joined with single spaces,
     * and a null part prints as the text null.
     */
    private void populateTaskDetails(){
        taskNumberView.setText(""+taskNumber);
        companyNameView.setText(taskInfo.getCustomerName());
        addressView.setText(taskInfo.getCustomerAddress()+" "+ taskInfo.getCustomerCity()+" "+taskInfo.getCustomerPinCode());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.a(this);
        // When location is available the route is drawn after a 100 ms delay; the position is read
        // again at that moment, and showRoute then reads it once more itself.
        if (locationTracker.isLocationAvailable() == true){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentLatLng = new LatLng(locationTracker.getLatitude(), locationTracker.getLongitude());
                    showRoute();
                }
            }, 100);
        }else{
            // No route is drawn here; it waits for onActivityResult with RESULT_OK.
            apiClient = new LocationHelper().ensureLocationClient(apiClient,MapActivity.this);
        }
    }

    @Override
    public void onSuccess(String resultString, final String tag) {
        // This check runs before the tag check, so a 404 body for any request only shows the 404
        // alert and goes no further.
        if(resultString.contains("404 Not Found")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(loadingDialog!=null){
                        loadingDialog.stopAndDismiss();
                    }
                    String titleMessage = getResources().getString(R.string.title404);
                    String errorMessage = getResources().getString(R.string.error_message404);
                    new AutoHideAlertDialog(MapActivity.this,titleMessage,errorMessage).show();
                }
            });
        }else if (tag.equals("getCurrentTime")) {
            // The server's date response is used instead of the device clock. If it parses, the
            // loading dialog stays open while the second request runs; Date.toString gives the
            // "EEE MMM dd HH:mm:ss zzz yyyy" form.
            Date now = new DateFormatter().parseHttpDate(resultString);
            if (now != null) {
                submitStopTravelTime(now.toString());
            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingDialog!=null){
                            loadingDialog.stopAndDismiss();
                        }
                    }
                });
            }

        } else {

            // Every response other than the time request ends the loading shown for the
            // reach-destination tap.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(loadingDialog!=null){
                        loadingDialog.stopAndDismiss();
                    }
                }
            });

            try {
                // The object is built only to check that the body is JSON; its contents are not
                // read. A body that is not JSON goes to the catch block and shows the parser's
                // message.
                new JSONObject(resultString);
                if (tag.equals("updateStopTravelTime")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the task and task number on; finish removes the map screen,
                            // so Back from the next screen does not return here.
                            Intent serviceDetailsIntent = new Intent(MapActivity.this, ServiceReportActivity.class);
                            serviceDetailsIntent.putExtra("taskInfo", taskInfo);
                            serviceDetailsIntent.putExtra("taskNumber", taskNumber);
                            startActivity(serviceDetailsIntent);
                            finish();
                        }
                    });

                }
            }catch (JSONException e){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String title = "Error!";
                        AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(MapActivity.this,title,e.getMessage());
                        alertDialog.show();
                    }
                });

            }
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
                String title = "Error!";
                AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(MapActivity.this,title,errorString);
                alertDialog.show();
            }
        });

    }

    @Override
    public void onButtonClick(String buttonTag, String dialogTag) {
        // Only the "yes" button of the back-confirmation dialog closes the screen; any other
        // button or dialog tag is ignored.
        if(buttonTag.equals("yes")){
            if (dialogTag.equals("backButtonPressed")) {
                finish();
            }
        }
    }

    // Map camera callback: offer to recenter the map
    @Override
    public void i_() {
        // Hidden again by showRoute or by a recenter tap.
        recenterLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location request code is handled; other results are passed to super and
        // otherwise ignored.
        switch (requestCode) {
            case locationRequestCode:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Toast.makeText(MapActivity.this, "Location enabled by user!", Toast.LENGTH_LONG).show();
                        // Draws the route now that location is on, with whatever position the
                        // tracker holds at this moment.
                        showRoute();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(MapActivity.this, "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                        // Passes the kept client back in so the location request is made again.
                        apiClient = new LocationHelper().ensureLocationClient(apiClient,MapActivity.this);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the non-cancelable dialog reports "yes" through
        // onButtonClick, which calls finish.
        String alertMessage = getResources().getString(R.string.backButtonPressedMessage);
        CustomAlertDialog alertDialog = new CustomAlertDialog(this,"showYesButton","backButtonPressed",
                "Alert",alertMessage,this);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivCallbutton:
                // Dials only a phone number that is non-null and non-empty; otherwise the tap does
                // nothing.
                if(taskInfo.getCustomerPhone()!=null) {
                    if (taskInfo.getCustomerPhone().length() > 0) {
                        new PhoneDialer().dialNumber(taskInfo.getCustomerPhone(),MapActivity.this);
                    }
                }
                break;
            case R.id.llReachDestinationButton:
                // The loading dialog is non-cancelable and is closed only in onSuccess or onError,
                // which keeps the user from tapping again while the requests run.
                if(new NetworkChecker(MapActivity.this).isNetworkAvailable() ==true){
                    loadingDialog = new LoadingDialog(MapActivity.this);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    new HttpHelper().fetchServerDate("getCurrentTime",MapActivity.this);
                }else{
                    String connectionError = getResources().getString(R.string.noInternetConnectionMessage);
                    AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(MapActivity.this,"Alert!", connectionError);
                    alertDialog.show();
                }

                break;
            case R.id.llRecenter:
                // The right-hand side reads the field. The local declared on the next line shadows
                // the field only for the rest of this case. Without a destination, both arguments
                // are the current position, which centres the camera on it. Without a position
                // (location off), there is nothing to fit.
                LatLng sourceLatLng = destinationLatLng!=null?destinationLatLng:currentLatLng;
                LatLng destinationLatLng = currentLatLng;
                if(currentLatLng!=null) {
                    fitBounds(sourceLatLng,destinationLatLng);
                }
                // Hidden even when there is no position to fit.
                recenterLayout.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // The tracker must exist before initViews, because initViews starts the map load whose
        // callback reads it.
        locationTracker = new LocationTracker(MapActivity.this);
        initViews();
        appController = (AppController) getApplicationContext();

        // The shared page id moves forward only from empty or from "taskActivity"; any other value
        // is left as it is.
        if (appController.getPageId().equals("")|| appController.getPageId().equals("taskActivity")){
            appController.setPageId("mapActivity");
        }

        // Office visit: use the fixed office details
        if(getIntent().hasExtra("office")){
            // An office visit sets no task id or phone, so those values come from the Task
            // defaults.
            taskInfo = new Task();
            taskNumber = "1";
            taskInfo.setCustomerName("Acme Field Services");
            taskInfo.setCustomerAddress("1 Example Road, Sample District");
            taskInfo.setCustomerCity("Example City");
            taskInfo.setCustomerPinCode("000000");
        }else{
            if(getIntent().hasExtra("taskInfo")){
                taskInfo = (Task) getIntent().getSerializableExtra("taskInfo");
            }

            if(getIntent().hasExtra("taskNumber")){
                taskNumber = getIntent().getStringExtra("taskNumber");
            }
        }

        // The timer writes into timeCountView, so it must start after initViews.
        if (elapsedTimer == null){
            elapsedTimer = new ElapsedTimer();
        }
        elapsedTimer.start(timeCountView);

        // Needs taskInfo, which is null when neither the "office" nor the "taskInfo" extra was
        // sent.
        populateTaskDetails();

    }
}
