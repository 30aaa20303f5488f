package cris.icms.ntes;

import java.util.ArrayList;

/**
 * The live-station result, filled field by field by LiveStationActivity and LiveStationActivityNew.
 * nextHr, station and toStation are read directly, so they are not private. alertMsg has no
 * default, so an unfilled result (non-200 reply or empty body) ends in the screens' error toast;
 * the train list starts empty.
 */
public class TrainsAtStationClass {
    String station ="";
    String stationName ="";
    String stationHindiName ="";
    String toStation ="";
    String toStationName ="";
    String toStationHindiName ="";
    String nextHr ="";
    String alertMsg;
    String alertMsgHindi;
    ArrayList<TrainRunningClass> trainsAtStn = new ArrayList<TrainRunningClass>();

    public String getStation(){
        return station;
    }
    public void setStation(String station){
        this.station = station;
    }

    public String getStationName(){
        return stationName;
    }
    public void setStationName(String stationName){
        this.stationName = stationName;
    }

    public String getStationHindiName(){
        return stationHindiName;
    }
    public void setStationHindiName(String stationHindiName){
        this.stationHindiName = stationHindiName;
    }

    public String getToStation(){
        return toStation;
    }
    public void setToStation(String toStation){
        this.toStation = toStation;
    }

    public String getToStationName(){
        return toStationName;
    }
    public void setToStationName(String toStationName){
        this.toStationName = toStationName;
    }

    public String getToStationHindiName(){
        return toStationHindiName;
    }
    public void setToStationHindiName(String toStationHindiName){
        this.toStationHindiName = toStationHindiName;
    }

    public void setNextHr(String nextHr){
        this.nextHr = nextHr;
    }

    public String getAlertMsg(){
        return alertMsg;
    }
    public void setAlertMsg(String alertMsg){
        this.alertMsg = alertMsg;
    }

    public String getAlertMsgHindi(){
        return alertMsgHindi;
    }
    public void setAlertMsgHindi(String alertMsgHindi){
        this.alertMsgHindi = alertMsgHindi;
    }

    public ArrayList<TrainRunningClass> getTrainsAtStn(){
        return trainsAtStn;
    }
    public void setTrainsAtStn(ArrayList<TrainRunningClass> trainsAtStn){
        this.trainsAtStn = trainsAtStn;
    }
}
