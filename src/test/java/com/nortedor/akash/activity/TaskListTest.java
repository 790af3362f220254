/*
 * Tests the task list screen: the employee header, coloured task rows, the phone icon, profile
 * picture picking, the option menu, the start button, and how reply codes choose the next screen.
 * Employee E101 has four tasks and E102 has none. Rows are bound by hand through the adapter after
 * waiting for the list to load. Replies with Status_Code 2 or 3, produced by recording T2's travel
 * start or stop, send the screen straight to the map or the report.
 */
package com.nortedor.akash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortedor.akash.R;
import com.nortedor.akash.adapter.TaskListAdapter;
import com.nortedor.akash.models.Employee;
import com.nortedor.akash.models.Task;
import com.nortedor.akash.utilities.AppController;
import com.nortedor.akash.utilities.DateFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

public class TaskListTest extends AppTest {

    private MainTaskActivity openTaskList(String empNo) {
        Intent intent = new Intent(context, MainTaskActivity.class)
                .putExtra("userInfo", new Employee(empNo, "Ravi Kumar", "Field Service"));
        return Robolectric.buildActivity(MainTaskActivity.class, intent).setup().get();
    }

    /**
     * Waits for four items, then creates and binds a separate view-type-0 holder at the position.
     * The row is built outside the RecyclerView layout and does not depend on what has scrolled
     * into view.
     */
    private View row(MainTaskActivity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rvTaskList);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        TaskListAdapter adapter = (TaskListAdapter) list.getAdapter();
        TaskListAdapter.TaskViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int background(View row) {
        // Expects a plain ColorDrawable; any other background fails the cast.
        return ((ColorDrawable) row.findViewById(R.id.llTaskRow).getBackground()).getColor();
    }

    @Test
    public void showsEmployeeAndColouredTasks() throws Exception {
        MainTaskActivity activity = openTaskList("E101");
        View done = row(activity, 0);
        assertEquals("Ravi Kumar", text(activity, R.id.tvName));
        assertEquals("Field Service", text(activity, R.id.tvProfession));
        assertEquals(DateFormatter.currentDayMonth(), text(activity, R.id.tvDate));
        assertEquals("4", text(activity, R.id.tvTaskCount));
        assertEquals("Sharma Textiles", ((TextView) done.findViewById(R.id.tvCompanyName)).getText().toString());
        // Rows 0 to 3 must be green, white, red and orange, in that order.
        assertEquals(context.getColor(R.color.colorGreen), background(done));
        assertEquals(context.getColor(R.color.colorWhite), background(row(activity, 1)));
        assertEquals(context.getColor(R.color.colorRedTaskList), background(row(activity, 2)));
        assertEquals(context.getColor(R.color.colorOrange), background(row(activity, 3)));
    }

    @Test
    public void phoneIconCallsTheCustomer() throws Exception {
        MainTaskActivity activity = openTaskList("E101");
        row(activity, 1).findViewById(R.id.ivPhone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // The phone icon places the call directly with ACTION_CALL rather than opening the
        // dialler.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9850312648", call.getDataString());
    }

    @Test
    public void replyCodesOpenTheRightScreen() throws Exception {
        // E102 has no tasks. The alert text differs from the server's "No task found.", so it
        // comes from the app itself.
        openTaskList("E102");
        waitForAlert("No Task found");

        MainTaskActivity activity = openTaskList("E101");
        row(activity, 0);
        // A 404 HTML body delivered as the "getTaskList" reply must show the 404 error message.
        activity.onSuccess("<h1>404 Not Found</h1>", "getTaskList");
        waitForAlert(context.getString(R.string.error_message404));

        // the employee set out from another device: a pull to refresh opens the map
        backendGet("startTravel?empNo=E101&taskId=T2&startTravellingTime=t");
        // The refresh listener sits in SwipeRefreshLayout's private mListener field, so it is read
        // by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.srlTaskListLayout))).onRefresh();
        Intent map = nextScreen(activity);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("T2", ((Task) map.getSerializableExtra("taskInfo")).getTaskId());

        // After the stop is recorded, taskList answers Status_Code 3, and a freshly opened list
        // goes to the report.
        backendGet("stopTravel?empNo=E101&taskId=T2&stopTravellingTime=t&officeInTime=t");
        Intent report = nextScreen(openTaskList("E101"));
        assertEquals(ServiceReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePictureIsPickedTurnedAndKept() throws Exception {
        // Writes a 40x20 JPEG and marks it as rotated 90 degrees in EXIF.
        File picture = File.createTempFile("profile", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(picture.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();

        MainTaskActivity activity = openTaskList("E101");
        activity.findViewById(R.id.ivProfileImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The profile image opens a picker with request code 1003, and the picked file's path is
        // stored in AppController.
        assertEquals(1003, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(picture.getPath(), ((AppController) context).getProfilePath());

        // A newly opened list must show the picture turned 90 degrees, so the 40x20 image appears
        // as 20 wide by 40 tall.
        Bitmap shown = ((BitmapDrawable) ((ImageView) openTaskList("E101").findViewById(R.id.ivProfileImage)).getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    /**
     * Opens the option menu, then clicks an item in the newest window's ListView; the idle steps
     * let the popup appear and the click's effects run.
     */
    private void chooseFromMenu(MainTaskActivity activity, int position) {
        activity.findViewById(R.id.llOptionMenuButton).performClick();
        idleFor(100);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        menu.performItemClick(menu.getChildAt(position), position, position);
        idleFor(100);
    }

    /**
     * Depth-first search for the first ListView. A view that is not a ViewGroup fails the loop
     * test at once, and null means no list was found.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void menuOpensHelpOfficeAndSignsOut() throws Exception {
        MainTaskActivity activity = openTaskList("E101");
        chooseFromMenu(activity, 0);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        chooseFromMenu(activity, 1);
        Intent office = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), office.getComponent().getClassName());
        assertTrue(office.hasExtra("office"));
        ((AppController) context).setLogin(true);
        chooseFromMenu(activity, 2);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!((AppController) context).isLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startSetsOutToTheTaskInProgress() throws Exception {
        setLocation(true, 18.52, 73.85);
        MainTaskActivity activity = openTaskList("E101");
        // row is called only to wait for the list to load. The task sent is T2, numbered "2", and
        // afterwards taskList answers Status_Code 2, showing the travel start was recorded.
        row(activity, 0);
        activity.findViewById(R.id.llStartButton).performClick();
        Intent map = nextScreen(activity);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("T2", ((Task) map.getSerializableExtra("taskInfo")).getTaskId());
        assertEquals("2", map.getStringExtra("taskNumber"));
        assertTrue(backendGet("taskList?empNo=E101").contains("\"Status_Code\":2"));
    }

    @Test
    public void startRefusals() throws Exception {
        MainTaskActivity activity = openTaskList("E102");
        waitForAlert("No Task found");
        // With no tasks loaded, start asks the user to select a task. Then, with location off, it
        // asks with request code 199, and offline it shows the no-internet alert.
        activity.findViewById(R.id.llStartButton).performClick();
        assertEquals("Please select task.", alertMessage());

        setLocation(false, 0, 0);
        activity.findViewById(R.id.llStartButton).performClick();
        assertEquals(199, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        noNetwork();
        activity.findViewById(R.id.llStartButton).performClick();
        assertEquals(context.getString(R.string.noInternetConnectionMessage), alertMessage());
    }

    @Test
    public void backAsksToConfirm() {
        backAndConfirm(openTaskList("E101"));
    }
}
