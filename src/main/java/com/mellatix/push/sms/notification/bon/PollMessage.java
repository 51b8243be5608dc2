/*
 * Holds one poll as received, with text fields for status, poll id, title, message, closing date
 * and answer count, plus a flag. PollAdapter reads them to fill rows, pick which buttons show and
 * build vote and result requests. Setters store values as given, without checks.
 */
package com.mellatix.push.sms.notification.bon;

public class PollMessage {

	private String pmessageData;
	private String pstatus;
	private String ppollId;
	private int pid;
	/**
	 * The answer count as text; PollAdapter trims it and parses it, and blank text means zero
	 * options.
	 */
	private String pcountans;
	/**
	 * When true and the poll is open, PollAdapter hides the result button.
	 */
	private boolean presultAfterClosingDate;
	/**
	 * Shown as text after the open or closed label; it is never parsed as a date.
	 */
	private String pvoteCloseingDate;
	private String popinionTitle;

	public String getPstatus() {
		return pstatus;
	}

	public void setPstatus(String pstatus) {
		this.pstatus = pstatus;
	}

	public String getPcountans() {
		return pcountans;
	}

	public void setPcountans(String pcountans) {
		this.pcountans = pcountans;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getPopinionTitle() {
		return popinionTitle;
	}

	public void setPopinionTitle(String popinionTitle) {
		this.popinionTitle = popinionTitle;
	}

	public String getPmessageData() {
		return pmessageData;
	}

	public void setPmessageData(String pmessageData) {
		this.pmessageData = pmessageData;
	}

	public String getPvoteCloseingDate() {
		return pvoteCloseingDate;
	}

	public void setPvoteCloseingDate(String pvoteCloseingDate) {
		this.pvoteCloseingDate = pvoteCloseingDate;
	}

	public String getPpollId() {
		return ppollId;
	}

	public void setPpollId(String ppollId) {
		this.ppollId = ppollId;
	}

	public boolean isPresultAfterClosingDate() {
		return presultAfterClosingDate;
	}

	public void setPresultAfterClosingDate(boolean presultAfterClosingDate) {
		this.presultAfterClosingDate = presultAfterClosingDate;
	}

}
