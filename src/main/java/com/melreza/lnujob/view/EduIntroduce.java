/*
 * Plain holder for one category's id, name and hasImg value, all kept as strings.
 */
package com.melreza.lnujob.view;

/**
 * 青年课堂的一个分类
 */
public class EduIntroduce {
	private String classId;
	private String className;
	private String hasImg;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getHasImg() {
		return hasImg;
	}

	public void setHasImg(String hasImg) {
		this.hasImg = hasImg;
	}
}
