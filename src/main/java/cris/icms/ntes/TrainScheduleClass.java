package cris.icms.ntes;

import java.util.ArrayList;

/**
 * A train's schedule as the screens use it: the stops as display strings ("Name - CODE", or the
 * map's "!"-separated entries) with their arrival/departure flags, or the runs of the train at one
 * station (stations, filled by Gson from GetTrainStnInstance, so the field names are that
 * answer's JSON keys). A saved schedule (DBHelper) fills the number, names, start and save dates.
 * AlertMsg and AlertMsgHindi start as "" and the lists start empty, so an empty answer shows
 * nothing instead of failing.
 */
public class TrainScheduleClass {
	String AlertMsg = "";
	String AlertMsgHindi = "";
	String TrainNumber;
	String TrainName;
	String TrainHindiName;
	String StartDate;
	String SaveDate;
	String SaveDateHindi;
	String Notice;
	ArrayList<String> schedule = new ArrayList<String>();
	ArrayList<Boolean> ArrDepFlag = new ArrayList<Boolean>();
	ArrayList<Station> stations = new ArrayList<Station>();

	public String getAlertMsg() {
		return AlertMsg;
	}

	public void setAlertMsg(String value) {
		AlertMsg = value;
	}

	public String getAlertMsgHindi() {
		return AlertMsgHindi;
	}

	public void setAlertMsgHindi(String value) {
		AlertMsgHindi = value;
	}

	public String getTrainNumber() {
		return TrainNumber;
	}

	public void setTrainNumber(String value) {
		TrainNumber = value;
	}

	public String getTrainName() {
		return TrainName;
	}

	public void setTrainName(String value) {
		TrainName = value;
	}

	public String getTrainHindiName() {
		return TrainHindiName;
	}

	public void setTrainHindiName(String value) {
		TrainHindiName = value;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String value) {
		StartDate = value;
	}

	public String getSaveDate() {
		return SaveDate;
	}

	public void setSaveDate(String value) {
		SaveDate = value;
	}

	public String getSaveDateHindi() {
		return SaveDateHindi;
	}

	public void setSaveDateHindi(String value) {
		SaveDateHindi = value;
	}

	public void setSchedule(ArrayList<String> value) {
		schedule = value;
	}

	public ArrayList<Boolean> getArrDepFlag() {
		return ArrDepFlag;
	}

	public void setArrDepFlag(ArrayList<Boolean> value) {
		ArrDepFlag = value;
	}
}
