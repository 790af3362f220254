/*
 * Shows a final summary for a finished task: the header plus travel time, office-in and office-out
 * times, and total time spent, all worked out by DateFormatter from the four time strings that
 * ServiceReportActivity passes in. onCreate reads the extras and then fills the views once.
 * Proceed resets the shared page id and opens MainTaskActivity; Back asks for confirmation first.
 */
package com.nortedor.akash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.nortedor.akash.R;
import com.nortedor.akash.callbacks.DialogButtonListener;
import com.nortedor.akash.dialogs.CustomAlertDialog;
import com.nortedor.akash.models.Task;
import com.nortedor.akash.utilities.AppController;
import com.nortedor.akash.utilities.DateFormatter;

public class ServiceTimeActivity extends AppCompatActivity implements View.OnClickListener ,DialogButtonListener{

    AppController appController;
    protected TextView taskNumberView, companyNameView,addressView,travelTimeView,officeInTimeView,
            officeOutTimeView,totalSpentTimeView;
    private Task taskInfo;
    /**
     * All four time strings come from intent extras and stay null when an extra is missing;
     * DateFormatter receives them as they are.
     */
    private String taskNumber,startTravelTimeValue,endTravelTimeValue,officeInTimeValue,officeOutTimeValue;
    DateFormatter timeCalculator;


    private void initViews(){
        taskNumberView = findViewById(R.id.tvTaskNumber);
        companyNameView = findViewById(R.id.tvCompanyName);
        addressView = findViewById(R.id.tvAddressLine1);
        travelTimeView = findViewById(R.id.tvTravelTimeValue);
        officeInTimeView = findViewById(R.id.tvOfficeInTimeValue);
        officeOutTimeView = findViewById(R.id.tvOfficeOutTimeValue);
        totalSpentTimeView = findViewById(R.id.tvTotalSpentTimeValue);
        findViewById(R.id.llProceedToNextTask).setOnClickListener(this);
        // The shared header's call button and live timer are hidden here, and no listener is set
        // on the call button.
        findViewById(R.id.ivCallbutton).setVisibility(View.GONE);
        findViewById(R.id.tvTimeCount).setVisibility(View.GONE);

    }

    /**
     * Must run after both initViews and the extra reads in onCreate, because it needs the views
     * and every time string.
     */
    private void populateTimeDetails(){
        taskNumberView.setText(""+taskNumber);
        companyNameView.setText(taskInfo.getCustomerName());
        addressView.setText(taskInfo.getCustomerAddress()+" "+ taskInfo.getCustomerCity()+" "+taskInfo.getCustomerPinCode());
        if (timeCalculator == null){
            timeCalculator =  new DateFormatter();
        }
        // Travel time is the gap between the start and end of travel, and the total uses all four
        // times.
        travelTimeView.setText(timeCalculator.formatDuration(startTravelTimeValue,endTravelTimeValue));
        officeInTimeView.setText(timeCalculator.formatTime12h(officeInTimeValue));
        officeOutTimeView.setText(timeCalculator.formatTime12h(officeOutTimeValue));
        totalSpentTimeView.setText(timeCalculator.formatTotalDuration(startTravelTimeValue,endTravelTimeValue,
                officeInTimeValue,officeOutTimeValue));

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
            case R.id.llProceedToNextTask:
                Intent mainTaskIntent = new Intent(ServiceTimeActivity.this,MainTaskActivity.class);
                // Clearing the page id lets the next MapActivity, which moves forward only from an
                // empty id, set it again for the next task.
                appController.setPageId("");
                startActivity(mainTaskIntent);
                finish();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_report_time);
        initViews();
        appController = (AppController) getApplicationContext();
        // The page id moves forward only from empty or from "serviceActivity".
        if (appController.getPageId().equals("")|| appController.getPageId().equals("serviceActivity")){
            appController.setPageId("serviceTimeActivity");
        }


        if(getIntent().hasExtra("taskInfo")){
            taskInfo = (Task) getIntent().getSerializableExtra("taskInfo");
        }

        if(getIntent().hasExtra("startTravelTime")){
            startTravelTimeValue = getIntent().getStringExtra("startTravelTime");
        }
        if(getIntent().hasExtra("endTravelTime")){
            endTravelTimeValue = getIntent().getStringExtra("endTravelTime");
        }
        if(getIntent().hasExtra("officeInTime")){
            officeInTimeValue = getIntent().getStringExtra("officeInTime");
        }
        if(getIntent().hasExtra("officeOutTime")){
            officeOutTimeValue = getIntent().getStringExtra("officeOutTime");
        }

        if(getIntent().hasExtra("taskNumber")){
            taskNumber = getIntent().getStringExtra("taskNumber");
        }

        // Called last so that every extra has been read before the views are filled.
        populateTimeDetails();

    }
}
