/*
 * Exercises the service report screen, where remarks close a task, and the service time screen
 * opened after it. The backend test first records T2's travel start and stop with Date.toString
 * times. The times screen must then get those same strings back as intent extras. The refusal test
 * feeds replies straight into onSuccess, stops the backend, and turns location and network off
 * between clicks, checking that none of these opens the next screen.
 */
package com.nortedor.akash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;

import com.nortedor.akash.R;
import com.nortedor.akash.models.Employee;
import com.nortedor.akash.utilities.ApiConstants;

import java.net.URLEncoder;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReportTest extends AppTest {

    private ServiceReportActivity openReport() {
        Intent intent = new Intent(context, ServiceReportActivity.class).putExtra("taskNumber", "2").putExtra("taskInfo", taskT2());
        return Robolectric.buildActivity(ServiceReportActivity.class, intent).setup().get();
    }

    /**
     * Types the remark text and presses close, so each call is one full close attempt.
     */
    private static void remarks(ServiceReportActivity report, String text) {
        ((EditText) report.findViewById(R.id.edtOtherTask)).setText(text);
        report.findViewById(R.id.llCloseTask).performClick();
    }

    @Test
    public void closeTaskReportsAndOpensTimes() throws Exception {
        // Date(0) and Date(60000) are one minute apart; they are URL-encoded because Date.toString
        // contains spaces and colons.
        String setOff = URLEncoder.encode(new Date(0).toString(), "UTF-8");
        String arrived = URLEncoder.encode(new Date(60000).toString(), "UTF-8");
        backendGet("startTravel?empNo=E101&taskId=T2&startTravellingTime=" + setOff);
        backendGet("stopTravel?empNo=E101&taskId=T2&stopTravellingTime=" + arrived + "&officeInTime=" + arrived);
        ApiConstants.authToken = "E101";
        ServiceReportActivity report = openReport();
        // Only the state bits of softInputMode are compared, since the mode also holds adjust
        // bits.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
                report.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
        assertEquals("Kulkarni Dental Clinic", text(report, R.id.tvCompanyName));
        // One idle second must read "00:00:01" on this screen's own timer.
        idleFor(1000);
        assertEquals("00:00:01", text(report, R.id.tvTimeCount));

        // An empty remark is refused with an alert, and no next screen is opened.
        remarks(report, "");
        assertEquals("Please enter your remarks at task field.", alertMessage());
        remarks(report, "Replaced the filter");
        Intent times = nextScreen(report);
        assertEquals(ServiceTimeActivity.class.getName(), times.getComponent().getClassName());
        // The travel start and office-in extras must equal the recorded strings exactly, so the
        // times pass through unchanged.
        assertEquals(new Date(0).toString(), times.getStringExtra("startTravelTime"));
        assertEquals(new Date(60000).toString(), times.getStringExtra("officeInTime"));
        // The office-out time is not recorded beforehand, so a non-empty value shows that the
        // close supplied one.
        assertTrue(times.getStringExtra("officeOutTime").length() > 0);
        assertTrue(backendGet("taskList?empNo=E101").contains("Replaced the filter"));
    }

    @Test
    public void closeTaskRefusals() {
        ServiceReportActivity report = openReport();
        // Two replies under the "upDateSubTask" tag, one with status 1 and no time fields and one
        // with status 0 and empty fields; neither may open the times screen.
        report.onSuccess("{\"status\":1,\"message\":\"Task closed.\"}", "upDateSubTask");
        report.onSuccess("{\"status\":0,\"message\":\"\",\"startTravelTime\":\"\",\"endTravelTime\":\"\","
                + "\"officeInTime\":\"\",\"officeOutTime\":\"\"}", "upDateSubTask");
        // Idling with zero delay runs work that is already posted, so a start queued by either
        // reply would be seen.
        idleFor(0);
        assertNull(shadowOf(report).getNextStartedActivity());
        // With the backend stopped, a close attempt followed by an unparsable "getCurrentTime"
        // reply must leave the latest dialog closed.
        backend.stop();
        remarks(report, "Replaced the filter");
        report.onSuccess("not a date", "getCurrentTime");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With location off, a close asks with request code 199 instead of sending the remark.
        setLocation(false, 0, 0);
        remarks(report, "Replaced the filter");
        assertEquals(199, shadowOf(report).getNextStartedActivityForResult().requestCode);
        noNetwork();
        remarks(report, "Replaced the filter");
        assertEquals(context.getString(R.string.noInternetConnectionMessage), alertMessage());
        backAndConfirm(report);
    }

    /**
     * The dates fill the four keys in order. Fewer dates leave the later keys out, and more than
     * four would index past the keys array.
     */
    private ServiceTimeActivity openTimes(Date... times) {
        Intent intent = new Intent(context, ServiceTimeActivity.class).putExtra("taskNumber", "2").putExtra("taskInfo", taskT2());
        String[] keys = {"startTravelTime", "endTravelTime", "officeInTime", "officeOutTime"};
        for (int i = 0; i < times.length; i++) {
            intent.putExtra(keys[i], times[i].toString());
        }
        return Robolectric.buildActivity(ServiceTimeActivity.class, intent).setup().get();
    }

    @Test
    public void serviceTimeShowsTimesAndProceeds() {
        // Times of day 09:00, 09:30, 09:30 and 13:15:20.
        ServiceTimeActivity times = openTimes(new GregorianCalendar(2026, 11, 15, 9, 0).getTime(),
                new GregorianCalendar(2026, 11, 15, 9, 30).getTime(), new GregorianCalendar(2026, 11, 15, 9, 30).getTime(),
                new GregorianCalendar(2026, 11, 15, 13, 15, 20).getTime());
        // Travel 09:00 to 09:30 gives "00:30:00". The office times show in 12-hour form without
        // seconds. The total runs from travel start 09:00 to office out 13:15:20, giving
        // "04:15:20".
        assertEquals("00:30:00", text(times, R.id.tvTravelTimeValue));
        assertEquals("09:30 AM", text(times, R.id.tvOfficeInTimeValue));
        assertEquals("01:15 PM", text(times, R.id.tvOfficeOutTimeValue));
        assertEquals("04:15:20", text(times, R.id.tvTotalSpentTimeValue));

        // An employee is set first so that the task list opened by proceed has one to show.
        ApiConstants.currentEmployee = new Employee("E101", "Ravi Kumar", "Field Service");
        times.findViewById(R.id.llProceedToNextTask).performClick();
        assertEquals(MainTaskActivity.class.getName(), shadowOf(times).getNextStartedActivity().getComponent().getClassName());
        assertTrue(times.isFinishing());
    }

    @Test
    public void serviceTimeWithoutTimesAndBack() {
        // With only a start time, travel and total time stay empty instead of failing.
        ServiceTimeActivity times = openTimes(new Date());
        assertEquals("", text(times, R.id.tvTravelTimeValue));
        assertEquals("", text(times, R.id.tvTotalSpentTimeValue));
        backAndConfirm(times);
    }
}
