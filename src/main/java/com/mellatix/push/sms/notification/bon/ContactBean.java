/*
 * Holds one contact's name and phone number plus a check flag, with plain getters and setters. The
 * flag starts false.
 */
package com.mellatix.push.sms.notification.bon;

public class ContactBean {

	private String name;
	private String phoneNo;
	private boolean check;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
