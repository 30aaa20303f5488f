package cris.icms.ntes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The station master and the map's route cache in SQLite. The stations are loaded, when the
 * database is created, from the asset stations.txt: one station a line,
 * CODE|ENGLISH NAME|HINDI NAME|LATITUDE|LONGITUDE, lines starting with '#' skipped. Raise
 * DB_VERSION when that file changes, so the station table is loaded again.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ntes_stations.db";
	private static final int DB_VERSION = 1;
	private static final String STATION_FILE = "stations.txt";

	private static final String TABLE_STATION = "station";
	private static final String TABLE_ROUTE = "route_full";

	private Context context;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createStations(db);
		db.execSQL("CREATE TABLE " + TABLE_ROUTE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " trnNo TEXT, startDate TEXT, stn TEXT, saveDate TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATION);
		createStations(db);
	}

	private void createStations(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_STATION + " (code TEXT PRIMARY KEY, name TEXT, nameHindi TEXT,"
				+ " latitude TEXT, longitude TEXT)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(STATION_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().equals("") || line.startsWith("#"))
					continue;
				String[] cols = line.split("\\|", -1);
				ContentValues values = new ContentValues();
				values.put("code", cols[0].trim());
				values.put("name", cols[1].trim());
				values.put("nameHindi", cols[2].trim());
				values.put("latitude", cols[3].trim());
				values.put("longitude", cols[4].trim());
				db.insert(TABLE_STATION, null, values);
			}
			reader.close();
		} catch (IOException e) {
			throw new SQLException("Cannot read " + STATION_FILE, e);
		}
	}

	// ---- Station master ----

	/** The station with this code, or null for an unknown code. */
	public StationDetail getStnDetail(String code) {
		StationDetail stn = null;
		Cursor c = getReadableDatabase().query(TABLE_STATION,
				new String[] { "code", "name", "nameHindi", "latitude", "longitude" },
				"code=?", new String[] { code }, null, null, null);
		if (c.moveToFirst()) {
			stn = new StationDetail();
			fill(stn, c);
		}
		c.close();
		return stn;
	}

	/** All stations, by name. */
	public ArrayList<Station> getStationsAllPTT() {
		ArrayList<Station> list = new ArrayList<Station>();
		Cursor c = getReadableDatabase().query(TABLE_STATION,
				new String[] { "code", "name", "nameHindi", "latitude", "longitude" },
				null, null, null, null, "name");
		while (c.moveToNext()) {
			Station stn = new Station();
			fill(stn, c);
			list.add(stn);
		}
		c.close();
		return list;
	}

	/** The station with its latitude and longitude (decimal strings), or null for an unknown code. */
	public Station getStnLatLong(String code) {
		return getStnDetail(code);
	}

	private void fill(Station stn, Cursor c) {
		stn.setStationCode(c.getString(0));
		stn.setStationName(c.getString(1));
		stn.setStationHindiName(c.getString(2));
		stn.setLatitude(c.getString(3));
		stn.setLongitude(c.getString(4));
	}

	// ---- The map's route cache: the schedule entries ("x!CODE!...") of one run, in order ----

	public void SaveRouteFull(String trnNo, String startDate, ArrayList<String> route) {
		String today = today();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_ROUTE, "trnNo=? AND startDate=?", new String[] { trnNo, startDate });
			for (String stn : route) {
				ContentValues values = new ContentValues();
				values.put("trnNo", trnNo);
				values.put("startDate", startDate);
				values.put("stn", stn);
				values.put("saveDate", today);
				db.insert(TABLE_ROUTE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** What SaveRouteFull stored for this run, in the same order; empty when nothing is cached. */
	public ArrayList<String> getSavedRouteFull(String trnNo, String startDate) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = getReadableDatabase().query(TABLE_ROUTE, new String[] { "stn" },
				"trnNo=? AND startDate=?", new String[] { trnNo, startDate }, null, null, "_id");
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	/** Drops the routes cached before today. */
	public void deleteFromSaveRoute() {
		getWritableDatabase().delete(TABLE_ROUTE, "saveDate<?", new String[] { today() });
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
