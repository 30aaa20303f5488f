package cris.icms.ntes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/** Test helper: runs the backend stand-in for a test, points the app at it, and waits for tasks. */
final class StandInBackend {

	private StandInBackend() {
	}

	/** starts the stand-in on a free port with its clock at now and stores its url as the app's appUrl */
	static void start(LocalDateTime now) throws Exception {
		BackendServer.start(0);
		BackendServer.setNow(now);
		RuntimeEnvironment.getApplication().getSharedPreferences("ask_prefs", Context.MODE_PRIVATE)
				.edit().putString("appUrl", BackendServer.url()).commit();
	}

	static void stop() {
		BackendServer.setNow(null);
		BackendServer.stop();
	}

	/** runs the main looper until the condition holds (background tasks finish on their own threads) */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(25);
		}
		return false;
	}
}
