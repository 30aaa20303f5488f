package cris.icms.ntes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class NtesActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void restoreRemoteValues() throws Exception {
		remoteValues().setProperty("force_update_current_version_code", "1");
		remoteValues().setProperty("force_update_required", "false");
	}

	private static Properties remoteValues() throws Exception {
		Field values = FirebaseRemoteConfig.class.getDeclaredField("values");
		values.setAccessible(true);
		return (Properties) values.get(FirebaseRemoteConfig.getInstance());
	}

	@Test
	public void eachEntryStartsItsScreen() {
		NtesActivity activity = Robolectric.buildActivity(NtesActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.home_list);
		assertEquals(NtesActivity.ENTRY_SCREENS.length, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.performItemClick(null, i, i);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(NtesActivity.ENTRY_SCREENS[i].getName(), started.getComponent().getClassName());
		}
		assertEquals(context.getString(R.string.home_spot_train), list.getAdapter().getItem(0));
	}

	@Test
	public void languageMenuSwitchesLocaleAndBack() {
		NtesActivity activity = Robolectric.buildActivity(NtesActivity.class).setup().get();
		assertEquals("en", activity.getString(R.string.locale));
		shadowOf(activity).clickMenuItem(R.id.action_hindi);
		NtesActivity hindi = Robolectric.buildActivity(NtesActivity.class).setup().get();
		assertEquals("hi", hindi.getString(R.string.locale));
		shadowOf(hindi).clickMenuItem(R.id.action_english);
		assertEquals("en", Robolectric.buildActivity(NtesActivity.class).setup().get().getString(R.string.locale));
	}

	@Test
	public void darkModeIsStoredAndApplied() {
		NtesActivity activity = Robolectric.buildActivity(NtesActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.action_dark_mode);
		assertTrue(context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("dark_mode", false));
		Robolectric.buildActivity(NtesActivity.class).setup();
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
	}

	@Test
	public void remoteSettingsReachTheApp() throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildActivity(NtesActivity.class).setup();
		assertEquals("https://localhost:18443/NTES/mob",
				context.getSharedPreferences("ask_prefs", Context.MODE_PRIVATE).getString("appUrl", ""));
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

		remoteValues().setProperty("force_update_current_version_code", "2");
		remoteValues().setProperty("force_update_required", "true");
		Robolectric.buildActivity(NtesActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
	}
}
