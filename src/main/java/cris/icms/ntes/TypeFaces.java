package cris.icms.ntes;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads a font from the assets once and hands the same Typeface out again.
 */
public class TypeFaces {

	private static final HashMap<String, Typeface> cache = new HashMap<>();

	public static Typeface getTypeFace(Context context, String assetPath) {
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
			}
			return cache.get(assetPath);
		}
	}
}
