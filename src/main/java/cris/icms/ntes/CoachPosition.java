package cris.icms.ntes;

import java.io.Serializable;

/**
 * One coach of a rake: its id (e.g. "S1"), its class (e.g. "SL") and its place counted from the
 * engine ("0" for a leading engine, then "1", "2", ...). Held in Station lists that travel in
 * Intent extras, so it is Serializable.
 */
public class CoachPosition implements Serializable {
	String coachID = "";
	String coachClass = "";
	String positionFromEngine = "";

	public String getCoachID() {
		return coachID;
	}

	public void setCoachID(String value) {
		coachID = value;
	}

	public String getCoachClass() {
		return coachClass;
	}

	public void setCoachClass(String value) {
		coachClass = value;
	}

	public String getPositionFromEngine() {
		return positionFromEngine;
	}

	public void setPositionFromEngine(String value) {
		positionFromEngine = value;
	}
}
