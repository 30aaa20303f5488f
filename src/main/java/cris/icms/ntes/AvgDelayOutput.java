/*
 * Holds one average-delay reply as Gson builds it from the service's JSON; field names match the
 * JSON keys exactly, including capital letters. Gson runs the no-argument constructor, so most
 * string fields start as empty strings and stay that way when a key is absent. AlertMsg and
 * AlertMsgHindi have no default, so they are null when absent. AvgDelayActivity treats an empty
 * AlertMsg as a reply that carries data, and any other text as a message to show in its place.
 */
package cris.icms.ntes;

import java.util.ArrayList;

public class AvgDelayOutput {
    /**
     * Shown in the header and copied back into the activity's trainNo field.
     */
    String TrainNo ="";
    String TrainName ="";
    String TrainNameHindi ="";
    String Src ="";
    String SrcName ="";
    String SrcNameHindi ="";
    String Dstn ="";
    String DstnName ="";
    String DstnNameHindi ="";
    String Type ="";
    String TypeName ="";
    String TypeNameHindi ="";
    /**
     * The activity replaces the English codes MON to SUN and DAILY for the Hindi locale; any other
     * text passes through unchanged.
     */
    String DaysOfRun ="";
    String AlertMsg;
    String AlertMsgHindi;
    /**
     * The per-station rows, in the order the JSON array lists them. This is null when the key is
     * absent, and it is handed to AvgDelayAdapter as is.
     */
    ArrayList<AvgDelayTrainRecord> vAvgDelayList = null;

    public ArrayList<AvgDelayTrainRecord> getvAvgDelayList(){
       return vAvgDelayList;
    }

    public void setvAvgDelayList(ArrayList<AvgDelayTrainRecord> vAvgDelayList){
        this.vAvgDelayList = vAvgDelayList;
    }

    public String getTrainNo(){
        return TrainNo;
    }
    public void setTrainNo(String trainNo){
        this.TrainNo = trainNo;
    }

    public String getTrainName(){
        return TrainName;
    }
    public void setTrainName(String trainName){
        this.TrainName = trainName;
    }

    public String getTrainNameHindi(){
        return TrainNameHindi;
    }
    public void setTrainNameHindi(String TrainNameHindi){
        this.TrainNameHindi = TrainNameHindi;
    }
    public String getSrc(){
        return Src;
    }
    public void setSrc(String Src){
        this.Src = Src;
    }

    public String getSrcName(){
        return SrcName;
    }
    public void setSrcName(String SrcName){
        this.SrcName = SrcName;
    }

    public String getSrcNameHindi(){
        return SrcNameHindi;
    }
    public void setSrcNameHindi(String SrcNameHindi){
        this.SrcNameHindi = SrcNameHindi;
    }

    public String getDstn(){
        return Dstn;
    }
    public void setDstn(String Dstn){
        this.Dstn = Dstn;
    }

    public String getDstnName(){
        return DstnName;
    }
    public void setDstnName(String DstnName){
        this.DstnName = DstnName;
    }

    public String getDstnNameHindi(){
        return DstnNameHindi;
    }
    public void setDstnNameHindi(String DstnNameHindi){
        this.DstnNameHindi = DstnNameHindi;
    }

    public String getType(){
        return Type;
    }
    public void setType(String Type){
        this.Type = Type;
    }

    public String getTypeName(){
        return TypeName;
    }
    public void setTypeName(String TypeName){
        this.TypeName = TypeName;
    }
    public String getTypeNameHindi(){
        return TypeNameHindi;
    }
    public void setTypeNameHindi(String TypeNameHindi){
        this.TypeNameHindi = TypeNameHindi;
    }
    public String getDaysOfRun(){
        return DaysOfRun;
    }
    public void setDaysOfRun(String DaysOfRun){
        this.DaysOfRun = DaysOfRun;
    }

    public String getAlertMsg(){
        return AlertMsg;
    }
    public void setAlertMsg(String AlertMsg){
        this.AlertMsg = AlertMsg;
    }

    public String getAlertMsgHindi(){
        return AlertMsgHindi;
    }
    public void setAlertMsgHindi(String AlertMsgHindi){
        this.AlertMsgHindi = AlertMsgHindi;
    }
}
