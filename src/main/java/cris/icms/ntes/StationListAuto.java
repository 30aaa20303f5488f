/*
 * Splits the StationData text from BundleUtility.getFile on commas once at class load, trimming
 * each entry.
 */
package cris.icms.ntes;

public class StationListAuto {
	/*
	List of available stations
	*/
	public static String[] StationList = BundleUtility.getFile("cris.icms.ntes.StationData").split(",");

	static {
		for (int i = 0; i < StationList.length; i++) {
			StationList[i] = StationList[i].trim();
		}
	}
}
