/*
 * Bundles one train's running data into a single Serializable object: the Train, its full station
 * list, two diversion station lists, a TrainRunningClass and an alert message with a Hindi
 * variant, all reached through plain getters and setters.
 */
package cris.icms.ntes;

import java.io.Serializable;
import java.util.ArrayList;

public class FullTrainRunningDTO implements Serializable {

    /**
     * The alert strings start empty, so their getters return "" until set, while the object and
     * list fields start null.
     */
    String AlertMsg = "";
    String AlertMsgHindi = "";
    /**
     * Java serialization of this object succeeds only if the Train, Station and TrainRunningClass
     * objects it holds are serializable too.
     */
    Train train;
    ArrayList<Station> fullRunningStns;
    ArrayList<Station> divertStns;
    ArrayList<Station> divertDispStns;
    TrainRunningClass trnRunCls;

    public TrainRunningClass getTrnRunCls() {
        return trnRunCls;
    }

    public void setTrnRunCls(TrainRunningClass trnRunCls) {
        this.trnRunCls = trnRunCls;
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

    public Train getTrain() {
        return train;
    }

    public void setTrain(Train train) {
        this.train = train;
    }

    public ArrayList<Station> getFullRunningStns() {
        return fullRunningStns;
    }

    public void setFullRunningStns(ArrayList<Station> fullRunningStns) {
        this.fullRunningStns = fullRunningStns;
    }

    public ArrayList<Station> getDivertStns() {
        return divertStns;
    }

    public void setDivertStns(ArrayList<Station> divertStns) {
        this.divertStns = divertStns;
    }

    public ArrayList<Station> getDivertDispStns() {
        return divertDispStns;
    }

    public void setDivertDispStns(ArrayList<Station> divertDispStns) {
        this.divertDispStns = divertDispStns;
    }
}
