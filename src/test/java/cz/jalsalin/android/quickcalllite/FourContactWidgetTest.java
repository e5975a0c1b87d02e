/*
 * Places the two four-contact widgets, 1x4 and small 2x2, through their configure screens. The
 * first two slots get different contacts and actions, and select all switches the screen to the
 * shared multi-contact background. Save stores one model per slot plus the background settings.
 * The tests compare each drawn slot with Tools.getImage of its saved model, check the redraw from
 * storage after a host update, and map slot taps to their actions. Slot arrays are indexed 0 to 3,
 * while stored slots are numbered 1 to 4.
 */
package cz.jalsalin.android.quickcalllite;

import static cz.jalsalin.android.quickcalllite.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import afzkl.development.mColorPicker.ColorPickerDialog;
import cz.jalsalin.android.quickcalllite.model.MultiContactModel;
import cz.jalsalin.android.quickcalllite.model.WidgetModel;
import cz.jalsalin.android.quickcalllite.persist.PersistenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FourContactWidgetTest {

	private static final int[] SLOTS = { R.id.widget_contact1, R.id.widget_contact2, R.id.widget_contact3, R.id.widget_contact4 };
	private static final int[] HIGHLIGHTINGS = { R.id.widget_preview_highlighting1, R.id.widget_preview_highlighting2,
			R.id.widget_preview_highlighting3, R.id.widget_preview_highlighting4 };
	/**
	 * Opaque, so the centre pixel read back can equal it exactly.
	 */
	private static final int BACKGROUND = Color.rgb(200, 40, 40);

	private static void tapPreview(Activity activity, int slot) {
		int[] previews = { R.id.widget_preview_fragment1, R.id.widget_preview_fragment2, R.id.widget_preview_fragment3,
				R.id.widget_preview_fragment4 };
		((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(previews[slot]).getView().performClick();
		idle();
	}

	private static void setText(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	/**
	 * Slot 1: Ann, 111, name below, call. Slot 2: 222, SMS. Then select all and a red multi
	 * background.
	 */
	private static void configureTwoSlots(Activity activity) {
		// The first slot is the one being edited when the screen opens.
		setText(activity, R.id.configure_name, "Ann");
		setText(activity, R.id.configure_phone, "111");
		((Spinner) activity.findViewById(R.id.configure_name_display)).setSelection(WidgetModel.NAME_DISPLAY_BELOW);
		idle();

		// Tapping the second preview switches the fields to that slot's empty model, with a blank
		// name and no name display.
		tapPreview(activity, 1);
		assertEquals("", ((EditText) activity.findViewById(R.id.configure_name)).getText().toString());
		assertEquals(WidgetModel.NAME_DISPLAY_NONE, ((Spinner) activity.findViewById(R.id.configure_name_display)).getSelectedItemPosition());
		setText(activity, R.id.configure_phone, "222");
		((Spinner) activity.findViewById(R.id.configure_action)).setSelection(WidgetModel.ACTION_SMS);
		idle();

		// The multi-contact controls stay hidden until select all, which then hides the
		// single-contact controls.
		assertEquals(View.GONE, activity.findViewById(R.id.configure_multi_contact_layout).getVisibility());
		shadowOf(activity).clickMenuItem(R.id.menu_select_all);
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.configure_multi_contact_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.configure_contact_layout).getVisibility());
		// Turns the multi background on and picks BACKGROUND. The reopened picker must show it,
		// and a Cancel with black must keep it.
		click(activity, R.id.configure_multi_background_shown);
		click(activity, R.id.configure_pick_multi_background_color);
		pickColor(BACKGROUND);
		click(activity, R.id.configure_pick_multi_background_color);
		assertEquals(BACKGROUND, ((ColorPickerDialog) ShadowDialog.getLatestDialog()).getColor());
		pickColor(Color.BLACK, AlertDialog.BUTTON_NEGATIVE);
		ImageView preview = (ImageView) activity.findViewById(R.id.widget_preview_multi_background);
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertCentre(BACKGROUND, bitmap(activity.getWindow().getDecorView(), R.id.widget_preview_multi_background));
	}

	private static void assertCentre(int color, Bitmap bitmap) {
		// getPixel returns ARGB, so only an opaque pixel of the same colour passes.
		assertEquals(color, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
	}

	/** Each slot drawn from its own saved model, and the multi background drawn. */
	private static void assertDrawn(int id, int type) {
		for (int slot = 0; slot < 4; slot++) {
			// Stored slots are numbered from 1, hence slot + 1; each drawn slot must equal the
			// image built from its saved model.
			WidgetModel saved = PersistenceHandler.loadWidget(app(), id, slot + 1);
			assertTrue(widgetBitmap(id, SLOTS[slot]).sameAs(Tools.getImage(app(), saved)));
		}
		// Slots 1 and 2 hold different contacts and actions, so equal images would mean one image
		// was drawn into both.
		assertFalse(widgetBitmap(id, SLOTS[0]).sameAs(widgetBitmap(id, SLOTS[1])));
		assertCentre(BACKGROUND, widgetBitmap(id, R.id.widget_background));
		// The widget type selects which stored multi-contact settings are read back.
		MultiContactModel multi = PersistenceHandler.loadMultiContact(app(), id, type);
		assertTrue(multi.isMultiBackgroundShown());
		assertEquals(BACKGROUND, multi.getMultiBackgroundColor());
	}

	private static int place(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> configure) {
		int id = createWidget(provider, layout);
		Activity activity = configure(configure, id);
		configureTwoSlots(activity);
		click(activity, R.id.configure_save);
		// The configure activity must return RESULT_OK with the widget id, which a launcher needs
		// before it keeps the widget.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		WidgetModel first = PersistenceHandler.loadWidget(app(), id, 1);
		WidgetModel second = PersistenceHandler.loadWidget(app(), id, 2);
		// Action 0 is call and 1 is SMS; slot 2 was given no name.
		assertEquals("Ann|111|0", first.getName() + "|" + first.getPhone() + "|" + first.getAction());
		assertEquals("|222|1", second.getName() + "|" + second.getPhone() + "|" + second.getAction());
		return id;
	}

	@Test
	public void placing1x4DrawsEachSlotAndTheBackground() {
		int id = place(QuickWidget1x4.class, R.layout.main_widget_1_4, WidgetConfigureActivity1x4.class);
		assertDrawn(id, WidgetModel.WIDGET_TYPE_1X4);
	}

	@Test
	public void placing2x2FourContactsDrawsEachSlotAndTheBackground() {
		int id = place(QuickWidget2x2Small.class, R.layout.main_widget_2_2, WidgetConfigureActivity2x2Small.class);
		assertDrawn(id, WidgetModel.WIDGET_TYPE_2X2S);
	}

	@Test
	public void tappingAPreviewHighlightsOnlyThatSlot() {
		// The 1x4 screen marks the tapped slot by showing its highlighting view. The small 2x2
		// screen colours that slot with HIGHLIGHT_COLOR and leaves the others transparent.
		Activity strip = configure(WidgetConfigureActivity1x4.class, createWidget(QuickWidget1x4.class, R.layout.main_widget_1_4));
		tapPreview(strip, 2);
		for (int slot = 0; slot < 4; slot++) {
			assertEquals(slot == 2 ? View.VISIBLE : View.GONE, strip.findViewById(HIGHLIGHTINGS[slot]).getVisibility());
		}
		Activity square = configure(WidgetConfigureActivity2x2Small.class, createWidget(QuickWidget2x2Small.class, R.layout.main_widget_2_2));
		tapPreview(square, 3);
		for (int slot = 0; slot < 4; slot++) {
			int expected = slot == 3 ? WidgetConfigureActivity2x2Small.HIGHLIGHT_COLOR : Color.TRANSPARENT;
			assertEquals(expected, ((ColorDrawable) square.findViewById(HIGHLIGHTINGS[slot]).getBackground()).getColor());
		}
	}

	@Test
	public void hostUpdateRedrawsTheSavedSlotsAndBackground() {
		int strip = place(QuickWidget1x4.class, R.layout.main_widget_1_4, WidgetConfigureActivity1x4.class);
		int square = place(QuickWidget2x2Small.class, R.layout.main_widget_2_2, WidgetConfigureActivity2x2Small.class);
		for (int id : new int[] { strip, square }) {
			// Clearing the slot and background images first means only the update broadcast can
			// have redrawn them.
			for (int view : new int[] { R.id.widget_contact1, R.id.widget_contact2, R.id.widget_background }) {
				((ImageView) host().getViewFor(id).findViewById(view)).setImageBitmap(null);
			}
		}

		sendUpdate(new QuickWidget1x4(), strip);
		sendUpdate(new QuickWidget2x2Small(), square);

		assertDrawn(strip, WidgetModel.WIDGET_TYPE_1X4);
		assertDrawn(square, WidgetModel.WIDGET_TYPE_2X2S);
	}

	@Test
	public void tappingAPlacedSlotRunsThatSlotsAction() {
		int strip = place(QuickWidget1x4.class, R.layout.main_widget_1_4, WidgetConfigureActivity1x4.class);
		int square = place(QuickWidget2x2Small.class, R.layout.main_widget_2_2, WidgetConfigureActivity2x2Small.class);
		for (int id : new int[] { strip, square }) {
			// On both widget types, a tap on slot 1 must call 111 and a tap on slot 2 must send an
			// SMS to 222.
			assertEquals("android.intent.action.CALL tel:111", tap(id, R.id.widget_contact1));
			assertEquals("android.intent.action.SENDTO smsto:222", tap(id, R.id.widget_contact2));
		}
	}
}
