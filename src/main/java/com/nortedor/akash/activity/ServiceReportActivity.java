/*
 * Shows the task header with a running timer and collects the user's remarks before the task is
 * closed. The close tap checks network, then location, then that the remarks are non-empty, and
 * only then fetches server time. onSuccess stores that time as officeOutTime, builds a JSON update
 * from the task id, auth token, remarks and coordinates, and posts it under "upDateSubTask". A
 * reply with status 1 carrying all its time fields opens ServiceTimeActivity with those four
 * strings. One loading dialog stays open across both requests until the second reply or an error.
 */
package com.nortedor.akash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.o;
import com.google.android.gms.common.api.f;
import com.nortedor.akash.R;
import com.nortedor.akash.callbacks.AlertCallback;
import com.nortedor.akash.callbacks.DialogButtonListener;
import com.nortedor.akash.dialogs.AutoHideAlertDialog;
import com.nortedor.akash.dialogs.CustomAlertDialog;
import com.nortedor.akash.dialogs.LoadingDialog;
import com.nortedor.akash.dialogs.LocationHelper;
import com.nortedor.akash.models.Task;
import com.nortedor.akash.network.HttpHelper;
import com.nortedor.akash.utilities.ApiConstants;
import com.nortedor.akash.utilities.AppController;
import com.nortedor.akash.utilities.DateFormatter;
import com.nortedor.akash.utilities.ElapsedTimer;
import com.nortedor.akash.utilities.LocationTracker;
import com.nortedor.akash.utilities.NetworkChecker;
import com.nortedor.akash.utilities.PhoneDialer;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReportActivity extends AppCompatActivity implements View.OnClickListener, DialogButtonListener ,AlertCallback{

    protected TextView taskNumberView, companyNameView,addressView,timeCountView;
    protected RecyclerView subTaskList;
    protected EditText remarksField;
    private LoadingDialog loadingDialog ;
    private Task taskInfo;
    private LocationTracker locationTracker ;
    private f apiClient;
    /**
     * officeOutTime is written in onSuccess just before buildTaskUpdateJson reads it, so it is
     * null before the first time response.
     */
    private String taskNumber,officeOutTime;
    ElapsedTimer elapsedTimer;
    private AppController appController;

    /**
     * The whole JSON text goes in one form field, "jsonData"; the "upDateSubTask" tag is what
     * onSuccess checks before navigating.
     */
    private void submitSubTaskData(String jsonData){
        String serviceUrl = ApiConstants.subTaskUpdateUrl;
        o request = new o();
        request.a("jsonData",jsonData);
        new HttpHelper().sendPost(serviceUrl,request, "upDateSubTask",ServiceReportActivity.this);
    }

    /**
     * Creates a new non-cancelable dialog on each call and replaces the field, so the callbacks
     * always dismiss the most recent one.
     */
    private void requestCurrentTime(){
        loadingDialog = new LoadingDialog(ServiceReportActivity.this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        new HttpHelper().fetchServerDate("getCurrentTime",ServiceReportActivity.this);
    }

    /**
     * Keys are put in order; if a put throws, the text returned holds only the keys added before
     * the failure.
     */
    private String buildTaskUpdateJson(){
        JSONObject jo = new JSONObject();
        try {
            jo.put("taskId", taskInfo.getTaskId());
            jo.put("empNo", ApiConstants.authToken);
            jo.put("officeOutTime",officeOutTime);
            // onClick already rejects empty remarks, so on that path the empty default is not
            // sent.
            String mainTaskParam = "";
            if(remarksField.getText().toString().length() > 0){
                mainTaskParam = remarksField.getText().toString();
            }
            jo.put("extraWorks", mainTaskParam);
            // Coordinates are sent as strings, the same way MapActivity sends them.
            jo.put("updateTaskLat", ""+locationTracker.getLatitude());
            jo.put("updateTaskLong", ""+locationTracker.getLongitude());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    private void initViews(){
        taskNumberView = findViewById(R.id.tvTaskNumber);
        companyNameView = findViewById(R.id.tvCompanyName);
        addressView = findViewById(R.id.tvAddressLine1);
        timeCountView = findViewById(R.id.tvTimeCount);
        subTaskList = findViewById(R.id.rvSubTaskList);
        findViewById(R.id.llCloseTask).setOnClickListener(this);
        findViewById(R.id.ivCallbutton).setOnClickListener(this);
        remarksField = findViewById(R.id.edtOtherTask);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        subTaskList.setLayoutManager(linearLayoutManager);
        subTaskList.setItemAnimator(new DefaultItemAnimator());
    }

    private void populateTaskDetails(){
        taskNumberView.setText(""+taskNumber);
        companyNameView.setText(taskInfo.getCustomerName());
        addressView.setText(taskInfo.getCustomerAddress()+" "+ taskInfo.getCustomerCity()+" "+taskInfo.getCustomerPinCode());
    }

    @Override
    public void onSuccess(String resultString, final String tag) {
        // Checked before the tag, so a 404 body for either request only shows the 404 alert.
        if(resultString.contains("404 Not Found")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(loadingDialog!=null){
                        loadingDialog.stopAndDismiss();
                    }
                    String titleMessage = getResources().getString(R.string.title404);
                    String errorMessage = getResources().getString(R.string.error_message404);
                    new AutoHideAlertDialog(ServiceReportActivity.this,titleMessage,errorMessage).show();
                }
            });
        }else if (tag.equals("getCurrentTime")) {
            DateFormatter dateFormatter = new DateFormatter();
            Date dateFromHttp = dateFormatter.parseHttpDate(resultString);
            // If the date cannot be parsed, the dialog closes and no update is posted.
            if (dateFromHttp == null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingDialog!=null){
                            loadingDialog.stopAndDismiss();
                        }
                    }
                });
                return;
            }
            // Date.toString gives the "EEE MMM dd HH:mm:ss zzz yyyy" form, which is what the
            // update carries as officeOutTime.
            officeOutTime = dateFromHttp.toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built on the UI thread because it reads the remarks field; the loading
                    // dialog stays open until the update's reply.
                    String taskUpdateJson = buildTaskUpdateJson();
                    submitSubTaskData(taskUpdateJson);
                }
            });
        } else {
            // Any response other than the time request closes the loading dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(loadingDialog!=null){
                        loadingDialog.stopAndDismiss();
                    }
                }
            });

            try {
                // All six keys are required. If one is missing, JSONException is thrown and shown,
                // and there is no navigation even when status is 1.
                JSONObject jsonObject = new JSONObject(resultString);
                int status = jsonObject.getInt("status");
                // The value is read only so that a reply without "message" fails like the other
                // missing keys.
                jsonObject.getString("message");
                final String startTravelTimeValue = jsonObject.getString("startTravelTime");
                final String endTravelTimeValue = jsonObject.getString("endTravelTime");
                final String officeInTimeValue = jsonObject.getString("officeInTime");
                final String officeOutTimeValue = jsonObject.getString("officeOutTime");
                // A valid reply whose status is not 1 closes the dialog and shows nothing, leaving
                // the user on this screen to try again.
                if(status == 1 && tag.equals("upDateSubTask")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The four time strings come from the server's reply, not from this
                            // device; finish keeps this screen out of the back stack.
                            Intent serviceTimeIntent = new Intent(ServiceReportActivity.this, ServiceTimeActivity.class);
                            serviceTimeIntent.putExtra("taskInfo", taskInfo);
                            serviceTimeIntent.putExtra("taskNumber", taskNumber);
                            serviceTimeIntent.putExtra("startTravelTime", startTravelTimeValue);
                            serviceTimeIntent.putExtra("endTravelTime", endTravelTimeValue);
                            serviceTimeIntent.putExtra("officeInTime",officeInTimeValue);
                            serviceTimeIntent.putExtra("officeOutTime",officeOutTimeValue);
                            startActivity(serviceTimeIntent);
                            finish();
                        }
                    });
                }

            }catch (final JSONException e){
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AutoHideAlertDialog(ServiceReportActivity.this,"Error!",e.getMessage()).show();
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
                AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(ServiceReportActivity.this,title,errorString);
                alertDialog.show();
            }
        });
    }

    @Override
    public void onButtonClick(String buttonTag, String dialogTag) {
        // Only the "yes" button of the back-confirmation dialog closes the screen.
        if(buttonTag.equals("yes")){
            if (dialogTag.equals("backButtonPressed")) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the non-cancelable dialog reports "yes" through
        // onButtonClick.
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
                // Dials only a non-null, non-empty number.
                if(taskInfo.getCustomerPhone()!=null) {
                    if (taskInfo.getCustomerPhone().length() > 0) {
                        new PhoneDialer().dialNumber(taskInfo.getCustomerPhone(),ServiceReportActivity.this);
                    }
                }
                break;
            case R.id.llCloseTask:
                // Checks run in this order and stop at the first failure, so a missing location
                // triggers the location request even when the remarks are empty.
                if (new NetworkChecker(ServiceReportActivity.this).isNetworkAvailable() == false){
                    String connectionError = getResources().getString(R.string.noInternetConnectionMessage);
                    AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(ServiceReportActivity.this,"Alert!", connectionError);
                    alertDialog.show();
                }else if(!locationTracker.isLocationAvailable()){
                    apiClient = new LocationHelper().ensureLocationClient(apiClient,ServiceReportActivity.this);
                }else if(remarksField.getText().toString().length() == 0){
                    AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(ServiceReportActivity.this,"Alert!", "Please enter your remarks at task field.");
                    alertDialog.show();
                } else{
                    requestCurrentTime();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it contains the
        // remarks field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_service_report);
        locationTracker = new LocationTracker(ServiceReportActivity.this);
        initViews();
        appController = (AppController) getApplicationContext();
        // The page id moves forward only from empty or from "mapActivity".
        if (appController.getPageId().equals("")|| appController.getPageId().equals("mapActivity")){
            appController.setPageId("serviceActivity");
        }

        if(getIntent().hasExtra("taskInfo")){
            taskInfo = (Task) getIntent().getSerializableExtra("taskInfo");
        }

        if(getIntent().hasExtra("taskNumber")){
            taskNumber = getIntent().getStringExtra("taskNumber");
        }

        // The timer writes into timeCountView, so it must start after initViews.
        if (elapsedTimer == null){
            elapsedTimer = new ElapsedTimer();
        }
        elapsedTimer.start(timeCountView);

        // Needs taskInfo from the intent; the header stays blank for a missing task number only
        // because the text is "null".
        populateTaskDetails();

    }
}
