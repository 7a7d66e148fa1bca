/*
 * Checks MappeActivity opened from the radar menu near Milano, reading marker titles from the map
 * fragment's GoogleMap. The test switches between the two report layers and compares the users
 * each one marks.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import it.zenladex.AppTest;
import it.zenladex.R;

public class MappeActivityTest extends AppTest {

	/** The titles (users) of the markers on the map, once the reports are loaded. */
	static List<String> markers(MappeActivity map) {
		GoogleMap m = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
		// Stops waiting on markers or on a message dialog, so an error ends the wait early.
		waitFor(() -> !m.markers.isEmpty() || messageShown());
		List<String> l = new ArrayList<String>();
		for (MarkerOptions o : m.markers)
			l.add(o.getTitle());
		return l;
	}

	@Test
	public void menuRadarShowsNearbyReportsOnTwoLayers() {
		setLocation(45.4642, 9.19);
		MappeActivity map = open(click(live("Milano"), R.id.imgRadar, 0), MappeActivity.class);
		assertEquals("[Mario, Giulia, Paolo]", markers(map).toString());
		// rlUmore switches to the mood layer, which marks two of the three users.
		map.findViewById(R.id.rlUmore).performClick();
		assertEquals("[Mario, Giulia]", markers(map).toString());
		map.findViewById(R.id.rlTempo).performClick();
		assertEquals(3, markers(map).size());
	}
}
