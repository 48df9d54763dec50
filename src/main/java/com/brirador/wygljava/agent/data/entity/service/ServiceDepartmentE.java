/*
 * A plain bean for a department parameter entry. It links a department name to user IDs and names,
 * a payment type, and audit fields for creator, updater and timestamps. All fields are private and
 * reached only through the getters and setters that follow. None of these methods validates,
 * converts or copies anything.
 */
package com.brirador.wygljava.agent.data.entity.service;

public class ServiceDepartmentE {

	private String ParamDepartmentName;
	/**
	 * ParamUserID is a String rather than an int like CreateUserID and UpdateUserID. It can
	 * therefore hold any text the source supplies.
	 */
	private String ParamUserID;
	private String PaymentType;
	private String ParamUserName;
	/**
	 * ID is a primitive int, so an unset entry reads as 0 rather than null.
	 */
	private int ID;
	/**
	 * Remark and the two user-name fields are typed Object. Any value type can be stored, and
	 * callers must check or cast what they read.
	 */
	private Object Remark;
	private int CreateUserID;
	private Object CreateUserName;
	private int UpdateUserID;
	private Object UpdateUserName;
	/**
	 * The timestamps are kept as Strings in whatever format they arrive. No parsing happens here.
	 */
	private String UpdateDateTime;
	private String CreateDateTime;
	public String getParamDepartmentName() {
		return ParamDepartmentName;
	}
	public void setParamDepartmentName(String paramDepartmentName) {
		ParamDepartmentName = paramDepartmentName;
	}
	public String getParamUserID() {
		return ParamUserID;
	}
	public void setParamUserID(String paramUserID) {
		ParamUserID = paramUserID;
	}
	public String getPaymentType() {
		return PaymentType;
	}
	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}
	public String getParamUserName() {
		return ParamUserName;
	}
	public void setParamUserName(String paramUserName) {
		ParamUserName = paramUserName;
	}
	public int getID() {
		return ID;
	}
	/**
	 * Setters assign the argument directly. Passing null to a String or Object setter clears that
	 * field without error.
	 */
	public void setID(int iD) {
		ID = iD;
	}
	public Object getRemark() {
		return Remark;
	}
	public void setRemark(Object remark) {
		Remark = remark;
	}
	public int getCreateUserID() {
		return CreateUserID;
	}
	public void setCreateUserID(int createUserID) {
		CreateUserID = createUserID;
	}
	public Object getCreateUserName() {
		return CreateUserName;
	}
	/**
	 * Takes Object to match the field, so a non-String value is accepted as is.
	 */
	public void setCreateUserName(Object createUserName) {
		CreateUserName = createUserName;
	}
	public int getUpdateUserID() {
		return UpdateUserID;
	}
	public void setUpdateUserID(int updateUserID) {
		UpdateUserID = updateUserID;
	}
	public Object getUpdateUserName() {
		return UpdateUserName;
	}
	public void setUpdateUserName(Object updateUserName) {
		UpdateUserName = updateUserName;
	}
	public String getUpdateDateTime() {
		return UpdateDateTime;
	}
	public void setUpdateDateTime(String updateDateTime) {
		UpdateDateTime = updateDateTime;
	}
	public String getCreateDateTime() {
		return CreateDateTime;
	}
	/**
	 * The last setter, like the others, returns nothing and has no side effects beyond the field
	 * write.
	 */
	public void setCreateDateTime(String createDateTime) {
		CreateDateTime = createDateTime;
	}


}
