/*
 * Runs Robolectric tests on the average-delay screen and the route maps, against the backend that
 * StandInBackend starts at a fixed time before each test and stops after it. One test opens a
 * train's full running, follows the average-delay link and checks the rows, the colour reset when
 * a view is recycled, and a lookup of a second train. Another points the service URL at a local
 * HTTPS server that answers 503 and expects the error toast. The map test checks markers and
 * polylines against DataBaseHelper coordinates, toggles the legend, then opens the other map
 * choice with the backend stopped, so the route must come from the cache.
 */
package cris.icms.ntes;

import static cris.icms.ntes.Screens.click;
import static cris.icms.ntes.Screens.fullRunning;
import static cris.icms.ntes.Screens.row;
import static cris.icms.ntes.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AvgDelayMapTest {

	private GoogleMap map;

	@Before
	public void setUp() throws Exception {
		StandInBackend.start(LocalDateTime.of(2025, 3, 12, 3, 0));
	}

	@After
	public void tearDown() {
		// Stopping here is harmless even when a test has already stopped the backend itself, as
		// the map test does.
		StandInBackend.stop();
	}

	@Test
	public void averageDelayPerStop() throws Exception {
		FullRunningActivity run = fullRunning("12302", "11-Mar-2025");
		click(run.findViewById(android.R.id.content), run.getString(R.string.title_avg_delay));
		Intent intent = shadowOf(run).getNextStartedActivity();
		assertEquals("12302", intent.getStringExtra("trainNo"));
		AvgDelayActivity a = Robolectric.buildActivity(AvgDelayActivity.class, intent).setup().get();
		// The screen loads in the background, so the check waits until the result layout is made
		// visible.
		assertTrue(StandInBackend.waitFor(() -> a.resLay.getVisibility() == View.VISIBLE));
		assertEquals("HOWRAH RAJDHANI EXPRESS", text(a.resLay, R.id.tname));
		RecyclerView list = a.recyclerView;
		assertEquals(6, list.getAdapter().getItemCount());
		View ndls = row(list, 0);
		assertEquals("NDLS", text(ndls, R.id.tvStnCode));
		assertEquals(a.getString(R.string.on_time), text(ndls, R.id.tvDep));
		assertEquals(a.getColor(R.color.dark_green), ((TextView) ndls.findViewById(R.id.tvDep)).getCurrentTextColor());
		// the on-time row's view recycled for a delayed stop turns red again
		AvgDelayAdapter adapter = (AvgDelayAdapter) list.getAdapter();
		// A fresh holder is bound first to the on-time row and then to a delayed one; red here
		// shows that binding sets the colour each time instead of keeping the green from before.
		AvgDelayAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
		adapter.onBindViewHolder(holder, 0);
		adapter.onBindViewHolder(holder, 1);
		assertEquals(a.getColor(R.color.RED), holder.tvdeldep.getCurrentTextColor());
		View hwh = row(list, 5);
		assertEquals("00:27", text(hwh, R.id.tvArr));

		((TextView) a.findViewById(R.id.trainNo)).setText("12952");
		click(a.findViewById(android.R.id.content), a.getString(R.string.running_show));
		assertTrue(StandInBackend.waitFor(() -> text(a.resLay, R.id.tnum).equals("12952")));
		assertEquals("BCT", text(row(list, 5), R.id.tvStnCode));
	}

	@Test
	public void averageDelayServerErrorIsShown() throws Exception {
		// Port 0 lets the system pick a free port, and the localhost TLS setup lets the HTTPS
		// handshake succeed, so the only failure is the 503.
		HttpsServer down = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		down.setHttpsConfigurator(new HttpsConfigurator(BackendServer.localhostTls()));
		down.createContext("/", ex -> {
			// The request body is read before replying, and -1 sends the 503 with no body, so the
			// app gets no data at all.
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		down.start();
		try {
			// A non-empty "appUrl" preference takes the place of the default service URL in
			// Utility.callRESTAPIWebService; commit writes it before the activity is built.
			RuntimeEnvironment.getApplication().getSharedPreferences("ask_prefs", Context.MODE_PRIVATE).edit()
					.putString("appUrl", "https://localhost:" + down.getAddress().getPort() + "/").commit();
			AvgDelayActivity a = Robolectric.buildActivity(AvgDelayActivity.class, new Intent().putExtra("trainNo", "12302")).setup().get();
			assertTrue(StandInBackend.waitFor(() -> ShadowToast.getLatestToast() != null));
			assertEquals(a.getString(R.string.some_problem_try_later), ShadowToast.getTextOfLatestToast());
			// After the failure the result layout must stay hidden, with only the toast shown.
			assertEquals(View.GONE, a.resLay.getVisibility());
		} finally {
			// The server is stopped even when an assertion fails, so its port is not left open for
			// later tests.
			down.stop(0);
		}
	}

	/**
	 * The field is cleared first so a map from an earlier call is never returned; getMapAsync's
	 * callback fills it, and the wait covers its delivery.
	 */
	private GoogleMap mapOf(OnMapsActivity m) throws Exception {
		map = null;
		((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> map = g);
		StandInBackend.waitFor(() -> map != null);
		return map;
	}

	/**
	 * Coordinates are stored as strings, so they are parsed to build the LatLng that the map calls
	 * return.
	 */
	private static LatLng at(DataBaseHelper db, String code) {
		Station s = db.getStnLatLong(code);
		return new LatLng(Double.parseDouble(s.getLatitude()), Double.parseDouble(s.getLongitude()));
	}

	@Test
	public void mapShowsTheRunAndCachesItsRoute() throws Exception {
		FullRunningActivity run = fullRunning("12302", "11-Mar-2025");
		shadowOf(run).clickMenuItem(R.id.show_map);
		Intent intent = shadowOf(run).getNextStartedActivity();
		assertEquals(OnMapsActivity.class.getName(), intent.getComponent().getClassName());
		OnMapsActivity m = Robolectric.buildActivity(OnMapsActivity.class, intent).setup().get();
		GoogleMap g = mapOf(m);
		// Two polylines are expected: one for the part already run and one for the rest of the
		// route.
		assertTrue(StandInBackend.waitFor(() -> g.getPolylines().size() == 2));

		DataBaseHelper db = new DataBaseHelper(m);
		List<LatLng> markers = new ArrayList<>();
		for (Marker k : g.getMarkers())
			markers.add(k.getPosition());
		// stops between the ends, then source, destination and the current position (DDU)
		assertEquals(Arrays.asList(at(db, "CNB"), at(db, "PRYJ"), at(db, "DDU"), at(db, "ASN"), at(db, "NDLS"),
				at(db, "HWH"), at(db, "DDU")), markers);
		// The first line runs from the source to the current stop, DDU, and the second from DDU
		// on, so the two lines share that point.
		assertEquals(Arrays.asList(at(db, "NDLS"), at(db, "CNB"), at(db, "PRYJ"), at(db, "DDU")), g.getPolylines().get(0).getPoints());
		assertEquals(Arrays.asList(at(db, "DDU"), at(db, "ASN"), at(db, "HWH")), g.getPolylines().get(1).getPoints());

		View legend = m.findViewById(R.id.legend_lay);
		// The expected state is taken from the current one, so the check holds whether the legend
		// starts shown or hidden.
		int shown = legend.getVisibility();
		m.findViewById(R.id.mapinfo).performClick();
		assertEquals(shown == View.VISIBLE ? View.GONE : View.VISIBLE, legend.getVisibility());

		// the other map choice, opened with the server gone: the route comes from the cache
		run.getSharedPreferences("MAP_NAME", Context.MODE_PRIVATE).edit().putString("MAP", "B").commit();
		FullRunningActivity again = fullRunning("12302", "11-Mar-2025");
		shadowOf(again).clickMenuItem(R.id.show_map);
		intent = shadowOf(again).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		// The backend is stopped before MapActivity is built, so the route can only come from the
		// cache, and no toast may appear.
		StandInBackend.stop();
		MapActivity cached = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		GoogleMap g2 = mapOf(cached);
		assertEquals(2, g2.getPolylines().size());
		assertEquals(g.getPolylines().get(0).getPoints(), g2.getPolylines().get(0).getPoints());
		assertNull(ShadowToast.getLatestToast());
	}
}
