/*
 * Checks, under Robolectric, the info dialog that each widget configure screen opens from its
 * menu. The dialog must show with its purchase section visible, close on Ok, and start the
 * expected activity from each link button. openInfo clicks the info menu item, runs the main
 * looper and takes the latest dialog. pressAndGetStarted builds on it to press one button and
 * report the next started intent as "action data".
 */
package cz.jalsalin.android.quickcalllite;

import static cz.jalsalin.android.quickcalllite.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cz.jalsalin.android.moreapps.AppListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InfoDialogTest {

	/**
	 * The menu click only queues work on the main thread, so idle must run before getLatestDialog;
	 * the assertion then confirms the dialog found is the one now showing.
	 */
	private static Dialog openInfo(Activity activity) {
		shadowOf(activity).clickMenuItem(R.id.menu_info);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Opens a new dialog on every call, so several calls in one test each press a button on a
	 * freshly shown dialog.
	 */
	private static String pressAndGetStarted(Activity activity, int button) {
		openInfo(activity).findViewById(button).performClick();
		idle();
		// getNextStartedActivity takes the oldest unread intent off the activity's queue, so each
		// call reads what its own click started, provided earlier intents were read.
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started.getAction() + " " + started.getData();
	}

	@Test
	public void infoOnEveryConfigureScreenShowsTheDialogAndOkClosesIt() {
		// All four configure screens are driven with widget id 1, and no widget is created for it
		// first.
		Class<?>[] screens = { WidgetConfigureActivity.class, WidgetConfigureActivity2x2.class, WidgetConfigureActivity1x4.class,
				WidgetConfigureActivity2x2Small.class };
		for (Class<?> screen : screens) {
			Dialog dialog = openInfo(configure(screen.asSubclass(Activity.class), 1));
			assertEquals(View.VISIBLE, dialog.findViewById(R.id.info_purchase_layout).getVisibility());
			dialog.findViewById(R.id.info_dialog_ok).performClick();
			idle();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void buttonsOpenTheirPages() {
		Activity activity = configure(WidgetConfigureActivity.class, 1);
		assertEquals("android.intent.action.VIEW market://details?id=com.example.android.quickcalllite",
				pressAndGetStarted(activity, R.id.info_rate_button));
		assertEquals("android.intent.action.VIEW market://details?id=com.example.android.quickcall",
				pressAndGetStarted(activity, R.id.info_purchase_button));
		assertEquals("android.intent.action.VIEW http://social.example/widget-page", pressAndGetStarted(activity, R.id.info_facebook));
		assertEquals("android.intent.action.VIEW https://profile.example/user/", pressAndGetStarted(activity, R.id.info_gplus));

		// The more-apps intent is checked by its target class and extras instead of action and
		// data, so pressAndGetStarted is not used here.
		openInfo(activity).findViewById(R.id.info_more_apps).performClick();
		Intent moreApps = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppListActivity.class.getName(), moreApps.getComponent().getClassName());
		// Arrays.toString compares the whole list, so both the ids and their order must match.
		assertEquals("[6, 1, 4, 3, 2, 5]", Arrays.toString(moreApps.getIntegerArrayListExtra(AppListActivity.KEY_APP_LIST).toArray()));
		assertNotNull(moreApps.getStringExtra(AppListActivity.KEY_TRACKER_ID));
	}
}
