/*
 * Serializable holder of one train's details, with parallel English and Hindi variants of several
 * names and descriptions plus cancellation, rescheduling and source or destination change values
 * and a selection flag. Every field is package-private and has a matching getter and setter that
 * store and return the value as given, with no validation or conversion, so null is accepted and
 * returned unchanged.
 */
package cris.icms.ntes;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding,
 * removing or retyping a field changes it, and instances serialized before such a change no longer
 * deserialize. All fields are Strings or booleans, which are themselves serializable.
 */
public class Train implements Serializable  {
    /**
     * Fields are package-private, so code in the same package can read or write them directly,
     * bypassing the accessors.
     */
    String Type;
    String TypeDesc;
    String TrainNumber;
    String TrainName;
    String Source;
    String Destination;
    String StartDate; 
    String SourceName;
    String TypeHindiDesc;
    String DestinationName;
    String SourceHindiName;
    String DestinationHindiName; 
    String TrainHindiName; 
    String StartDateHindi;
    String DepTimeSource;
    String CancelFrom;
    String CancelFromName;
    String CancelFromHindiName;
    String CancelTo;
    String CancelToName;
    String CancelToHindiName;
    String RescheduledByTime;
    String RescheduledDate;
    /**
     * Unlike the String fields, which start as null, these two flags start as false until a setter
     * changes them.
     */
    boolean SrcChange;
    boolean DstnChange;
    String NewSrcDstn;
    String NewSrcDstnName;
    String NewSrcDstnNameHindi;
    String NewSrcDstnSchTime;
    String NewSrcDstnActTime;
    String sr;
    String ArrDepFlag;
    /**
     * Both JourneyStationCode and JourneyDate are Strings declared together.
     */
    String JourneyStationCode,JourneyDate;
    /**
     * Also part of the serialized state, so a copy made through serialization keeps the flag's
     * value.
     */
    boolean selected;
    
    
     /**
      * Boolean getters here use the is prefix, matching the JavaBeans naming for boolean
      * properties.
      */
     public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getJourneyStationCode() {
		return JourneyStationCode;
	}
	public void setJourneyStationCode(String value) {
		JourneyStationCode = value;
	}
	/**
	 * Unlike the other fields, sr starts with a lowercase letter, and its accessors follow that
	 * spelling.
	 */
	public String getSr() {
		return sr;
	}
	public void setSr(String sr) {
		this.sr = sr;
	}
 	public String getJourneyDate() {
		return JourneyDate;
	}
	public void setJourneyDate(String value) {
		JourneyDate = value;
	}
    public String getArrDepFlag() {	
		return ArrDepFlag;
	}
	public void setArrDepFlag(String value) {
		ArrDepFlag = value;
	}
 	/**
 	 * StartDateHindi is stored apart from StartDate; setting one never updates the other.
 	 */
 	public String getStartDateHindi() {
		return StartDateHindi;
	}
	public void setStartDateHindi(String value) {
		StartDateHindi = value;
	}
    /**
     * TrainHindiName and TrainName are independent; callers choose which to read.
     */
    public String getTrainHindiName() {
		return TrainHindiName;
	}
	public void setTrainHindiName(String value) {
		TrainHindiName = value;
	}
	public String getTypeHindiDesc() {
		return TypeHindiDesc;
	}
	public void setTypeHindiDesc(String value) {
		TypeHindiDesc = value;
	}
	public String getDestinationHindiName() {
		return DestinationHindiName;
	}
	public void setDestinationHindiName(String value) {
		DestinationHindiName = value;
	}
	public String getSourceHindiName() {
		return SourceHindiName;
	}
	public void setSourceHindiName(String value) {
		SourceHindiName = value;
	}
	/**
	 * Each cancellation name has English and Hindi variants stored separately from the code held
	 * in CancelFrom.
	 */
	public String getCancelFromHindiName() {
		return CancelFromHindiName;
	}
	public void setCancelFromHindiName(String value) {
		CancelFromHindiName = value;
	}
	public String getCancelToHindiName() {
		return CancelToHindiName;
	}
	public void setCancelToHindiName(String value) {
		CancelToHindiName = value;
	}
	public String getType() {
		return Type;
	}
	public void setType(String value) {
		Type = value;
	}
	public String getTypeDesc() {
		return TypeDesc;
	}
	public void setTypeDesc(String value) {
		TypeDesc = value;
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
	public String getSource() {
		return Source;
	}
	public void setSource(String value) {
		Source = value;
	}
	public String getDestination() {
		return Destination;
	}
	public void setDestination(String value) {
		Destination = value;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String value) {
		StartDate = value;
	}
	public String getSourceName() {
		return SourceName;
	}
	public void setSourceName(String value) {
		SourceName = value;
	}
	public String getDestinationName() {
		return DestinationName;
	}
	public void setDestinationName(String value) {
		DestinationName = value;
	}
	public String getDepTimeSource() {
		return DepTimeSource;
	}
	/**
	 * Setters from here on name their parameter after the field rather than value; behaviour is
	 * the same plain assignment.
	 */
	public void setDepTimeSource(String depTimeSource) {
		DepTimeSource = depTimeSource;
	}
	public String getCancelFrom() {
		return CancelFrom;
	}
	public void setCancelFrom(String cancelFrom) {
		CancelFrom = cancelFrom;
	}
	public String getCancelFromName() {
		return CancelFromName;
	}
	public void setCancelFromName(String cancelFromName) {
		CancelFromName = cancelFromName;
	}
	public String getCancelTo() {
		return CancelTo;
	}
	public void setCancelTo(String cancelTo) {
		CancelTo = cancelTo;
	}
	public String getCancelToName() {
		return CancelToName;
	}
	public void setCancelToName(String cancelToName) {
		CancelToName = cancelToName;
	}
	public String getRescheduledByTime() {
		return RescheduledByTime;
	}
	public void setRescheduledByTime(String rescheduledByTime) {
		RescheduledByTime = rescheduledByTime;
	}
	public String getRescheduledDate() {
		return RescheduledDate;
	}
	public void setRescheduledDate(String rescheduledDate) {
		RescheduledDate = rescheduledDate;
	}
	/**
	 * Returns false for an instance whose flag was never set.
	 */
	public boolean isSrcChange() {
		return SrcChange;
	}
	public void setSrcChange(boolean srcChange) {
		SrcChange = srcChange;
	}
	public boolean isDstnChange() {
		return DstnChange;
	}
	public void setDstnChange(boolean dstnChange) {
		DstnChange = dstnChange;
	}
	/**
	 * The NewSrcDstn values sit beside the SrcChange and DstnChange flags, but no code here ties
	 * them together; a setter on one never changes another.
	 */
	public String getNewSrcDstn() {
		return NewSrcDstn;
	}
	public void setNewSrcDstn(String newSrcDstn) {
		NewSrcDstn = newSrcDstn;
	}
	public String getNewSrcDstnName() {
		return NewSrcDstnName;
	}
	public void setNewSrcDstnName(String newSrcDstnName) {
		NewSrcDstnName = newSrcDstnName;
	}
	public String getNewSrcDstnNameHindi() {
		return NewSrcDstnNameHindi;
	}
	public void setNewSrcDstnNameHindi(String newSrcDstnNameHindi) {
		NewSrcDstnNameHindi = newSrcDstnNameHindi;
	}
	public String getNewSrcDstnSchTime() {
		return NewSrcDstnSchTime;
	}
	public void setNewSrcDstnSchTime(String newSrcDstnSchTime) {
		NewSrcDstnSchTime = newSrcDstnSchTime;
	}
	public String getNewSrcDstnActTime() {
		return NewSrcDstnActTime;
	}
	public void setNewSrcDstnActTime(String newSrcDstnActTime) {
		NewSrcDstnActTime = newSrcDstnActTime;
	}
}
