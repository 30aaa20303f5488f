/*
 * Holds a station search result: English and Hindi alert messages, a record count and station
 * string kept as text, and a list of Station objects, each exposed through a plain getter and
 * setter.
 */
package cris.icms.ntes;

import java.util.List;

public class SearchStationClass {
	String AlertMsgHindi;
	String AlertMsg;
	String RecordCount;
	String StationStr;
	List<Station> Stations;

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

	public String getRecordCount() {
		return RecordCount;
	}

	public void setRecordCount(String recordCount) {
		RecordCount = recordCount;
	}

	public String getStationStr() {
		return StationStr;
	}

	public void setStationStr(String stationStr) {
		StationStr = stationStr;
	}

	public List<Station> getStations() {
		return Stations;
	}

	public void setStations(List<Station> stations) {
		Stations = stations;
	}

}
