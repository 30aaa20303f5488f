/*
 * Serializable result that carries a train's number, its English and Hindi names, its source and
 * destination codes with names in both languages, an alert message in both languages, and the list
 * of TrainRunningInstanceRecord entries for that train. Callers fill it through setters and read
 * it through getters, and no method derives one field from another.
 */
package cris.icms.ntes;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainRunningInstanceWithRunningOutput implements Serializable
{
	String TrainNo="";
	String TrainName="";
	String TrainNameHindi="";
	
	String Src="";
	String SrcName="";
	String SrcNameHindi="";
	
	String Dstn="";
	String DstnName="";
	String DstnNameHindi="";
	
	String AlertMsg="";
	String AlertMsgHindi="";
	/**
	 * Unlike the String fields, which start empty, this list starts null, so getvInstanceList
	 * returns null until setvInstanceList has stored a list.
	 */
	ArrayList<TrainRunningInstanceRecord>  vInstanceList=null;
	public String getTrainNo() {
		return TrainNo;
	}
	public void setTrainNo(String trainNo) {
		TrainNo = trainNo;
	}
	public ArrayList<TrainRunningInstanceRecord> getvInstanceList() {
		return vInstanceList;
	}
	/**
	 * Stores the given reference itself, so later changes the caller makes to that list show
	 * through getvInstanceList.
	 */
	public void setvInstanceList(ArrayList<TrainRunningInstanceRecord> vInstanceList) {
		this.vInstanceList = vInstanceList;
	}
	public String getTrainName() {
		return TrainName;
	}
	public void setTrainName(String trainName) {
		TrainName = trainName;
	}
	public String getTrainNameHindi() {
		return TrainNameHindi;
	}
	public void setTrainNameHindi(String trainNameHindi) {
		TrainNameHindi = trainNameHindi;
	}
	public String getSrc() {
		return Src;
	}
	public void setSrc(String src) {
		Src = src;
	}
	public String getSrcName() {
		return SrcName;
	}
	public void setSrcName(String srcName) {
		SrcName = srcName;
	}
	public String getSrcNameHindi() {
		return SrcNameHindi;
	}
	public void setSrcNameHindi(String srcNameHindi) {
		SrcNameHindi = srcNameHindi;
	}
	public String getDstn() {
		return Dstn;
	}
	public void setDstn(String dstn) {
		Dstn = dstn;
	}
	public String getDstnName() {
		return DstnName;
	}
	public void setDstnName(String dstnName) {
		DstnName = dstnName;
	}
	public String getDstnNameHindi() {
		return DstnNameHindi;
	}
	public void setDstnNameHindi(String dstnNameHindi) {
		DstnNameHindi = dstnNameHindi;
	}
	public String getAlertMsg() {
		return AlertMsg;
	}
	public void setAlertMsg(String alertMsg) {
		AlertMsg = alertMsg;
	}
	public String getAlertMsgHindi() {
		return AlertMsgHindi;
	}
	public void setAlertMsgHindi(String alertMsgHindi) {
		AlertMsgHindi = alertMsgHindi;
	}
	
	/**
	 * Leaves all text fields empty and the instance list null.
	 */
	public TrainRunningInstanceWithRunningOutput(){}
	
	
	
}
