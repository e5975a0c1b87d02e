/*
 * Round-trip tests of PersistenceHandler against Robolectric's application context. fields
 * flattens every stored WidgetModel property into one "|"-joined line, so a single assertEquals
 * compares the saved and loaded models. changedModel moves every property away from its default,
 * so a field that is not saved or not loaded shows up as a mismatch. The tests cover a full round
 * trip, the defaults for an id never saved, and the separation of slots and multi-contact
 * settings.
 */
package cz.jalsalin.android.quickcalllite.persist;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;

import cz.jalsalin.android.quickcalllite.model.MultiContactModel;
import cz.jalsalin.android.quickcalllite.model.WidgetModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistenceHandlerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Every stored field of a model, in one line. */
	private static String fields(WidgetModel m) {
		// The order here must match the defaults string in anIdNeverSavedLoadsTheDefaults, so a
		// new field has to be added in both places.
		return m.getId() + "|" + m.getPosition() + "|" + m.getType() + "|" + m.getName() + "|" + m.getPhone() + "|"
				+ m.getAction() + "|" + m.getPhotoId() + "|" + m.getNameColor() + "|" + m.getBackgroundImage() + "|"
				+ m.getActionImage() + "|" + m.getCollectionImage() + "|" + m.getGalleryImage() + "|" + m.getImageSource()
				+ "|" + m.getPadding() + "|" + m.getMargin() + "|" + m.getMask() + "|" + m.getActionImageDisplay() + "|"
				+ m.getColorFilter() + "|" + m.getNameDisplay() + "|" + m.isBackgroundShown() + "|" + m.getActionColor()
				+ "|" + m.getContactId() + "|" + m.getLookupKey();
	}

	private static WidgetModel changedModel(int id, int position, String name) {
		// The widget type is 2x2 and the position is given, because loadWidget is later called
		// with both id and position.
		WidgetModel m = new WidgetModel(id, WidgetModel.WIDGET_TYPE_2X2, position);
		m.setName(name);
		m.setPhone("+420 777");
		m.setAction(WidgetModel.ACTION_SMS);
		m.setPhotoId(12);
		m.setNameColor(Color.RED);
		m.setBackgroundImage("img_mask_star1");
		m.setActionImage("ic_action_sms6");
		m.setCollectionImage("ic_contact_boy1");
		m.setGalleryImage("/sdcard/photo.png");
		m.setImageSource(WidgetModel.IMAGE_FROM_GALLERY);
		m.setPadding(9);
		m.setMargin(3);
		m.setMask("img_mask_circle1");
		m.setActionImageDisplay(WidgetModel.ACTION_DISPLAY_RIGHT);
		m.setColorFilter(Color.BLUE);
		m.setNameDisplay(WidgetModel.NAME_DISPLAY_ABOVE);
		m.setBackgroundShown(false);
		m.setActionColor(Color.GREEN);
		// 123456789012 is larger than the int limit of 2147483647, so this value checks that the
		// contact id is stored as a long.
		m.setContactId(123456789012L);
		m.setLookupKey("lookup-1");
		return m;
	}

	@Test
	public void everyFieldSurvivesSaveAndLoad() {
		WidgetModel saved = changedModel(7, 2, "Ann");
		PersistenceHandler.saveWidget(context, saved);
		// The two-argument loadWidget must return the slot saved at position 2 of id 7.
		assertEquals(fields(saved), fields(PersistenceHandler.loadWidget(context, 7, 2)));
	}

	@Test
	public void anIdNeverSavedLoadsTheDefaults() {
		// Id 99 was never saved, so the one-argument load reports position 1, type 0, an empty
		// name and phone, padding 5, margin 0, background shown, contact id -1 and an empty lookup
		// key.
		assertEquals("99|1|0|||0|-1|" + Color.WHITE + "|img_mask_square1|ic_action_call0_1|ic_contact_default|ic_contact_default|0|5|0|img_mask_square1|0|"
				+ Color.DKGRAY + "|0|true|" + Color.WHITE + "|-1|", fields(PersistenceHandler.loadWidget(context, 99)));
		// Multi-contact defaults for the same id are a hidden background with a white colour.
		MultiContactModel multi = PersistenceHandler.loadMultiContact(context, 99, WidgetModel.WIDGET_TYPE_1X4);
		assertFalse(multi.isMultiBackgroundShown());
		assertEquals(Color.WHITE, multi.getMultiBackgroundColor());
	}

	@Test
	public void slotsAndMultiContactSettingsOfOneWidgetStayApart() {
		WidgetModel first = changedModel(5, 1, "First");
		WidgetModel second = changedModel(5, 2, "Second");
		// The second slot differs from the first in name and background flag, so if both slots
		// shared storage one of the assertions below would fail.
		second.setBackgroundShown(true);
		PersistenceHandler.saveWidget(context, first);
		PersistenceHandler.saveWidget(context, second);
		MultiContactModel multi = new MultiContactModel(5, WidgetModel.WIDGET_TYPE_1X4);
		multi.setMultiBackgroundShown(true);
		multi.setMultiBackgroundColor(Color.YELLOW);
		PersistenceHandler.saveMultiContact(context, multi);

		assertEquals(fields(first), fields(PersistenceHandler.loadWidget(context, 5, 1)));
		assertEquals(fields(second), fields(PersistenceHandler.loadWidget(context, 5, 2)));
		MultiContactModel loaded = PersistenceHandler.loadMultiContact(context, 5, WidgetModel.WIDGET_TYPE_1X4);
		assertTrue(loaded.isMultiBackgroundShown());
		assertEquals(Color.YELLOW, loaded.getMultiBackgroundColor());
		// Id 6 was never saved, so both of its loads give defaults, which shows that id 5's data
		// is not returned for another id.
		assertEquals("", PersistenceHandler.loadWidget(context, 6, 1).getName());
		assertFalse(PersistenceHandler.loadMultiContact(context, 6, WidgetModel.WIDGET_TYPE_1X4).isMultiBackgroundShown());
	}
}
