/*
 * Lists the signed-in employee's tasks and handles starting travel on the in-progress task. On
 * creation it resolves the Employee from the "userInfo" extra or from
 * ApiConstants.currentEmployee, restores the profile picture and asks for the task list. onSuccess
 * routes on the request name. "getTaskList" fills the list or jumps straight to MapActivity or
 * ServiceReportActivity, while the start button chains "getCurrentTime" into
 * "updateStartTravelTime" before opening MapActivity. The tasks list is shared by the adapter,
 * findInProgressTaskIndex and the callbacks, and every path that ends a request resets the loading
 * dialog and the refresh indicator.
 */
package com.nortedor.akash.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.r;
import com.google.android.gms.common.api.f;
import com.nortedor.akash.R;
import com.nortedor.akash.adapter.TaskListAdapter;
import com.nortedor.akash.callbacks.AlertCallback;
import com.nortedor.akash.callbacks.DialogButtonListener;
import com.nortedor.akash.dialogs.AutoHideAlertDialog;
import com.nortedor.akash.dialogs.CustomAlertDialog;
import com.nortedor.akash.dialogs.LoadingDialog;
import com.nortedor.akash.dialogs.LocationHelper;
import com.nortedor.akash.models.Employee;
import com.nortedor.akash.models.Task;
import com.nortedor.akash.network.HttpHelper;
import com.nortedor.akash.utilities.ApiConstants;
import com.nortedor.akash.utilities.AppController;
import com.nortedor.akash.utilities.DateFormatter;
import com.nortedor.akash.utilities.ExifBitmapLoader;
import com.nortedor.akash.utilities.FilePathResolver;
import com.nortedor.akash.utilities.ImagePicker;
import com.nortedor.akash.utilities.JsonParser;
import com.nortedor.akash.utilities.LocationTracker;
import com.nortedor.akash.utilities.NetworkChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTaskActivity extends AppCompatActivity implements View.OnClickListener, DialogButtonListener, AlertCallback {

    protected TextView nameText, professionText, taskCountText, dateText;
    protected ImageView profileImage;
    protected LinearLayout optionMenuButton;
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Created on first use, either here or in onActivityResult, and reused after that.
     */
    private ExifBitmapLoader bitmapLoader;
    /**
     * Replaced by each new request; the callbacks dismiss whichever instance is current.
     */
    LoadingDialog loadingDialog;

    Employee userInfo;
    private LocationTracker locationTracker;
    /**
     * Handed to LocationHelper.ensureLocationClient and replaced by its return value, so the same
     * client carries over between taps on the start button.
     */
    private f googleApiClient;

    private TaskListAdapter taskAdapter;
    private RecyclerView taskList;
    AppController appController;
    /**
     * One list instance, created in initViews. populateTaskList clears and refills it in place,
     * and the adapter holds the same reference.
     */
    ArrayList<Task> tasks;
    /**
     * Set just before it is sent as the "taskInfo" extra, either by openTaskScreen or by the
     * updateStartTravelTime handler.
     */
    Task selectedTask;

    int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        // initViews must run first. It sets userInfo, creates tasks and the adapter that
        // setAdapter attaches below, and already starts the task-list request.
        initViews();

        locationTracker = new LocationTracker(this);
        // init appController
        appController = (AppController) getApplicationContext();

        // The saved picture is restored only when a non-empty path is stored and the file still
        // exists; otherwise the layout's default image stays.
        if (appController.getProfilePath() != null && appController.getProfilePath().length() > 0) {

            File file = new File(appController.getProfilePath());

            if (file.exists()) {
                if (bitmapLoader == null) {
                    bitmapLoader = new ExifBitmapLoader();
                }
                // loadOrientedBitmap is tried first; a null result falls back to a plain
                // BitmapFactory decode of the same file.
                Bitmap bitmap = bitmapLoader.loadOrientedBitmap(file.getAbsolutePath());

                if (bitmap != null) {
                    profileImage.setImageBitmap(bitmap);
                } else {
                    profileImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }

                appController.setProfilePath(file.getAbsolutePath());
            }
        }
        taskList.setAdapter(taskAdapter);
        // Pull-to-refresh asks again for the same employee's tasks. The indicator is cleared in
        // the callbacks or in fetchTaskList's offline branch.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                               @Override
                                               public void onRefresh() {
                                                   refreshLayout.setRefreshing(true);
                                                   fetchTaskList(userInfo.getEmpNo());
                                               }
                                           }
        );
    }

    private void showOptionMenu(LinearLayout view) {
        // inflate popup menu object
        PopupMenu menu = new PopupMenu(this, view);

        // add main menu
        menu.getMenuInflater().inflate(R.menu.main_menu, menu.getMenu());

        // set listener
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.help:
                        Intent intent = new Intent(MainTaskActivity.this, HelpActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.office:
                        Intent officeIntent = new Intent(MainTaskActivity.this, MapActivity.class);
                        officeIntent.putExtra("office", true);
                        startActivity(officeIntent);
                        break;

                    case R.id.signOut:
                        appController.logout(MainTaskActivity.this);
                        finish();
                        break;
                }
                // Returning true marks every click as handled, including items not named in the
                // switch.
                return true;
            }
        });
        menu.show();
    }

    /**
     * Needs a task with status "I" in tasks, or get(-1) throws. The start button checks for one
     * before requesting the server time that leads here. The coordinates are read from
     * locationTracker when the request is sent and turned into strings by concatenation, so 23.5
     * becomes "23.5".
     */
    private void sendTravelStartTime(String startTravelTime) {
        // send start travel time to server

        r.a builder = r.c(ApiConstants.UPDATE_START_TRAVEL_TIME_URL).i();
        builder.a("empNo", userInfo.getEmpNo());
        builder.a("taskId", tasks.get(findInProgressTaskIndex()).getTaskId());
        builder.a("startTravellingTime", startTravelTime);
        builder.a("startTravelLat", locationTracker.getLatitude() + "");
        builder.a("startTravelLong", locationTracker.getLongitude() + "");

        HttpHelper httpHelper = new HttpHelper();
        httpHelper.fetchUrl(builder, "updateStartTravelTime", this);
    }

    /**
     * Called only for Status_Code 2 or 3. A single task detail is parsed out of the full task-list
     * response on the callback thread. Status 2 opens MapActivity and 3 opens
     * ServiceReportActivity, always with task number "1".
     */
    private void openTaskScreen(final String response, final int status) {

        JsonParser parser = new JsonParser();
        selectedTask = parser.parseTaskDetail(response);

        // open next screen

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = null;
                if (status == 2) {
                    intent = new Intent(MainTaskActivity.this, MapActivity.class);
                } else if (status == 3) {
                    intent = new Intent(MainTaskActivity.this, ServiceReportActivity.class);
                }
                intent.putExtra("taskInfo", selectedTask);
                // hardcoded task number
                intent.putExtra("taskNumber", "1");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The guard tests userInfo's number, not the empNo argument; with an empty employee number
     * nothing is sent and no dialog appears. Online, it shows a non-cancelable loading dialog and
     * sends "getTaskList". Offline, it stops the refresh indicator itself because no callback will
     * come.
     */
    private void fetchTaskList(String empNo) {

        if (userInfo.getEmpNo().length() > 0) {

            NetworkChecker connectionChecker = new NetworkChecker(this);
            if (connectionChecker.isNetworkAvailable()) {

                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();

                r.a builder = r.c(ApiConstants.TASK_LIST_URL).i();
                builder.a("empNo", empNo);

                HttpHelper httpHelper = new HttpHelper();
                httpHelper.fetchUrl(builder, "getTaskList", this);

            } else {
                refreshLayout.setRefreshing(false);
                String message = getResources().getString(R.string.noInternetConnectionMessage);
                AutoHideAlertDialog dialog = new AutoHideAlertDialog(this, "Alert!", message);
                dialog.show();
            }
        }
    }

    /**
     * Refilling the same list in place keeps the adapter and findInProgressTaskIndex on one shared
     * instance; the count label then shows the new size, for example "3" for three parsed tasks.
     */
    private void populateTaskList(String response) {

        // clear the task list cause it will filled with new tasks from web service
        tasks.clear();

        JsonParser parser = new JsonParser();
        tasks.addAll(parser.parseTaskList(response));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                taskCountText.setText("" + tasks.size());
                taskAdapter.setTasks(tasks);
            }
        });
    }

    /**
     * Order matters here. tasks must exist before fetchTaskList runs, and the adapter is created
     * before onCreate attaches it; the reply that fills it arrives through onSuccess.
     */
    private void initViews() {

        nameText = findViewById(R.id.tvName);
        professionText = findViewById(R.id.tvProfession);
        taskCountText = findViewById(R.id.tvTaskCount);
        dateText = findViewById(R.id.tvDate);


        refreshLayout = findViewById(R.id.srlTaskListLayout);
        taskList = findViewById(R.id.rvTaskList);

        profileImage = findViewById(R.id.ivProfileImage);
        profileImage.setOnClickListener(this);

        optionMenuButton = findViewById(R.id.llOptionMenuButton);

        dateText.setText(DateFormatter.currentDayMonth());
        findViewById(R.id.llStartButton).setOnClickListener(this);
        optionMenuButton.setOnClickListener(this);

        // set user data
        // if user info exists on the intent, it will be populated
        // else populated from singleton class

        if (getIntent().hasExtra("userInfo")) {
            // A received Employee also becomes ApiConstants.currentEmployee, so a later launch
            // without the extra can reuse it. Both branches set ApiConstants.authToken to the
            // employee number.
            userInfo = (Employee) getIntent().getSerializableExtra("userInfo");
            ApiConstants.authToken = userInfo.getEmpNo();
            nameText.setText(userInfo.getEmpName());
            ApiConstants.currentEmployee = userInfo;
        } else {
            // Relies on an earlier launch having set currentEmployee; if it is still null,
            // getEmpNo throws a NullPointerException.
            userInfo = ApiConstants.currentEmployee;
            ApiConstants.authToken = userInfo.getEmpNo();
            nameText.setText(userInfo.getEmpName());
        }

        professionText.setText(userInfo.getDepartment());

        // init adapter
        tasks = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        taskList.setLayoutManager(linearLayoutManager);
        taskList.setItemAnimator(new DefaultItemAnimator());

        // start web service call to get task list

        fetchTaskList(userInfo.getEmpNo());
        // The adapter wraps the same tasks instance that populateTaskList refills.
        taskAdapter = new TaskListAdapter(this, tasks);
    }


    private void showNoTaskMessage() {
        // show no task message

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(MainTaskActivity.this,
                        "Alert!", "No Task found");
                alertDialog.show();
            }
        });
    }

    private int findInProgressTaskIndex() {

        int index = -1;
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getTaskStatus().equals("I")) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onSuccess(String response, String requestName) {

        // A plain substring test on the raw body, done before any JSON parsing and for every
        // request name. Any response containing that text is treated as a not-found error and
        // clears both indicators.
        if (response.contains("404 Not Found")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    refreshLayout.setRefreshing(false);

                    if (loadingDialog != null) {

                        loadingDialog.stopAndDismiss();
                    }

                    String title = getResources().getString(R.string.title404);
                    String message = getResources().getString(R.string.error_message404);

                    AutoHideAlertDialog errorDialog = new AutoHideAlertDialog(MainTaskActivity.this, title, message);
                    errorDialog.show();
                }
            });
            return;
        } else if (requestName.equals("getCurrentTime")) {

            // receiving current time from server when start button is tapped on bottom

            DateFormatter formatter = new DateFormatter();
            // The getCurrentTime reply is handed to DateFormatter.parseHttpDate. On success the
            // loading dialog stays open, because the follow-up updateStartTravelTime reply closes
            // it in the general path below. On null, the dialog is dismissed and the chain stops
            // with no message.
            Date serverDate = formatter.parseHttpDate(response);

            if (serverDate != null) {
                // send this time to server
                String startTime = serverDate.toString();
                sendTravelStartTime(startTime);
            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.stopAndDismiss();
                        }
                    }
                });
            }
            return;
        }

        // For every other request name, both indicators are cleared before parsing, so even a
        // JSONException leaves no spinner running.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setRefreshing(false);

                if (loadingDialog != null) {

                    loadingDialog.stopAndDismiss();
                }
            }
        });


        try {

            JSONObject mainObject = new JSONObject(response);

            if (requestName.equals("updateStartTravelTime")) {

                // This reply is read from a top-level "status" key, unlike the task list's
                // "Status_Code". Any value other than 1 does nothing.
                if (mainObject.getInt("status") == 1) {

                    // open next screen i.e. MapActivity

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent(MainTaskActivity.this, MapActivity.class);
                            // The index is looked up again on the UI thread. taskNumber is
                            // one-based, so index 0 is sent as "1". finish closes the list screen
                            // behind the map.
                            int index = findInProgressTaskIndex();
                            selectedTask = tasks.get(index);
                            intent.putExtra("taskInfo", selectedTask);
                            intent.putExtra("taskNumber", "" + (index + 1));
                            startActivity(intent);
                            finish();
                        }
                    });
                }

            } else if (requestName.equals("getTaskList")) {

                // Only values 0 to 3 are handled and any other code is ignored. A missing key
                // throws JSONException and shows the alert below.
                int status = mainObject.getInt("Status_Code");

                switch (status) {

                    case 0:
                        // show no task message
                        showNoTaskMessage();
                        break;

                    case 1:
                        // populate task list
                        populateTaskList(response);
                        break;

                    case 2:
                        // open map
                        openTaskScreen(response, 2);
                        break;

                    case 3:
                        // open report screen
                        openTaskScreen(response, 3);
                        break;
                }
            }

        } catch (final JSONException e) {
            // A parse failure on either request shows the exception's message as an alert.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(MainTaskActivity.this, "Alert!", e.getMessage());
                    alertDialog.show();
                }
            });
        }
    }

    @Override
    public void onError(final String errorMessage, String requestName) {
        // show error message

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setRefreshing(false);

                if (loadingDialog != null) {

                    loadingDialog.stopAndDismiss();
                }

                AutoHideAlertDialog alertDialog = new AutoHideAlertDialog(MainTaskActivity.this, "Alert!", errorMessage);
                alertDialog.show();
            }
        });
    }

    @Override
    public void onButtonClick(String buttonName, String dialogTag) {

        if (buttonName.equals("yes") && dialogTag.equals("backButtonPressed")) {

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String selectedImagePath;

        switch (requestCode) {

            case 1003:

                if (resultCode == RESULT_OK) {

                    selectedImagePath = FilePathResolver.getPath(MainTaskActivity.this, data.getData());

                    if (bitmapLoader == null) {
                        bitmapLoader = new ExifBitmapLoader();
                    }
                    Bitmap bitmap = bitmapLoader.loadOrientedBitmap(selectedImagePath);

                    if (bitmap != null) {
                        profileImage.setImageBitmap(bitmap);
                        appController.setProfilePath(selectedImagePath);
                    } else {
                        profileImage.setImageBitmap(BitmapFactory.decodeFile(selectedImagePath));
                        appController.setProfilePath(selectedImagePath);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Image not selected", Toast.LENGTH_LONG).show();
                }
                break;

            case 1004:

                if (resultCode == RESULT_OK) {

                    selectedImagePath = FilePathResolver.getPath(MainTaskActivity.this, data.getData());

                    if (bitmapLoader == null) {
                        bitmapLoader = new ExifBitmapLoader();
                    }
                    Bitmap bitmap = bitmapLoader.loadOrientedBitmap(selectedImagePath);

                    if (bitmap != null) {
                        profileImage.setImageBitmap(bitmap);
                    } else {
                        profileImage.setImageBitmap(BitmapFactory.decodeFile(selectedImagePath));
                    }

                    appController.setProfilePath(selectedImagePath);

                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Image not selected", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        String warningMessage = getResources().getString(R.string.backButtonPressedMessage);
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(
                this, "showYesButton",
                "backButtonPressed", "Alert", warningMessage, this);
        customAlertDialog.setCancelable(false);
        customAlertDialog.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivProfileImage:
                // The chosen image comes back through onActivityResult.
                ImagePicker imagePicker = new ImagePicker();
                imagePicker.pickImage(this);
                break;

            case R.id.llStartButton:
                // check internet connection
                // check location enabled
                // check location is available
                // change status of task to started

                NetworkChecker networkChecker = new NetworkChecker(this);
                AutoHideAlertDialog dialog;

                if (networkChecker.isNetworkAvailable()) {

                    String message;

                    if (!locationTracker.isLocationAvailable()) {
                        LocationHelper locationHelper = new LocationHelper();
                        // When location is unavailable, nothing is sent; the returned client is
                        // kept and the user has to tap start again.
                        googleApiClient = locationHelper.ensureLocationClient(googleApiClient, this);
                    } else {

                        // location available
                        // find in progress task

                        int index = findInProgressTaskIndex();

                        if (index >= 0) {

                            loadingDialog = new LoadingDialog(this);
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();

                            HttpHelper httpHelper = new HttpHelper();
                            httpHelper.fetchServerDate("getCurrentTime", this);
                        } else {

                            message = "Please select task.";
                            dialog = new AutoHideAlertDialog(this, "", message);
                            dialog.show();
                        }
                    }
                } else {
                    // no internet connection
                    String message = getResources().getString(R.string.noInternetConnectionMessage);
                    dialog = new AutoHideAlertDialog(this, "Alert!", message);
                    dialog.show();
                }
                break;

            case R.id.llOptionMenuButton:
                showOptionMenu(optionMenuButton);
                break;

        }
    }
}
