/*
 * Drives the one-contact widgets end to end under Robolectric. place creates a widget in the
 * shadow AppWidgetManager, fills in name, phone and name display on its configure screen and
 * saves. assertPlaced then reads back the stored WidgetModel and the bitmap the widget shows.
 * Other tests check that Back stores nothing, that an update broadcast redraws a cleared image,
 * and that a tap starts the activity for the stored action. State passes between steps only
 * through PersistenceHandler and the widget's views.
 */
package cz.jalsalin.android.quickcalllite;

import static cz.jalsalin.android.quickcalllite.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import cz.jalsalin.android.quickcalllite.model.WidgetModel;
import cz.jalsalin.android.quickcalllite.persist.PersistenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OneContactWidgetTest {

	/** Places a widget: name, phone and "name below" set on its configure screen, then Save. */
	private int place(Class<?> provider, Class<? extends Activity> configure) {
		// The id must exist in the shadow manager before configure, since the result intent and
		// the later getViewFor lookups use it.
		int id = createWidget(provider, R.layout.main_widget);
		Activity activity = configure(configure, id);
		((EditText) activity.findViewById(R.id.configure_name)).setText("Ann");
		((EditText) activity.findViewById(R.id.configure_phone)).setText("+420123");
		((Spinner) activity.findViewById(R.id.configure_name_display)).setSelection(WidgetModel.NAME_DISPLAY_BELOW);
		// Runs the spinner's selection callback so the name display choice is in place before Save
		// is pressed.
		idle();
		click(activity, R.id.configure_save);

		ShadowActivity shadow = shadowOf(activity);
		// This is the result a launcher reads: the activity finishes with RESULT_OK and echoes the
		// same widget id in EXTRA_APPWIDGET_ID.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		return id;
	}

	private void assertPlaced(int id, int type, int sizeDp) {
		WidgetModel saved = PersistenceHandler.loadWidget(app(), id);
		assertEquals("Ann", saved.getName());
		assertEquals("+420123", saved.getPhone());
		assertEquals(type, saved.getType());
		assertEquals(WidgetModel.NAME_DISPLAY_BELOW, saved.getNameDisplay());
		// The width is compared in pixels converted from the dp size, and the shown pixels must
		// equal a fresh render of the saved model.
		Bitmap drawn = widgetBitmap(id, R.id.widget_contact);
		assertEquals(Tools.DipToPixels(app(), sizeDp), drawn.getWidth());
		assertTrue(drawn.sameAs(Tools.getImage(app(), saved)));
	}

	@Test
	public void placing1x1SavesAndDrawsTheWidget() {
		int id = place(QuickWidget.class, WidgetConfigureActivity.class);
		assertPlaced(id, WidgetModel.WIDGET_TYPE_1X1, WidgetModel.WIDGET_SIZE_FULL);
	}

	@Test
	public void placing2x2SavesAndDrawsTheLargerWidget() {
		int id = place(QuickWidget2x2.class, WidgetConfigureActivity2x2.class);
		assertPlaced(id, WidgetModel.WIDGET_TYPE_2X2, WidgetModel.WIDGET_SIZE_FULL_2_2);
	}

	@Test
	public void backLeavesTheResultCanceled() {
		int id = createWidget(QuickWidget.class, R.layout.main_widget);
		Activity activity = configure(WidgetConfigureActivity.class, id);
		activity.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		// Back saved nothing, so loading this id falls back to the default empty name.
		assertEquals("", PersistenceHandler.loadWidget(app(), id).getName());
	}

	@Test
	public void hostUpdateRedrawsWhatWasSaved() {
		int small = place(QuickWidget.class, WidgetConfigureActivity.class);
		int large = place(QuickWidget2x2.class, WidgetConfigureActivity2x2.class);
		// The bitmaps are kept before the image views are cleared, so sameAs later compares each
		// redraw with what placing showed.
		Bitmap smallPlaced = widgetBitmap(small, R.id.widget_contact);
		Bitmap largePlaced = widgetBitmap(large, R.id.widget_contact);
		((ImageView) host().getViewFor(small).findViewById(R.id.widget_contact)).setImageBitmap(null);
		((ImageView) host().getViewFor(large).findViewById(R.id.widget_contact)).setImageBitmap(null);

		// Each provider receives only its own widget id, and the broadcast is handed to onReceive
		// directly.
		sendUpdate(new QuickWidget(), small);
		sendUpdate(new QuickWidget2x2(), large);

		assertTrue(smallPlaced.sameAs(widgetBitmap(small, R.id.widget_contact)));
		assertTrue(largePlaced.sameAs(widgetBitmap(large, R.id.widget_contact)));
	}

	@Test
	public void tappingThePlacedWidgetRunsTheStoredAction() {
		int small = place(QuickWidget.class, WidgetConfigureActivity.class);
		int large = place(QuickWidget2x2.class, WidgetConfigureActivity2x2.class);
		assertEquals("android.intent.action.CALL tel:+420123", tap(small, R.id.widget_contact));
		assertEquals("android.intent.action.CALL tel:+420123", tap(large, R.id.widget_contact));

		// The action is changed only by saving the model again, and the next tap follows it, so
		// the click path uses the stored model rather than what was set at placement.
		WidgetModel stored = PersistenceHandler.loadWidget(app(), small);
		stored.setAction(WidgetModel.ACTION_SMS);
		PersistenceHandler.saveWidget(app(), stored);
		assertEquals("android.intent.action.SENDTO smsto:+420123", tap(small, R.id.widget_contact));

		stored.setAction(WidgetModel.ACTION_CONTACT);
		// CONTACT builds its contact URI from the contact id 42, while BADGE uses the lookup key
		// instead.
		stored.setContactId(42);
		PersistenceHandler.saveWidget(app(), stored);
		assertEquals("android.intent.action.VIEW content://com.android.contacts/contacts/42", tap(small, R.id.widget_contact));

		stored.setAction(WidgetModel.ACTION_BADGE);
		stored.setLookupKey("ann-key");
		PersistenceHandler.saveWidget(app(), stored);
		assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT + " content://com.android.contacts/contacts/lookup/ann-key",
				tap(small, R.id.widget_contact));
	}
}
