/*
 * Holds one trains-between-stations result: the two end stations with codes and English and Hindi
 * names, the train type with its descriptions, alert messages in both languages, a record count,
 * and the list of TBSClass rows. Every String field starts as empty and the list starts as a new
 * empty ArrayList, so each getter returns a non-null value unless a setter was given null.
 */
package cris.icms.ntes;

import java.util.ArrayList;

public class TrainBtwStationClass {
	String stationFrom="";
	String stationFromName="";
	String stationFromHindiName="";
	String stationTo="";
	String stationToName="";
	String stationToHindiName="";
	String trainType="";
	String trainTypeDesc="";
	String trainTypeDescHindi="";
	String alertMsg="";
	String alertMsgHindi="";
	/**
	 * The record count is kept as text, so callers must parse it before using it as a number.
	 */
	String RecordCount="";
	/**
	 * Each TBSClass entry stands for one row of the result list.
	 */
	ArrayList<TBSClass> trainsBtwStns = new ArrayList<TBSClass>();
	public String getStationFromHindiName() {
		return stationFromHindiName;
	}
	public void setStationFromHindiName(String stationFromHindiName) {
		this.stationFromHindiName = stationFromHindiName;
	}
	public String getStationToHindiName() {
		return stationToHindiName;
	}
	public void setStationToHindiName(String stationToHindiName) {
		this.stationToHindiName = stationToHindiName;
	}
	public String getAlertMsgHindi() {
		return alertMsgHindi;
	}
	public void setAlertMsgHindi(String alertMsgHindi) {
		this.alertMsgHindi = alertMsgHindi;
	}
	public String getStationFrom() {
		return stationFrom;
	}
	public void setStationFrom(String stationFrom) {
		this.stationFrom = stationFrom;
	}
	public String getStationFromName() {
		return stationFromName;
	}
	public void setStationFromName(String stationFromName) {
		this.stationFromName = stationFromName;
	}
	public String getStationTo() {
		return stationTo;
	}
	public void setStationTo(String stationTo) {
		this.stationTo = stationTo;
	}
	public String getStationToName() {
		return stationToName;
	}
	public void setStationToName(String stationToName) {
		this.stationToName = stationToName;
	}
	public String getTrainType() {
		return trainType;
	}
	public void setTrainType(String trainType) {
		this.trainType = trainType;
	}
	public String getTrainTypeDesc() {
		return trainTypeDesc;
	}
	public void setTrainTypeDesc(String trainTypeDesc) {
		this.trainTypeDesc = trainTypeDesc;
	}
	public String getAlertMsg() {
		return alertMsg;
	}
	public void setAlertMsg(String alertMsg) {
		this.alertMsg = alertMsg;
	}
	public String getRecordCount() {
		return RecordCount;
	}
	public void setRecordCount(String recordCount) {
		RecordCount = recordCount;
	}
	public ArrayList<TBSClass> getTrainsBtwStns() {
		return trainsBtwStns;
	}
	public void setTrainsBtwStns(ArrayList<TBSClass> trainsBtwStns) {
		// The given list is stored by reference, so later changes to it by the caller show up
		// through getTrainsBtwStns.
		this.trainsBtwStns = trainsBtwStns;
	}
	public String getTrainTypeDescHindi() {
		return trainTypeDescHindi;
	}
	public void setTrainTypeDescHindi(String trainTypeDescHindi) {
		this.trainTypeDescHindi = trainTypeDescHindi;
	}
}
