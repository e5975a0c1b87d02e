/*
 * Runs Main's preference screen under Robolectric. It checks that the dialog preference and the
 * activity preference each open the picker on the saved colour and save only on Ok, and that the
 * source code entry opens a web page. Each preference click idles the main looper, so the dialog
 * or started activity exists before it is inspected.
 */
package afzkl.development.mColorPicker;

import static cz.jalsalin.android.quickcalllite.WidgetHost.pickColor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Differs from both starting colours, white for the dialog and black for the activity, so a
	 * saved value cannot be mistaken for a default.
	 */
	private static final int CHOSEN = 0x80ff8000;

	private final Main main = Robolectric.buildActivity(Main.class).setup().get();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);

	private void click(String key) {
		main.findPreference(key).performClick(main.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int shownColor() {
		return ((ColorPickerDialog) ShadowDialog.getLatestDialog()).getColor();
	}

	@Test
	public void dialogPicksFromTheSavedColourAndSavesOnOk() {
		click("dialog");
		assertEquals(Color.WHITE, shownColor());
		// Cancel leaves the key unset; the following pick with no button argument saves CHOSEN,
		// and the reopened dialog then shows it.
		pickColor(CHOSEN, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prefs.contains("dialog"));

		click("dialog");
		pickColor(CHOSEN);
		assertEquals(CHOSEN, prefs.getInt("dialog", 0));
		click("dialog");
		assertEquals(CHOSEN, shownColor());
	}

	/** Starts the picker activity as Main asks; pressing Ok or Cancel returns its result to Main. */
	private Intent pickInActivity(int button) {
		click("activity");
		// Main's request carries the colour extra the picker starts from, and the method returns
		// it so callers can read that extra.
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(ColorPickerActivity.class, request.intent).setup().get();
		pickColor(CHOSEN, button);
		assertTrue(picker.isFinishing());
		// The result is handed back by hand, because the two activities are built separately and
		// not on one activity stack.
		shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return request.intent;
	}

	@Test
	public void activityPicksFromTheSavedColourAndSavesItsResult() {
		// With nothing saved Main asks for black. After Ok saves CHOSEN, the next request starts
		// from CHOSEN and a Cancel keeps it.
		assertEquals(Color.BLACK, pickInActivity(AlertDialog.BUTTON_NEGATIVE).getIntExtra("color", 0));
		assertFalse(prefs.contains("activity"));

		pickInActivity(AlertDialog.BUTTON_POSITIVE);
		assertEquals(CHOSEN, prefs.getInt("activity", 0));
		assertEquals(CHOSEN, pickInActivity(AlertDialog.BUTTON_NEGATIVE).getIntExtra("color", 0));
		assertEquals(CHOSEN, prefs.getInt("activity", 0));
	}

	@Test
	public void sourceCodeOpensTheProjectPage() {
		click("source_code");
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://code.google.com/p/color-picker-view/", page.getAction() + " " + page.getData());
	}
}
