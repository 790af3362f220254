/*
 * Turns the server's JSON replies into Employee and Task objects using org.json. Each public
 * method reads one reply shape, and all of them share parseTask for the fields of a single task.
 * Errors are absorbed: the stack trace is printed and the caller gets null, or an empty or partly
 * filled list, so callers must check the result before using it.
 */
package com.nortedor.akash.utilities;

import com.nortedor.akash.models.Employee;
import com.nortedor.akash.models.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the server's replies. A reply that lacks what is asked for gives null, or no tasks.
 */
public class JsonParser {

    /** The employee of a sign-in reply, {"details":[{...}]}. */
    public Employee parseEmployee(String response) {
        try {
            // Only the first entry of details is read. An empty array throws, so the method
            // returns null.
            JSONObject details = new JSONObject(response).getJSONArray("details").getJSONObject(0);
            return new Employee(details.getString("empNo"), details.getString("empName"),
                    details.getString("department"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The tasks of a task list reply with Status_Code 1. */
    public ArrayList<Task> parseTaskList(String response) {
        ArrayList<Task> tasks = new ArrayList<>();
        try {
            // A reply without taskList, or text that is not JSON, returns the empty list.
            JSONArray taskArray = new JSONObject(response).getJSONArray("taskList");
            for (int i = 0; i < taskArray.length(); i++) {
                // A bad entry ends the loop but keeps what came before: a fault at index 2 still
                // returns tasks 0 and 1.
                tasks.add(parseTask(taskArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tasks;
    }

    /** The one task of a task list reply with Status_Code 2 or 3. */
    public Task parseTaskDetail(String response) {
        try {
            return parseTask(new JSONObject(response).getJSONObject("taskDetail"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Task parseTask(JSONObject taskObject) {
        Task task = new Task();
        // optString writes an empty string for a missing key, so a task is never rejected for
        // lacking a field.
        task.setTaskId(taskObject.optString("taskId"));
        task.setTaskStatus(taskObject.optString("taskStatus"));
        task.setCustomerName(taskObject.optString("customerName"));
        task.setCustomerAddress(taskObject.optString("customerAddress"));
        task.setCustomerCity(taskObject.optString("customerCity"));
        task.setCustomerPinCode(taskObject.optString("customerPinCode"));
        task.setCustomerPhone(taskObject.optString("customerPhone"));
        return task;
    }
}
