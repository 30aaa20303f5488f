/*
 * Keeps five user tables in its own SQLite file and maps their rows onto Train,
 * TrainScheduleClass, Station or string arrays. Reads pick columns by position, sort by the
 * AUTOINCREMENT _id and close the cursor before returning. SaveJourney and SaveSchedule delete the
 * matching row before inserting, so saving again replaces the row. The other save methods insert
 * without checking, and each delete removes every row that matches its codes. The route lookup
 * goes to a DataBaseHelper that is opened and closed on each call.
 */
package cris.icms.ntes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own data in SQLite: recent (favourite) trains, saved journeys, saved schedules,
 * favourite live stations and recent station pairs. Every method opens the database itself, so a
 * screen may close the helper and go on using it. Lists come back oldest first.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * A separate file from DataBaseHelper's station database, so each helper creates and versions
	 * its own tables.
	 */
	private static final String DB_NAME = "ntes_user.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_TRAIN = "fav_train";
	private static final String TABLE_JOURNEY = "fav_journey";
	private static final String TABLE_SCHEDULE = "saved_schedule";
	private static final String TABLE_STATION = "fav_station";
	private static final String TABLE_TBS = "recent_tbs";

	/**
	 * Kept only so CheckTrainRouteFull can open DataBaseHelper on the same context.
	 */
	private Context context;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the file is first created; every column is TEXT, dates included, so
		// values come back exactly as saved.
		db.execSQL("CREATE TABLE " + TABLE_TRAIN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " trnNo TEXT, trnName TEXT, trnNameHindi TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_JOURNEY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " trnNo TEXT, trnName TEXT, trnNameHindi TEXT, jStnCode TEXT, jdt TEXT, startDate TEXT, sr TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_SCHEDULE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " trnNo TEXT, trnName TEXT, trnNameHindi TEXT, startDate TEXT, saveDate TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_STATION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " stnCode TEXT, stnName TEXT, stnNameHindi TEXT, stnCodeT TEXT, stnNameT TEXT, stnNameTHindi TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_TBS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " fCode TEXT, fName TEXT, fNameHindi TEXT, tCode TEXT, tName TEXT, tNameHindi TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ---- Recent (favourite) trains ----

	public ArrayList<Train> getSavedTrains() {
		// Returns every fav_train row, the same result as getFavTrains.
		return readTrains(null, null);
	}

	public ArrayList<Train> getFavTrains() {
		return readTrains(null, null);
	}

	/**
	 * An empty list means the number is not saved; the list can hold several rows, since
	 * AddToFavTrain does not check for an existing one.
	 */
	public ArrayList<Train> CheckTrain(String trnNo) {
		return readTrains("trnNo=?", new String[] { trnNo });
	}

	public void AddToFavTrain(String trnNo, String trnName, String trnNameHindi) {
		ContentValues values = new ContentValues();
		values.put("trnNo", trnNo);
		values.put("trnName", trnName);
		values.put("trnNameHindi", trnNameHindi);
		getWritableDatabase().insert(TABLE_TRAIN, null, values);
	}

	public void deleteFromFavTrain(String trnNo) {
		// Removes every row with this number.
		getWritableDatabase().delete(TABLE_TRAIN, "trnNo=?", new String[] { trnNo });
	}

	public void deleteFromFavTrains(ArrayList<String> trnNos) {
		// One delete per number; an empty list changes nothing.
		for (String trnNo : trnNos) {
			deleteFromFavTrain(trnNo);
		}
	}

	private ArrayList<Train> readTrains(String where, String[] args) {
		ArrayList<Train> list = new ArrayList<Train>();
		// The getString indexes below follow this column order, so the two must change together.
		Cursor c = getReadableDatabase().query(TABLE_TRAIN, new String[] { "trnNo", "trnName", "trnNameHindi" },
				where, args, null, null, "_id");
		while (c.moveToNext()) {
			Train trn = new Train();
			trn.setTrainNumber(c.getString(0));
			trn.setTrainName(c.getString(1));
			trn.setTrainHindiName(c.getString(2));
			list.add(trn);
		}
		c.close();
		return list;
	}

	// ---- Saved journeys (train run at a journey station) ----

	/**
	 * Saves a journey; the same train, station and start date saved again replaces the old row.
	 * jdt is the display date and time at the station, e.g. "17-Dec (10:20 - 10:30)".
	 */
	public void SaveJourney(String trnNo, String trnName, String trnNameHindi, String jStnCode, String jdt,
			String startDate, String sr) {
		// Deleting first keeps one row per train, station and start date; the new row gets a
		// higher _id, so a journey saved again moves to the end of getSavedJourney. jdt and sr are
		// not part of the match and take the new values.
		deleteFromFavJourney(trnNo, jStnCode, startDate);
		ContentValues values = new ContentValues();
		values.put("trnNo", trnNo);
		values.put("trnName", trnName);
		values.put("trnNameHindi", trnNameHindi);
		values.put("jStnCode", jStnCode);
		values.put("jdt", jdt);
		values.put("startDate", startDate);
		values.put("sr", sr);
		getWritableDatabase().insert(TABLE_JOURNEY, null, values);
	}

	public ArrayList<Train> getSavedJourney() {
		ArrayList<Train> list = new ArrayList<Train>();
		Cursor c = getReadableDatabase().query(TABLE_JOURNEY,
				new String[] { "trnNo", "trnName", "trnNameHindi", "jStnCode", "jdt", "startDate", "sr" },
				null, null, null, null, "_id");
		while (c.moveToNext()) {
			Train trn = new Train();
			trn.setTrainNumber(c.getString(0));
			trn.setTrainName(c.getString(1));
			trn.setTrainHindiName(c.getString(2));
			trn.setJourneyStationCode(c.getString(3));
			trn.setJourneyDate(c.getString(4));
			trn.setStartDate(c.getString(5));
			trn.setSr(c.getString(6));
			list.add(trn);
		}
		c.close();
		return list;
	}

	/**
	 * All three values must match; a saved run of the same train at another station is kept.
	 */
	public void deleteFromFavJourney(String trnNo, String jStnCode, String startDate) {
		getWritableDatabase().delete(TABLE_JOURNEY, "trnNo=? AND jStnCode=? AND startDate=?",
				new String[] { trnNo, jStnCode, startDate });
	}

	// ---- Saved schedules (one per train number) ----

	/**
	 * Saves a train's schedule; a schedule already saved for the number is replaced. saveDate is
	 * shown as it is given, in both languages.
	 */
	public void SaveSchedule(String trnNo, String trnName, String trnNameHindi, String startDate, String saveDate) {
		// The match is on trnNo alone, so saving another start date of the same train still
		// replaces the earlier schedule and moves it to the end of the list.
		deleteSavedSchedule(trnNo);
		ContentValues values = new ContentValues();
		values.put("trnNo", trnNo);
		values.put("trnName", trnName);
		values.put("trnNameHindi", trnNameHindi);
		values.put("startDate", startDate);
		values.put("saveDate", saveDate);
		getWritableDatabase().insert(TABLE_SCHEDULE, null, values);
	}

	public ArrayList<TrainScheduleClass> getSavedSchTrains() {
		ArrayList<TrainScheduleClass> list = new ArrayList<TrainScheduleClass>();
		Cursor c = getReadableDatabase().query(TABLE_SCHEDULE,
				new String[] { "trnNo", "trnName", "trnNameHindi", "startDate", "saveDate" },
				null, null, null, null, "_id");
		while (c.moveToNext()) {
			TrainScheduleClass tsc = new TrainScheduleClass();
			tsc.setTrainNumber(c.getString(0));
			tsc.setTrainName(c.getString(1));
			tsc.setTrainHindiName(c.getString(2));
			tsc.setStartDate(c.getString(3));
			tsc.setSaveDate(c.getString(4));
			tsc.setSaveDateHindi(c.getString(4));
			list.add(tsc);
		}
		c.close();
		return list;
	}

	/**
	 * Reads the same table as getSavedSchTrains, but as Train objects and without the save date.
	 */
	public ArrayList<Train> getSavSchTrains() {
		ArrayList<Train> list = new ArrayList<Train>();
		Cursor c = getReadableDatabase().query(TABLE_SCHEDULE,
				new String[] { "trnNo", "trnName", "trnNameHindi", "startDate" },
				null, null, null, null, "_id");
		while (c.moveToNext()) {
			Train trn = new Train();
			trn.setTrainNumber(c.getString(0));
			trn.setTrainName(c.getString(1));
			trn.setTrainHindiName(c.getString(2));
			trn.setStartDate(c.getString(3));
			list.add(trn);
		}
		c.close();
		return list;
	}

	public void deleteSavedSchedule(String trnNo) {
		getWritableDatabase().delete(TABLE_SCHEDULE, "trnNo=?", new String[] { trnNo });
	}

	public void deleteSavedSchedules(ArrayList<String> trnNos) {
		for (String trnNo : trnNos) {
			deleteSavedSchedule(trnNo);
		}
	}

	// ---- Favourite live stations (a station, or a station and a to-station) ----

	public void SaveLiveStation(String stnCode, String stnName, String stnNameHindi, String stnCodeT,
			String stnNameT, String stnNameTHindi) {
		// No check for an existing row; CheckSavedStation tells whether the pair is already saved
		// and returns every duplicate.
		ContentValues values = new ContentValues();
		values.put("stnCode", stnCode);
		values.put("stnName", stnName);
		values.put("stnNameHindi", stnNameHindi);
		values.put("stnCodeT", stnCodeT);
		values.put("stnNameT", stnNameT);
		values.put("stnNameTHindi", stnNameTHindi);
		getWritableDatabase().insert(TABLE_STATION, null, values);
	}

	/**
	 * The saved rows for this pair (stnCodeT "" for a single station), each as
	 * {stnCode, stnName, stnNameHindi, stnCodeT, stnNameT, stnNameTHindi}.
	 */
	public List<String[]> CheckSavedStation(String stnCode, String stnCodeT) {
		List<String[]> list = new ArrayList<String[]>();
		Cursor c = getReadableDatabase().query(TABLE_STATION,
				new String[] { "stnCode", "stnName", "stnNameHindi", "stnCodeT", "stnNameT", "stnNameTHindi" },
				"stnCode=? AND stnCodeT=?", new String[] { stnCode, stnCodeT }, null, null, "_id");
		while (c.moveToNext()) {
			list.add(new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5) });
		}
		c.close();
		return list;
	}

	/**
	 * One Train per favourite: TrainName is "Name - CODE", followed by ",ToName - TOCODE" when there
	 * is a to-station; TrainHindiName is the same with the Hindi names.
	 */
	public ArrayList<Train> getFavStations() {
		ArrayList<Train> list = new ArrayList<Train>();
		Cursor c = getReadableDatabase().query(TABLE_STATION,
				new String[] { "stnCode", "stnName", "stnNameHindi", "stnCodeT", "stnNameT", "stnNameTHindi" },
				null, null, null, null, "_id");
		while (c.moveToNext()) {
			// Example: a row NDLS, "New Delhi", ..., MMCT, "Mumbai Central" gives "New Delhi -
			// NDLS,Mumbai Central - MMCT"; the Hindi text uses the Hindi names with the same
			// codes.
			String name = c.getString(1) + " - " + c.getString(0);
			String nameHindi = c.getString(2) + " - " + c.getString(0);
			String codeT = c.getString(3);
			// Null or empty means a single-station favourite with no to-part.
			if (codeT != null && !codeT.equals("")) {
				name = name + "," + c.getString(4) + " - " + codeT;
				nameHindi = nameHindi + "," + c.getString(5) + " - " + codeT;
			}
			// Only the two name fields are filled; the train number and dates are left unset.
			Train trn = new Train();
			trn.setTrainName(name);
			trn.setTrainHindiName(nameHindi);
			list.add(trn);
		}
		c.close();
		return list;
	}

	/**
	 * Each Station names its stations as "Name\nCODE" (to-station "" when there is none); the row
	 * with those two codes is deleted.
	 */
	public void deleteFavStations(ArrayList<Station> stns) {
		for (Station stn : stns) {
			String name = stn.getStationName();
			String nameT = stn.getToStationName();
			// The code is the text after the last newline: "New Delhi\nNDLS" has the newline at
			// index 9, giving "NDLS". With no newline, lastIndexOf gives -1, so the whole trimmed
			// string is used and an empty to-name gives "".
			String stnCode = name.substring(name.lastIndexOf("\n") + 1).trim();
			String stnCodeT = nameT.substring(nameT.lastIndexOf("\n") + 1).trim();
			// Deletes every row with this pair, duplicates included, matching on the codes only.
			getWritableDatabase().delete(TABLE_STATION, "stnCode=? AND stnCodeT=?", new String[] { stnCode, stnCodeT });
		}
	}

	// ---- Recent station pairs (trains between stations) ----

	public ArrayList<Station> getSavedTBS() {
		return readTBS(null, null);
	}

	public ArrayList<Station> CheckTBS(Station from, Station to) {
		// The to-code is the second Station's own station code, not a to-station field, and every
		// saved row for the pair is returned.
		return readTBS("fCode=? AND tCode=?", new String[] { from.getStationCode(), to.getStationCode() });
	}

	public void SaveTBS(String fCode, String fName, String fNameHindi, String tCode, String tName, String tNameHindi) {
		ContentValues values = new ContentValues();
		values.put("fCode", fCode);
		values.put("fName", fName);
		values.put("fNameHindi", fNameHindi);
		values.put("tCode", tCode);
		values.put("tName", tName);
		values.put("tNameHindi", tNameHindi);
		getWritableDatabase().insert(TABLE_TBS, null, values);
	}

	/** Deletes by the pair's two codes only. */
	public void deleteFromTBS(Station pair) {
		// Unlike CheckTBS, both codes come from one Station: its station code and its to-station
		// code.
		getWritableDatabase().delete(TABLE_TBS, "fCode=? AND tCode=?",
				new String[] { pair.getStationCode(), pair.getToStationCode() });
	}

	private ArrayList<Station> readTBS(String where, String[] args) {
		ArrayList<Station> list = new ArrayList<Station>();
		Cursor c = getReadableDatabase().query(TABLE_TBS,
				new String[] { "fCode", "fName", "fNameHindi", "tCode", "tName", "tNameHindi" },
				where, args, null, null, "_id");
		while (c.moveToNext()) {
			Station stn = new Station();
			stn.setStationCode(c.getString(0));
			stn.setStationName(c.getString(1));
			stn.setStationHindiName(c.getString(2));
			// The destination goes in the same Station's to-station fields, so one object holds
			// the pair.
			stn.setToStationCode(c.getString(3));
			stn.setToStationName(c.getString(4));
			stn.setToStationHindiName(c.getString(5));
			list.add(stn);
		}
		c.close();
		return list;
	}

	// ---- The map's route cache, kept by DataBaseHelper ----

	/** The cached route of this run (see DataBaseHelper.SaveRouteFull); empty when none. */
	public ArrayList<String> CheckTrainRouteFull(String trnNo, String startDate) {
		// Opened on each call; if the station database does not exist yet, this first open creates
		// it and loads the station list. The finally block closes it even when the query throws.
		DataBaseHelper stnDb = new DataBaseHelper(context);
		try {
			return stnDb.getSavedRouteFull(trnNo, startDate);
		} finally {
			stnDb.close();
		}
	}
}
