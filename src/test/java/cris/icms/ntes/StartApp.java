/*
 * Runs the backend server on its default port, opens the home screen in a visible 1080x1920
 * window, prints its title, visible texts, home list entries and stored appUrl, and saves a PNG of
 * the screen. Unlike the other test classes it does not use StandInBackend, so no clock is set and
 * no appUrl is written here; the printed url is whatever the preferences already hold.
 */
package cris.icms.ntes;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.backend.BackendServer;

/**
 * The start command (README): runs the backend stand-in on its fixed port, opens the home screen,
 * prints the texts it shows and saves a screenshot to target/start.png. Runs only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer.start(BackendServer.DEFAULT_PORT);
		// The finally block stops the server even when a step fails, so the fixed port is freed.
		try {
			// visible() attaches the window, which the drawing below needs.
			NtesActivity activity = Robolectric.buildActivity(NtesActivity.class).setup().visible().get();
			View root = activity.getWindow().getDecorView();
			// Measuring and laying out by hand gives the decor view the same 1080x1920 size as the
			// bitmap it is drawn into.
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 1920);
			System.out.println("Title: " + activity.getTitle());
			printTexts(activity.findViewById(android.R.id.content));
			ListView list = activity.findViewById(R.id.home_list);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println("Entry: " + list.getAdapter().getItem(i));
			}
			System.out.println("Backend (ask_prefs/appUrl): "
					+ activity.getSharedPreferences("ask_prefs", android.content.Context.MODE_PRIVATE).getString("appUrl", ""));
			Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				// compress returns false when the PNG cannot be written, which fails the test.
				assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
			}
			System.out.println("Screenshot: target/start.png");
		} finally {
			BackendServer.stop();
		}
	}


	/**
	 * Walks depth first: a TextView is printed only when visible and not empty, a ListView is
	 * skipped because its entries are printed from the adapter, and a hidden group's children are
	 * still visited.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
