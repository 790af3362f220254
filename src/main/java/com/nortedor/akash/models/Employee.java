/*
 * Holds the signed-in employee's number, name and department, read from the sign-in reply. It has
 * no setters, and it is Serializable so it can be put into an Intent or Bundle.
 */
package com.nortedor.akash.models;

import java.io.Serializable;

public class Employee implements Serializable {

    private String empNo;
    private String empName;
    private String department;

    public Employee(String empNo, String empName, String department) {
        this.empNo = empNo;
        this.empName = empName;
        this.department = department;
    }

    public String getEmpNo() {
        return empNo;
    }

    public String getEmpName() {
        return empName;
    }

    public String getDepartment() {
        return department;
    }
}
