/*
 * Holds a group name and whether it is checked, with plain getters and setters.
 */
package com.mellatix.push.sms.notification.bon;

public class GroupBean {

	private String grpname;
	private boolean grpcheck;

	public String getGrpname() {
		return grpname;
	}

	public void setGrpname(String grpname) {
		this.grpname = grpname;
	}

	public boolean isGrpcheck() {
		return grpcheck;
	}

	public void setGrpcheck(boolean grpcheck) {
		this.grpcheck = grpcheck;
	}

}
