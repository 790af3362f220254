/*
 * Drives the map screen under Robolectric: the task header, the travel timer, the route and
 * camera, the recenter control, the call button, office mode and the arrival button. Each test
 * sets device location and geocoder results before it opens the screen, so they are already in
 * place while setup runs. openMap() with no argument opens task T2 numbered "2", which is the task
 * the backend tests change. Route and camera are read back through the screen's googleMap field
 * after waits, because the route shows up later than setup.
 */
package com.nortedor.akash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.nortedor.akash.R;
import com.nortedor.akash.models.Task;
import com.nortedor.akash.utilities.ApiConstants;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MapTest extends AppTest {

    private MapActivity openMap(Intent intent) {
        return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
    }

    private MapActivity openMap() {
        return openMap(new Intent(context, MapActivity.class).putExtra("taskNumber", "2").putExtra("taskInfo", taskT2()));
    }

    /**
     * Adds one address with only its coordinates set to the shared AppTest.DeviceGeocoder.found
     * list, so the screen can resolve a destination; it has to run before openMap.
     */
    private static void geocoderFinds(double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        AppTest.DeviceGeocoder.found.add(address);
    }

    @Test
    public void showsTaskTimerRouteAndRecenter() throws Exception {
        // The device is at 18.50,73.80 and the geocoder places the destination at 18.52,73.84; the
        // assertions below are worked from these numbers.
        setLocation(true, 18.50, 73.80);
        geocoderFinds(18.52, 73.84);
        MapActivity map = openMap();
        assertEquals("2", text(map, R.id.tvTaskNumber));
        assertEquals("Kulkarni Dental Clinic", text(map, R.id.tvCompanyName));
        assertEquals("B-7, Prabhat Road, Erandwane Pune 411004", text(map, R.id.tvAddressLine1));
        // Two idle seconds must show as "00:00:02", so the timer counts real seconds in HH:mm:ss
        // form.
        idleFor(2000);
        assertEquals("00:00:02", text(map, R.id.tvTimeCount));

        // The route is polled rather than read at once, since it is not yet drawn when setup
        // returns.
        waitFor(() -> map.googleMap.getRoute().size() == 3);
        LatLng end = map.googleMap.getRoute().get(2);
        assertEquals(18.52, end.latitude, 0);
        assertEquals(73.84, end.longitude, 0);
        // The fitted camera spans both points, with southwest latitude 18.50 from the device and
        // northeast longitude 73.84 from the destination.
        CameraUpdate fitted = map.googleMap.getCamera();
        assertEquals(18.50, fitted.bounds.southwest.latitude, 0);
        assertEquals(73.84, fitted.bounds.northeast.longitude, 0);
        View recenter = map.findViewById(R.id.llRecenter);
        assertEquals(View.GONE, recenter.getVisibility());

        // The recenter control must appear once this camera update, centred on 18,73 at zoom 11,
        // is passed in, and a click must bring back the fitted bounds.
        map.googleMap.a(CameraUpdateFactory.newLatLngZoom(new LatLng(18, 73), 11));
        assertEquals(View.VISIBLE, recenter.getVisibility());
        recenter.performClick();
        assertEquals(View.GONE, recenter.getVisibility());
        assertEquals(fitted.bounds.northeast.latitude, map.googleMap.getCamera().bounds.northeast.latitude, 0);

        map.findViewById(R.id.ivCallbutton).performClick();
        assertEquals("tel:9850312648", shadowOf(map).getNextStartedActivity().getDataString());
    }

    @Test
    public void noDestinationFoundFramesTheCurrentPosition() {
        // No geocoder result is queued, so there is no destination: both corners of the camera sit
        // at the device latitude 18.50 and no route is drawn.
        setLocation(true, 18.50, 73.80);
        MapActivity map = openMap();
        idleFor(200);
        CameraUpdate camera = map.googleMap.getCamera();
        assertEquals(18.50, camera.bounds.northeast.latitude, 0);
        assertEquals(18.50, camera.bounds.southwest.latitude, 0);
        assertTrue(map.googleMap.getRoute().isEmpty());
    }

    @Test
    public void locationOffAsksUntilTurnedOn() throws Exception {
        // Location is off. A recenter click then asks with request code 199, a cancel asks again
        // with the same code, and only RESULT_OK lets the three-point route load.
        setLocation(false, 18.50, 73.80);
        geocoderFinds(18.52, 73.84);
        MapActivity map = openMap();
        idleFor(200);
        map.googleMap.a(CameraUpdateFactory.newLatLngZoom(new LatLng(18, 73), 11));
        map.findViewById(R.id.llRecenter).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(199, ask.requestCode);
        shadowOf(map).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals(199, shadowOf(map).getNextStartedActivityForResult().requestCode);
        assertTrue(map.googleMap.getRoute().isEmpty());
        shadowOf(map).receiveResult(ask.intent, Activity.RESULT_OK, null);
        waitFor(() -> map.googleMap.getRoute().size() == 3);
    }

    @Test
    public void officeVisitShowsTheOffice() {
        // The intent carries only the office extra and no task, yet the header must show number
        // "1" and the office name.
        MapActivity map = openMap(new Intent(context, MapActivity.class).putExtra("office", true));
        assertEquals("1", text(map, R.id.tvTaskNumber));
        assertEquals("Acme Field Services", text(map, R.id.tvCompanyName));
    }

    @Test
    public void reachDestinationRecordsArrivalAndOpensReport() throws Exception {
        // Records T2's travel start before the screen opens. Taken with the later taskList check,
        // this shows the arrival click reported the stop, because Status_Code 3 is only returned
        // for a task that has a stop time and no office-out time.
        backendGet("startTravel?empNo=E101&taskId=T2&startTravellingTime=t");
        ApiConstants.authToken = "E101";
        MapActivity map = openMap();
        map.findViewById(R.id.llReachDestinationButton).performClick();
        Intent report = nextScreen(map);
        assertEquals(ServiceReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("T2", ((Task) report.getSerializableExtra("taskInfo")).getTaskId());
        assertEquals("2", report.getStringExtra("taskNumber"));
        assertTrue(backendGet("taskList?empNo=E101").contains("\"Status_Code\":3"));
    }

    @Test
    public void reachDestinationOfflineAndBack() {
        MapActivity map = openMap();
        // The network is cut only after the screen opened, so only the arrival click meets the
        // offline check.
        noNetwork();
        map.findViewById(R.id.llReachDestinationButton).performClick();
        assertEquals(context.getString(R.string.noInternetConnectionMessage), alertMessage());
        backAndConfirm(map);
    }
}
