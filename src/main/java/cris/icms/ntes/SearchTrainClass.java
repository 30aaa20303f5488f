/*
 * Holds one decoded search reply: English and Hindi alert text plus the train list.
 * performBackgroundTask fills it, and onPostExecute reads it. Trains stays null unless setTrains
 * runs, which happens only when alertMsg is empty.
 */
package cris.icms.ntes;

import java.util.List;

public class SearchTrainClass {
	List<Train> Trains;
	String TrainNoName, AlertMsg,AlertMsgHindi;

	public String getAlertMsgHindi() {
		return AlertMsgHindi;
	}

	public void setAlertMsgHindi(String alertMsgHindi) {
		AlertMsgHindi = alertMsgHindi;
	}

	public String getAlertMsg() {
		return AlertMsg;
	}

	public void setAlertMsg(String alertMsg) {
		AlertMsg = alertMsg;
	}

	public String getTrainNoName() {
		return TrainNoName;
	}

	public void setTrainNoName(String trainNoName) {
		TrainNoName = trainNoName;
	}

	public List<Train> getTrains() {
		return Trains;
	}

	public void setTrains(List<Train> trains) {
		Trains = trains;
	}

}
