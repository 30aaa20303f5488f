/*
 * Serializable value object for one run of a train, holding its start date, an integer status, a
 * position text and an exception message, all read and written through plain accessors.
 */
package cris.icms.ntes;

import java.io.Serializable;

public class TrainRunningInstanceRecord implements Serializable
{

	String startDate="";
	int trainStatus=0;
	String trainPosition="";
	String excpMsg="";
	
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public int getTrainStatus() {
		return trainStatus;
	}
	public void setTrainStatus(int trainStatus) {
		this.trainStatus = trainStatus;
	}
	public String getTrainPosition() {
		return trainPosition;
	}
	public void setTrainPosition(String trainPosition) {
		this.trainPosition = trainPosition;
	}
	
	public String getExcpMsg() {
		return excpMsg;
	}
	public void setExcpMsg(String excpMsg) {
		this.excpMsg = excpMsg;
	}
	/**
	 * Leaves every field at its default: empty strings and a status of zero.
	 */
	public TrainRunningInstanceRecord(){}
	
	
	
}
