/*
 * Holds one inbox message as read from the database: the row id, text, title, sender and arrival
 * time as text. GcmMessageDataSource.get fills every field, and LazyAdapter reads them to draw a
 * row.
 */
package com.mellatix.push.sms.notification.bon;

public class GcmMessage {

	private int id;
	private String message;
	private String title;
	private String sender;
	private String dateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

}
