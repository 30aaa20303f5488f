/*
 * Holds one station's row of average-delay data, filled by Gson from an element of vAvgDelayList,
 * with empty-string defaults for absent keys.
 */
package cris.icms.ntes;

public class AvgDelayTrainRecord {
    /**
     * Not read by the adapter, which numbers rows from their position.
     */
    int sr=0;
    String stn ="";
    String stnName ="";
    String stnNameHindi ="";
    /**
     * The adapter compares this against the exact text "On Time"; other values are shown as
     * received.
     */
    String stnArrDelay ="";
    String stnDepDelay ="";

    public int getSr(){
        return sr;
    }
    public void setSr(int sr){
        this.sr = sr;
    }

    public String getStn(){
        return stn;
    }
    public void setStn(String stn){
        this.stn = stn;
    }

    public String getStnName(){
        return stnName;
    }
    public void setStnName(String stnName){
        this.stnName = stnName;
    }

    public String getStnNameHindi(){
        return stnNameHindi;
    }
    public void setStnNameHindi(String stnNameHindi){
        this.stnNameHindi = stnNameHindi;
    }

    public String getStnArrDelay(){
        return stnArrDelay;
    }
    public void setStnArrDelay(String stnArrDelay){
        this.stnArrDelay = stnArrDelay;
    }

    public String getStnDepDelay(){
        return stnDepDelay;
    }
    public void setStnDepDelay(String stnDepDelay){
        this.stnDepDelay = stnDepDelay;
    }
}
