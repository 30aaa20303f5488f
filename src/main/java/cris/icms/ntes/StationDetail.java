package cris.icms.ntes;

/**
 * A station of the station master, as DataBaseHelper.getStnDetail returns it: code, English and
 * Hindi name, latitude and longitude. It adds nothing to Station; some callers read it as one.
 */
public class StationDetail extends Station {
}
