/*
 * Holds one train row as 24 string fields, each with a getter and a setter and no other logic.
 * Every field starts as an empty string, so a getter returns "" rather than null until its setter
 * runs, unless a setter is given null. It carries Hindi variants for the train name, the four
 * station names and the type description, but only one day-of-run value.
 */
package cris.icms.ntes;

public class TBSClass {
	
	/**
	 * Fields have package access, so code in cris.icms.ntes can read or write them without the
	 * accessors. Names start with a capital letter except trainNumber, and most setters rely on
	 * the parameter name differing from the field only in case.
	 */
	String Sr = "", trainNumber = "", TrainName = "", TrainHindiName = "", Source = "", SourceName = "", SourceHindiName = "", Destination = "", DestinationName = "", DestinationHindiName = "", FromStation = "", FromStationName = "", FromStationHindiName = "", ToStation = "", ToStationName = "", ToStationHindiName = "", DayOfRun = "", TrainType = "", TrainTypeDesc = "", TrainTypeDescHindi = "", DepTimeFrom = "", ArrTimeTo = "", TravelTime = "", ClassOfTravel = "";

	public String getClassOfTravel() {
		return ClassOfTravel;
	}

	/**
	 * The assignment reaches the field only because classOfTravel and ClassOfTravel differ in
	 * case; renaming either to match the other would make it assign the parameter to itself.
	 */
	public void setClassOfTravel(String classOfTravel) {
		ClassOfTravel = classOfTravel;
	}

	public String getTrainHindiName() {
		return TrainHindiName;
	}

	public void setTrainHindiName(String trainHindiName) {
		TrainHindiName = trainHindiName;
	}

	public String getSourceHindiName() {
		return SourceHindiName;
	}

	public void setSourceHindiName(String sourceHindiName) {
		SourceHindiName = sourceHindiName;
	}

	public String getDestinationHindiName() {
		return DestinationHindiName;
	}

	public void setDestinationHindiName(String destinationHindiName) {
		DestinationHindiName = destinationHindiName;
	}

	public String getFromStationHindiName() {
		return FromStationHindiName;
	}

	public void setFromStationHindiName(String fromStationHindiName) {
		FromStationHindiName = fromStationHindiName;
	}

	public String getToStationHindiName() {
		return ToStationHindiName;
	}

	public void setToStationHindiName(String toStationHindiName) {
		ToStationHindiName = toStationHindiName;
	}

	/**
	 * Sr is a plain string like the rest; nothing here parses, checks or orders it.
	 */
	public String getSr() {
		return Sr;
	}

	public void setSr(String sr) {
		Sr = sr;
	}

	public String getTrainNumber() {
		return trainNumber;
	}

	/**
	 * Here the parameter and the field share the name trainNumber, so this. is what makes the
	 * assignment reach the field.
	 */
	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	public String getTrainName() {
		return TrainName;
	}

	public void setTrainName(String trainName) {
		TrainName = trainName;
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

	public String getFromStation() {
		return FromStation;
	}

	public void setFromStation(String fromStation) {
		FromStation = fromStation;
	}

	public String getFromStationName() {
		return FromStationName;
	}

	public void setFromStationName(String fromStationName) {
		FromStationName = fromStationName;
	}

	public String getToStation() {
		return ToStation;
	}

	public void setToStation(String toStation) {
		ToStation = toStation;
	}

	public String getToStationName() {
		return ToStationName;
	}

	public void setToStationName(String toStationName) {
		ToStationName = toStationName;
	}

	/**
	 * DayOfRun has no Hindi counterpart in this class, unlike the names and the type description.
	 */
	public String getDayOfRun() {
		return DayOfRun;
	}

	public void setDayOfRun(String dayOfRun) {
		DayOfRun = dayOfRun;
	}

	public String getTrainType() {
		return TrainType;
	}

	public void setTrainType(String trainType) {
		TrainType = trainType;
	}

	public String getTrainTypeDesc() {
		return TrainTypeDesc;
	}

	public void setTrainTypeDesc(String trainTypeDesc) {
		TrainTypeDesc = trainTypeDesc;
	}

	public String getDepTimeFrom() {
		return DepTimeFrom;
	}

	public void setDepTimeFrom(String depTimeFrom) {
		DepTimeFrom = depTimeFrom;
	}

	public String getArrTimeTo() {
		return ArrTimeTo;
	}

	public void setArrTimeTo(String arrTimeTo) {
		ArrTimeTo = arrTimeTo;
	}

	public String getTravelTime() {
		return TravelTime;
	}

	public void setTravelTime(String travelTime) {
		TravelTime = travelTime;
	}

	public String getTrainTypeDescHindi() {
		return TrainTypeDescHindi;
	}

	public void setTrainTypeDescHindi(String trainTypeDescHindi) {
		TrainTypeDescHindi = trainTypeDescHindi;
	}
}
