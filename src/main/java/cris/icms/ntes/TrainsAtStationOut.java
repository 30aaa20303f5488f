package cris.icms.ntes;

import java.util.ArrayList;

/**
 * Gson target for the decoded GetStationTimeTable response. Field names are the JSON keys.
 * AlertMsg has no default, so an unfilled object (non-200 reply or empty body) makes
 * TimeTableActivity's AlertMsg.equals throw and show its error toast; vTrains starts empty so
 * TTStationBinder.getItemCount never sees null.
 */
public class TrainsAtStationOut {
    String Station ="";
    String StationName ="";
    String StationHindiName ="";
    String AlertMsg;
    String AlertMsgHindi;
    ArrayList<TrainsAtStation> vTrains = new ArrayList<TrainsAtStation>();

    public String getStation(){
        return Station;
    }

    public String getStationName(){
        return StationName;
    }

    public String getStationHindiName(){
        return StationHindiName;
    }

    public String getAlertMsg(){
        return AlertMsg;
    }

    public String getAlertMsgHindi(){
        return AlertMsgHindi;
    }

    public ArrayList<TrainsAtStation> getvTrains(){
        return vTrains;
    }
}
