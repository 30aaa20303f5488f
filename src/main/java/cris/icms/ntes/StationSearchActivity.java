package cris.icms.ntes;

/**
 * The station search TimeTableActivity opens: the station picker under another name. It returns
 * the chosen Station as extra "STATION".
 */
public class StationSearchActivity extends SelectStationActivity {
}
