/*
 * Contract for components that schedule their own timed job.
 */
package com.ym.lnujob.receiver;

public interface ISetAlarm {
	/**
	 * set定时作业
	 *
	 */
	void setAlarm();
}
