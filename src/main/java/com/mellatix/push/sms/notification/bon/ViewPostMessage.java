/*
 * Holds one post the user sent to a group: its time, text, group, title, status and an optional
 * remark, all as strings. VMPAdapter reads every field to draw a row and joins status and remark
 * into one status line.
 */
package com.mellatix.push.sms.notification.bon;

public class ViewPostMessage {

	private String pstdateTime;
	private String pstmessage;
	private String pstgroup;
	private String psttitle;
	private String pststatus;
	private String pstremark;

	public String getPstdateTime() {
		return pstdateTime;
	}

	public void setPstdateTime(String pstdateTime) {
		this.pstdateTime = pstdateTime;
	}

	public String getPstmessage() {
		return pstmessage;
	}

	public void setPstmessage(String pstmessage) {
		this.pstmessage = pstmessage;
	}

	public String getPstgroup() {
		return pstgroup;
	}

	public void setPstgroup(String pstgroup) {
		this.pstgroup = pstgroup;
	}

	public String getPsttitle() {
		return psttitle;
	}

	public void setPsttitle(String psttitle) {
		this.psttitle = psttitle;
	}

	public String getPststatus() {
		return pststatus;
	}

	public void setPststatus(String pststatus) {
		this.pststatus = pststatus;
	}

	public String getPstremark() {
		return pstremark;
	}

	public void setPstremark(String pstremark) {
		this.pstremark = pstremark;
	}

}
