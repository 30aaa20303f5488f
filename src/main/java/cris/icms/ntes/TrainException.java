/*
 * Holds the exception details of one train: its number and name, source and destination codes with
 * English and Hindi names, days of run, the months string, alert messages in both languages, and a
 * list of ExceptionDtl rows. No field has an initializer, so every getter returns null until its
 * setter has been called. This includes getSchArr, so readers must handle a null list as well as
 * an empty one.
 */
package cris.icms.ntes;

import java.util.ArrayList;

public class TrainException {
	/**
	 * The fields have package access, so code in the same package can read or write them without
	 * going through the accessors.
	 */
	String TrainNumber;
	String TrainName;
	String TrainNameHindi;
	String Source;
	String SourceName;
	String SourceNameHindi;
	String Destination;
	String DestinationName;
	String DestinationNameHindi;
	String DaysOfRun;
	String excpMonths;
	String AlertMsg;
	String AlertMsgHindi;
	/**
	 * Rows of ExceptionDtl for this train, stored by reference through setSchArr.
	 */
	ArrayList<ExceptionDtl> SchArr;
	public String getTrainNumber() {
		return TrainNumber;
	}
	public void setTrainNumber(String trainNumber) {
		TrainNumber = trainNumber;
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
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	public String getSourceName() {
		return SourceName;
	}
	public void setSourceName(String sourceName) {
		SourceName = sourceName;
	}
	public String getSourceNameHindi() {
		return SourceNameHindi;
	}
	public void setSourceNameHindi(String sourceNameHindi) {
		SourceNameHindi = sourceNameHindi;
	}
	public String getDestination() {
		return Destination;
	}
	public void setDestination(String destination) {
		Destination = destination;
	}
	public String getDestinationName() {
		return DestinationName;
	}
	public void setDestinationName(String destinationName) {
		DestinationName = destinationName;
	}
	public String getDestinationNameHindi() {
		return DestinationNameHindi;
	}
	public void setDestinationNameHindi(String destinationNameHindi) {
		DestinationNameHindi = destinationNameHindi;
	}
	public String getDaysOfRun() {
		return DaysOfRun;
	}
	public void setDaysOfRun(String daysOfRun) {
		DaysOfRun = daysOfRun;
	}
	public String getExcpMonths() {
		return excpMonths;
	}
	public void setExcpMonths(String excpMonths) {
		this.excpMonths = excpMonths;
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
	public ArrayList<ExceptionDtl> getSchArr() {
		return SchArr;
	}
	public void setSchArr(ArrayList<ExceptionDtl> schArr) {
		// The given list is stored as is, so later changes to it by the caller are visible through
		// getSchArr.
		SchArr = schArr;
	}
}
