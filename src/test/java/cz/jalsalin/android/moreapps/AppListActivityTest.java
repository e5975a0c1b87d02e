/*
 * Checks that the more apps list shows the apps whose ids arrive under KEY_APP_LIST, in that
 * order, with each row's name, description and icon, and that a tap opens the app's market page.
 * It also checks that MoreAppsHandler.getApps keeps order, drops unknown ids, keeps repeats and
 * returns all seven apps for null.
 */
package cz.jalsalin.android.moreapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

	private static String packages(List<App> apps) {
		StringBuilder out = new StringBuilder();
		for (App app : apps) {
			// Dropping the shared prefix keeps the expected strings short. Each name is followed
			// by a space and trim removes the last one, so an empty list gives an empty string.
			out.append(app.getPackageName().replace("com.example.android.", "")).append(' ');
		}
		return out.toString().trim();
	}

	private static AppListActivity start(ArrayList<Integer> ids) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class);
		// With no extra the activity falls back to the full list, seven rows as checked at the end
		// of the first test.
		if (ids != null) {
			intent.putIntegerArrayListExtra(AppListActivity.KEY_APP_LIST, ids);
		}
		return Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
	}

	@Test
	public void listShowsTheGivenAppsInOrderAndATapOpensTheStorePage() {
		// Row 0 comes from id 6, whose texts and icon are the ss resources, and row 2 from id 4,
		// the geotrain app.
		AppListActivity activity = start(new ArrayList<Integer>(Arrays.asList(6, 1, 4)));
		ListView list = activity.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(activity.getString(R.string.ss_name), ((TextView) row.findViewById(R.id.row_app_name)).getText().toString());
		assertEquals(activity.getString(R.string.ss_description), ((TextView) row.findViewById(R.id.row_app_description)).getText().toString());
		assertEquals(R.drawable.icon_ss, shadowOf(((ImageView) row.findViewById(R.id.row_app_icon)).getDrawable()).getCreatedFromResId());

		// The list must hold child views before performItemClick can click position 2.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(2);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.VIEW market://details?id=com.example.android.geotrain", store.getAction() + " " + store.getData());

		assertEquals(7, start(null).getListAdapter().getCount());
	}

	@Test
	public void getAppsKeepsTheOrderSkipsUnknownIdsAndRepeats() {
		MoreAppsHandler handler = new MoreAppsHandler(RuntimeEnvironment.getApplication());
		// Trace: 5,1 keeps its order, unknown 99 is dropped, 6,6 yields the same app twice, and
		// null yields all seven in the handler's own order.
		assertEquals("reddwarf entangledgame", packages(handler.getApps(Arrays.asList(5, 1))));
		assertEquals("sudoku", packages(handler.getApps(Arrays.asList(99, 2))));
		assertEquals("slitscan slitscan", packages(handler.getApps(Arrays.asList(6, 6))));
		assertEquals("entangledgame hashiwokakero sudoku reddwarf geotrain slitscan quickcalllite", packages(handler.getApps(null)));
	}
}
