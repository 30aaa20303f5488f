package cris.icms.ntes;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads a text resource from the class path.
 */
public class BundleUtility {

	/** The text of the resource named like a class ("a.b.Name" is a/b/Name), or "" when there is none. */
	public static String getFile(String name) {
		InputStream in = BundleUtility.class.getClassLoader().getResourceAsStream(name.replace('.', '/'));
		if (in == null)
			return "";
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
}
