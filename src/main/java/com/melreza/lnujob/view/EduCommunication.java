/*
 * Serializable record for one entry: creator name and URL, creation date kept as a string, content
 * text, topic URL, integer counters and a collect flag. Instances are built either all at once
 * through the full constructor, or empty and then filled through setters. toString dumps every
 * field for logging.
 */
package com.melreza.lnujob.view;

import java.io.Serializable;

public class EduCommunication implements Serializable{
	/**
	 * Fixed at 1L so serialized instances stay readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private long ectId;
	private String createUsername;
	private String createUserUrl;
	private String createDate;
	private String content;
	private String eduComTopicUrl;
	
	//是否收藏
	private int collectFlag;
	private int pointNum;
	//评论数
	private int replies;
	private int praise;
	
	
	/**
	 * The parameter order puts replies before pointNum and praise last, which differs from the
	 * field order, so positional calls must follow this signature. For example, trailing arguments
	 * 1, 12, 3, 7 give collectFlag 1, replies 12, pointNum 3 and praise 7.
	 */
	public EduCommunication(long ectId, String createUsername,
			String createUserUrl, String createDate, String content,
			String eduComTopicUrl, int collectFlag, int replies,int pointNum,int praise) {
		super();
		this.ectId = ectId;
		this.createUsername = createUsername;
		this.createUserUrl = createUserUrl;
		this.createDate = createDate;
		this.content = content;
		this.eduComTopicUrl = eduComTopicUrl;
		this.collectFlag=collectFlag;
		this.pointNum=pointNum;
		this.replies=replies;
		this.praise=praise;
	}
	public int getCollectFlag() {
		return collectFlag;
	}
	public void setCollectFlag(int collectFlag) {
		this.collectFlag = collectFlag;
	}
	
	public int getPointNum() {
		return pointNum;
	}
	public void setPointNum(int pointNum) {
		this.pointNum = pointNum;
	}
	public int getReplies() {
		return replies;
	}
	public void setReplies(int replies) {
		this.replies = replies;
	}
	public int getPraise() {
		return praise;
	}
	public void setPraise(int praise) {
		this.praise = praise;
	}
	/**
	 * Empty constructor that leaves the strings null and the id and counters at 0.
	 */
	public EduCommunication() {
	}
	public long getEctId() {
		return ectId;
	}
	public void setEctId(long ectId) {
		this.ectId = ectId;
	}
	public String getCreateUsername() {
		return createUsername;
	}
	public void setCreateUsername(String createUsername) {
		this.createUsername = createUsername;
	}
	public String getCreateUserUrl() {
		return createUserUrl;
	}
	public void setCreateUserUrl(String createUserUrl) {
		this.createUserUrl = createUserUrl;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEduComTopicUrl() {
		return eduComTopicUrl;
	}
	public void setEduComTopicUrl(String eduComTopicUrl) {
		this.eduComTopicUrl = eduComTopicUrl;
	}
	/**
	 * Static accessor that returns the fixed value 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		return "EduCommunication [ectId=" + ectId + ", createUsername="
				+ createUsername + ", createUserUrl=" + createUserUrl
				+ ", createDate=" + createDate + ", content=" + content
				+ ", eduComTopicUrl=" + eduComTopicUrl + ", collectFlag="
				+ collectFlag + ", pointNum=" + pointNum + ", replies="
				+ replies + ", praise=" + praise + "]";
	}
	
}
