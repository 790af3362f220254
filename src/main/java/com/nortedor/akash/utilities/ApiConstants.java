/*
 * Gathers every server address the app uses. Each one is built by appending a path to a single
 * base address that is read once when the class loads.
 */
package com.nortedor.akash.utilities;

import com.nortedor.akash.models.Employee;

/**
 * The server's addresses, all on one base address. The setting "akash.server" points it
 * elsewhere; by default it is this machine, where the backend stand-in listens.
 */
public class ApiConstants {

    /**
     * Read once at class load, so the property must be set before anything first touches this
     * class. The base ends in a slash, so each constant is simply base plus path.
     */
    public static final String BASE_URL = System.getProperty("akash.server", "http://127.0.0.1:8085/");
    public static final String SIGN_IN_URL = BASE_URL + "signIn";
    public static final String TASK_LIST_URL = BASE_URL + "taskList";
    public static final String UPDATE_START_TRAVEL_TIME_URL = BASE_URL + "startTravel";
    public static final String stopTravelUrl = BASE_URL + "stopTravel";
    public static final String subTaskUpdateUrl = BASE_URL + "updateTask";
    public static final String DIRECTIONS_URL = BASE_URL + "directions";

    /** The signed-in employee's number, sent as empNo. */
    public static String authToken;
    /**
     * Static, so every screen sees the same value, and it lasts only as long as the process.
     */
    public static Employee currentEmployee;
}
