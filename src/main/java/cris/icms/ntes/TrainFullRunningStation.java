/*
 * Holds the data of one station on a train's full run. That covers its serial number, code and
 * names, distance from source, arrival and departure times with delays, cancel and passed flags,
 * and platform and coach details. It is a plain bean of accessors with no logic. Every field
 * starts as an empty string, zero or false, so values read as null only when a setter is given
 * null. It implements Serializable, so instances can be written with Java serialization, and
 * renaming or retyping fields changes that form.
 */
package cris.icms.ntes;

import java.io.Serializable;

public class TrainFullRunningStation implements Serializable {
    /**
     * Fields are package-private, so code in cris.icms.ntes can read or write them directly as
     * well as through the accessors.
     */
    int serialNumber = 0;
    String station = "";
    String stationName = "";
    String stationNameHindi = "";
    double distanceFromSource = 0;
    /**
     * Each arrival and departure time comes as three independent strings: the bare field and its
     * _HHMM and _HHMMDDMMM variants. Nothing here derives one from another, so each must be set
     * separately.
     */
    String STA = "";
    String STA_HHMM = "";
    String STA_HHMMDDMMM = "";
    String ETA = "";
    String ETA_HHMM = "";
    String ETA_HHMMDDMMM = "";
    String delayArr = "";
    /**
     * The cancel and arrived/departed states are ints, not booleans, and the class puts no range
     * on them.
     */
    int arrCancelFlag = 0;
    int hasArrived = 0;
    String STD = "";
    String STD_HHMM = "";
    String STD_HHMMDDMMM = "";
    String ETD = "";
    String ETD_HHMM = "";
    String ETD_HHMMDDMMM = "";
    String delayDep = "";
    int depCancelFlag = 0;
    int hasDeparted = 0;
    String pfNumber = "";
    String coachPosition = "";
    String coachClass = "";
    /**
     * Both wait flags start false and change only through their setters.
     */
    boolean waitArrUpd = false;
    boolean waitDepUpd = false;

    public String getCoachPosition() {
        return coachPosition;
    }

    public boolean isWaitArrUpd() {
        return waitArrUpd;
    }

    public void setWaitArrUpd(boolean waitArrUpd) {
        this.waitArrUpd = waitArrUpd;
    }

    public boolean isWaitDepUpd() {
        return waitDepUpd;
    }

    public void setWaitDepUpd(boolean waitDepUpd) {
        this.waitDepUpd = waitDepUpd;
    }

    public String getSTA_HHMM() {
        return STA_HHMM;
    }

    public void setSTA_HHMM(String STA_HHMM) {
        this.STA_HHMM = STA_HHMM;
    }

    public String getSTA_HHMMDDMMM() {
        return STA_HHMMDDMMM;
    }

    public void setSTA_HHMMDDMMM(String STA_HHMMDDMMM) {
        this.STA_HHMMDDMMM = STA_HHMMDDMMM;
    }

    public String getETA_HHMM() {
        return ETA_HHMM;
    }

    public void setETA_HHMM(String ETA_HHMM) {
        this.ETA_HHMM = ETA_HHMM;
    }

    public String getETA_HHMMDDMMM() {
        return ETA_HHMMDDMMM;
    }

    public void setETA_HHMMDDMMM(String ETA_HHMMDDMMM) {
        this.ETA_HHMMDDMMM = ETA_HHMMDDMMM;
    }

    public String getSTD_HHMM() {
        return STD_HHMM;
    }

    public void setSTD_HHMM(String STD_HHMM) {
        this.STD_HHMM = STD_HHMM;
    }

    public String getSTD_HHMMDDMMM() {
        return STD_HHMMDDMMM;
    }

    public void setSTD_HHMMDDMMM(String STD_HHMMDDMMM) {
        this.STD_HHMMDDMMM = STD_HHMMDDMMM;
    }

    public String getETD_HHMM() {
        return ETD_HHMM;
    }

    public void setETD_HHMM(String ETD_HHMM) {
        this.ETD_HHMM = ETD_HHMM;
    }

    public String getETD_HHMMDDMMM() {
        return ETD_HHMMDDMMM;
    }

    public void setETD_HHMMDDMMM(String ETD_HHMMDDMMM) {
        this.ETD_HHMMDDMMM = ETD_HHMMDDMMM;
    }

    /**
     * Sets only the bare STA value, leaving STA_HHMM and STA_HHMMDDMMM as they were; setETA,
     * setSTD and setETD behave the same way.
     */
    public void setSTA(String STA) {
        this.STA = STA;
    }

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public void setSTD(String STD) {
        this.STD = STD;
    }

    public void setETD(String ETD) {
        this.ETD = ETD;
    }

    public String getCoachClass() {
        return coachClass;
    }

    public void setCoachClass(String coachClass) {
        this.coachClass = coachClass;
    }

    public void setCoachPosition(String coachPosition) {
        this.coachPosition = coachPosition;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationNameHindi() {
        return stationNameHindi;
    }

    public void setStationNameHindi(String stationNameHindi) {
        this.stationNameHindi = stationNameHindi;
    }

    public double getDistanceFromSource() {
        return distanceFromSource;
    }

    public void setDistanceFromSource(double distanceFromSource) {
        this.distanceFromSource = distanceFromSource;
    }

    public String getSTA() {
        return STA;
    }

    public String getETA() {
        return ETA;
    }

    public String getDelayArr() {
        return delayArr;
    }

    public void setDelayArr(String delayArr) {
        this.delayArr = delayArr;
    }

    public int getArrCancelFlag() {
        return arrCancelFlag;
    }

    public void setArrCancelFlag(int arrCancelFlag) {
        this.arrCancelFlag = arrCancelFlag;
    }

    public int getHasArrived() {
        return hasArrived;
    }

    public void setHasArrived(int hasArrived) {
        this.hasArrived = hasArrived;
    }

    public String getSTD() {
        return STD;
    }

    public String getETD() {
        return ETD;
    }

    public String getDelayDep() {
        return delayDep;
    }

    public void setDelayDep(String delayDep) {
        this.delayDep = delayDep;
    }

    public int getDepCancelFlag() {
        return depCancelFlag;
    }

    public void setDepCancelFlag(int depCancelFlag) {
        this.depCancelFlag = depCancelFlag;
    }

    public int getHasDeparted() {
        return hasDeparted;
    }

    public void setHasDeparted(int hasDeparted) {
        this.hasDeparted = hasDeparted;
    }

    public String getPfNumber() {
        return pfNumber;
    }

    public void setPfNumber(String pfNumber) {
        this.pfNumber = pfNumber;
    }

}
