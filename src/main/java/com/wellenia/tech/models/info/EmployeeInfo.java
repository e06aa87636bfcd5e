/*
 * Holds an employee's id, account id, name and code, built either from a map or from four strings
 * and read back only through getters.
 */
package com.wellenia.tech.models.info;

import com.lorrovik.uis.common.util.DateTimeUtils;

import java.util.Map;

public class EmployeeInfo {
	private String employeeId; // 员工信息ID
	private String employeeMemberId; // 员工信息对应账号
	private String employeeName; // 员工姓名
	private String employeeCode; // 员工代码

	/**
	 * Values are made into text before emptyIfNull, so a non-string entry is stored as its
	 * toString text.
	 */
	public EmployeeInfo(Map<String, Object> employee) {
		this.employeeId = DateTimeUtils
				.emptyIfNull("" + employee.get("employeeId"));
		this.employeeMemberId = DateTimeUtils.emptyIfNull(""
				+ employee.get("employeeMemberId"));
		this.employeeName = DateTimeUtils.emptyIfNull(""
				+ employee.get("employeeName"));
		this.employeeCode = DateTimeUtils.emptyIfNull(""
				+ employee.get("employeeCode"));
	}

	/**
	 * Stores the arguments as given, with no emptyIfNull step, so a null argument is still null
	 * when its getter is called.
	 */
	public EmployeeInfo(String id ,String accid ,String name ,String code ){
		this.employeeId = id;
		this.employeeMemberId = accid;
		this.employeeName = name;
		this.employeeCode = code;
	}

	public String getEmployeeId() {
		return employeeId;
	}
	public String getEmployeeName() {
		return employeeName;
	}
	public String getEmployeeMemberId() {
		return employeeMemberId;
	}
	public String getEmployeeCode() {
		return employeeCode;
	}

}
