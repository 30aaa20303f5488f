package cris.icms.ntes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One station of a train's route, or a from/to pair of stations (recent searches, favourite live
 * stations). It travels in Intent extras, so it is Serializable. Gson fills it from the
 * GetTrainStnInstance answer (a run of the train at a journey station), so the field names
 * StartDate, sr, STA, STD, STA_HHMM and STD_HHMM are that answer's JSON keys. Every String starts
 * as "", because callers call equals and substring on them.
 */
public class Station implements Serializable {
	String StationCode = "";
	String StationName = "";
	String StationHindiName = "";
	String ToStationCode = "";
	String ToStationName = "";
	String ToStationHindiName = "";

	// The run of the train at this station: its start date, the stop's serial number and the
	// scheduled times ("HH:mm dd-MMM-yyyy", or "" at the ends) with their "HH:mm" parts.
	String sr = "";
	int SrWTT;
	String StartDate = "";
	String STA = "";
	String STD = "";
	String STA_HHMM = "";
	String STD_HHMM = "";

	// Full running: expected times, delays, progress and platform.
	String ETA = "";
	String ETD = "";
	String DelayArr = "";
	String DelayDep = "";
	boolean isArrived;
	boolean isDeparted;
	String Distance = "";
	String PF = "";
	int reversalNumber;
	int DClassFlag;
	int PTTFlag;
	int ETA_UA_FLAG;
	int ETD_UA_FLAG;

	// Coach positions: ids and classes joined by "-", and the coaches built from them.
	String ArrivalCoachPosition = "";
	String DepartureCoachPosition = "";
	String ArrivalCoachClass = "";
	String DepartureCoachClass = "";
	ArrayList<CoachPosition> arrivalComposition = new ArrayList<CoachPosition>();
	ArrayList<CoachPosition> departureComposition = new ArrayList<CoachPosition>();

	// Decimal degrees from the station master, "" when unknown.
	String Latitude = "";
	String Longitude = "";

	public Station() {
	}

	public void setArrived(boolean value) {
		isArrived = value;
	}

	public void setDeparted(boolean value) {
		isDeparted = value;
	}

	public void setReversalNumber(int value) {
		reversalNumber = value;
	}

	public String getStationCode() {
		return StationCode;
	}

	public void setStationCode(String value) {
		StationCode = value;
	}

	public String getStationName() {
		return StationName;
	}

	public void setStationName(String value) {
		StationName = value;
	}

	public String getStationHindiName() {
		return StationHindiName;
	}

	public void setStationHindiName(String value) {
		StationHindiName = value;
	}

	public String getToStationCode() {
		return ToStationCode;
	}

	public void setToStationCode(String value) {
		ToStationCode = value;
	}

	public String getToStationName() {
		return ToStationName;
	}

	public void setToStationName(String value) {
		ToStationName = value;
	}

	public String getToStationHindiName() {
		return ToStationHindiName;
	}

	public void setToStationHindiName(String value) {
		ToStationHindiName = value;
	}

	public String getSr() {
		return sr;
	}

	public void setSr(String value) {
		sr = value;
	}

	public int getSrWTT() {
		return SrWTT;
	}

	public void setSrWTT(int value) {
		SrWTT = value;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getSTA() {
		return STA;
	}

	public void setSTA(String value) {
		STA = value;
	}

	public String getSTD() {
		return STD;
	}

	public void setSTD(String value) {
		STD = value;
	}

	public String getSTA_HHMM() {
		return STA_HHMM;
	}

	public String getSTD_HHMM() {
		return STD_HHMM;
	}

	public String getETA() {
		return ETA;
	}

	public void setETA(String value) {
		ETA = value;
	}

	public String getETD() {
		return ETD;
	}

	public void setETD(String value) {
		ETD = value;
	}

	public String getDelayArr() {
		return DelayArr;
	}

	public void setDelayArr(String value) {
		DelayArr = value;
	}

	public String getDelayDep() {
		return DelayDep;
	}

	public void setDelayDep(String value) {
		DelayDep = value;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String value) {
		Distance = value;
	}

	public String getPF() {
		return PF;
	}

	public void setPF(String value) {
		PF = value;
	}

	public int getDClassFlag() {
		return DClassFlag;
	}

	public void setDClassFlag(int value) {
		DClassFlag = value;
	}

	public int getPTTFlag() {
		return PTTFlag;
	}

	public void setPTTFlag(int value) {
		PTTFlag = value;
	}

	public int getETA_UA_FLAG() {
		return ETA_UA_FLAG;
	}

	public void setETA_UA_FLAG(int value) {
		ETA_UA_FLAG = value;
	}

	public int getETD_UA_FLAG() {
		return ETD_UA_FLAG;
	}

	public void setETD_UA_FLAG(int value) {
		ETD_UA_FLAG = value;
	}

	public String getArrivalCoachPosition() {
		return ArrivalCoachPosition;
	}

	public void setArrivalCoachPosition(String value) {
		ArrivalCoachPosition = value;
	}

	public String getDepartureCoachPosition() {
		return DepartureCoachPosition;
	}

	public void setDepartureCoachPosition(String value) {
		DepartureCoachPosition = value;
	}

	public String getArrivalCoachClass() {
		return ArrivalCoachClass;
	}

	public void setArrivalCoachClass(String value) {
		ArrivalCoachClass = value;
	}

	public String getDepartureCoachClass() {
		return DepartureCoachClass;
	}

	public void setDepartureCoachClass(String value) {
		DepartureCoachClass = value;
	}

	public ArrayList<CoachPosition> getArrivalComposition() {
		return arrivalComposition;
	}

	public void setArrivalComposition(ArrayList<CoachPosition> value) {
		arrivalComposition = value;
	}

	public ArrayList<CoachPosition> getDepartureComposition() {
		return departureComposition;
	}

	public void setDepartureComposition(ArrayList<CoachPosition> value) {
		departureComposition = value;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String value) {
		Latitude = value;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String value) {
		Longitude = value;
	}
}
