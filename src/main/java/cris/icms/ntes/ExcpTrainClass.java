/*
 * Groups an exception type, a date type, a start date, alert messages in two languages and a page
 * count with the list of affected Train objects, through plain getters and setters.
 */
package cris.icms.ntes;

import java.util.ArrayList;

public class ExcpTrainClass {
    String ExcpType;
    String ExcpDateType;
    String ExcpStartDate;
    String AlertMsg;
    String AlertMsgHindi;
    /**
     * The page count is held as a String, so a caller must parse it before doing arithmetic with
     * it.
     */
    String totalPage;

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getAlertMsgHindi() {
        return AlertMsgHindi;
    }

    public void setAlertMsgHindi(String value) {
        this.AlertMsgHindi = value;
    }

    public String getExcpType() {
        return ExcpType;
    }

    public void setExcpType(String value) {
        this.ExcpType = value;
    }

    ArrayList<Train> ExcpTrains;

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object. It is
     * null until setExcpTrains runs.
     */
    public ArrayList<Train> getExcpTrains() {
        return ExcpTrains;
    }

    public void setExcpTrains(ArrayList<Train> value) {
        this.ExcpTrains = value;
    }

    public String getExcpDateType() {
        return ExcpDateType;
    }

    public void setExcpDateType(String value) {
        this.ExcpDateType = value;
    }

    public String getExcpStartDate() {
        return ExcpStartDate;
    }

    public void setExcpStartDate(String value) {
        this.ExcpStartDate = value;
    }

    public String getAlertMsg() {
        return AlertMsg;
    }

    public void setAlertMsg(String value) {
        this.AlertMsg = value;
    }
}
