/*
 * Holds one task from the server's task list together with its customer's contact and address
 * details, all kept as plain strings. JsonParser fills it through the setters, writing an empty
 * string for any key the reply lacks. Because it is Serializable, a screen can pass it to the next
 * one in an Intent.
 */
package com.nortedor.akash.models;

import java.io.Serializable;

public class Task implements Serializable {

    private String taskId;
    /**
     * Kept as the server's own text; nothing here checks or converts its value.
     */
    private String taskStatus;
    private String customerName;
    private String customerAddress;
    private String customerCity;
    /**
     * A string rather than a number, so it is shown exactly as the server sent it.
     */
    private String customerPinCode;
    private String customerPhone;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    public String getCustomerPinCode() {
        return customerPinCode;
    }

    public void setCustomerPinCode(String customerPinCode) {
        this.customerPinCode = customerPinCode;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }
}
