/*
 * Serializable holder that pairs a train number with a list of TrainRunningInstanceRecord entries,
 * set and read only through plain getters and setters.
 */
package cris.icms.ntes;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainRunningInstanceOutput implements Serializable
{

	String trainNo="";
	
	/**
	 * Starts null rather than empty, so callers must check for null before iterating until
	 * setvInstanceList has run.
	 */
	ArrayList<TrainRunningInstanceRecord>  vInstanceList=null;

	public String getTrainNo() {
		return trainNo;
	}

	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}

	public ArrayList<TrainRunningInstanceRecord> getvInstanceList() {
		return vInstanceList;
	}

	public void setvInstanceList(ArrayList<TrainRunningInstanceRecord> vInstanceList) {
		this.vInstanceList = vInstanceList;
	}
	
	public TrainRunningInstanceOutput() {}
}
