/*
 * Plain data holder for one reminder: id, title, start time, start place and remind time. All five
 * are kept as strings, so times and places are neither parsed nor checked here.
 */
package com.melreza.lnujob.update;

public class MyRemind {
	private String myRemindId;
	private String myRemindTitle;
	private String myRemindStartTime;
	private String myRemindStartPlace;
	private String remindTime;

/**
 * Full constructor that stores each argument in the order given, with no validation, so null or
 * empty strings pass through unchanged.
 */
public MyRemind(String myRemindId, String myRemindTitle,
			String myRemindStartTime, String myRemindStartPlace,
			String remindTime) {
		super();
		this.myRemindId = myRemindId;
		this.myRemindTitle = myRemindTitle;
		this.myRemindStartTime = myRemindStartTime;
		this.myRemindStartPlace = myRemindStartPlace;
		this.remindTime = remindTime;
	}
	/**
	 * No-argument constructor that leaves every field null until the setters fill it.
	 */
	public MyRemind() {
	}
	public String getMyRemindId() {
		return myRemindId;
	}
	public void setMyRemindId(String myRemindId) {
		this.myRemindId = myRemindId;
	}
	public String getMyRemindTitle() {
		return myRemindTitle;
	}
	public void setMyRemindTitle(String myRemindTitle) {
		this.myRemindTitle = myRemindTitle;
	}
	public String getMyRemindStartTime() {
		return myRemindStartTime;
	}
	public void setMyRemindStartTime(String myRemindStartTime) {
		this.myRemindStartTime = myRemindStartTime;
	}
	public String getMyRemindStartPlace() {
		return myRemindStartPlace;
	}
	public void setMyRemindStartPlace(String myRemindStartPlace) {
		this.myRemindStartPlace = myRemindStartPlace;
	}
	public String getRemindTime() {
		return remindTime;
	}
	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}
	/**
	 * Prints every field by name inside square brackets, with null fields shown as the word null,
	 * which suits log output.
	 */
	@Override
	public String toString() {
		return "MyRemind [myRemindId=" + myRemindId + ", myRemindTitle="
				+ myRemindTitle + ", myRemindStartTime=" + myRemindStartTime
				+ ", myRemindStartPlace=" + myRemindStartPlace
				+ ", remindTime=" + remindTime + "]";
	}
}
