/*
 * Plain JUnit checks of two rules with no Android runtime: ImageStore.getIndexInCollection finding
 * a name inside the collection chosen by a constant, and the sizes WidgetModel derives from its
 * widget type, name display, margin and padding.
 */
package cz.jalsalin.android.quickcalllite;

import static org.junit.Assert.assertEquals;

import cz.jalsalin.android.quickcalllite.model.WidgetModel;

import org.junit.Test;

public class ModelRulesTest {

	@Test
	public void indexInCollectionLooksInTheChosenList() {
		// Indexes are positions inside the chosen collection only. A name from another collection,
		// a null name or an unknown collection number such as 42 each give -1.
		assertEquals(2, ImageStore.getIndexInCollection(ImageStore.COLLECTION_ACTION_CALL, "ic_action_call1"));
		assertEquals(0, ImageStore.getIndexInCollection(ImageStore.COLLECTION_ACTION_SMS, "ic_action_sms6"));
		assertEquals(1, ImageStore.getIndexInCollection(ImageStore.COLLECTION_ACTION_CONTACT, "ic_action_contact1"));
		assertEquals(2, ImageStore.getIndexInCollection(ImageStore.COLLECTION_ACTION_BADGE, "ic_action_badge2"));
		assertEquals(12, ImageStore.getIndexInCollection(ImageStore.COLLECTION_PICTURE, "ic_contact_emo8"));
		assertEquals(13, ImageStore.getIndexInCollection(ImageStore.COLLECTION_MASK, "img_mask_stain4"));
		assertEquals(-1, ImageStore.getIndexInCollection(ImageStore.COLLECTION_MASK, "ic_contact_emo8"));
		assertEquals(-1, ImageStore.getIndexInCollection(ImageStore.COLLECTION_MASK, null));
		assertEquals(-1, ImageStore.getIndexInCollection(ImageStore.COLLECTION_BACKGROUND, "img_mask_square1"));
		assertEquals(-1, ImageStore.getIndexInCollection(42, "img_mask_square1"));
	}

	/**
	 * Builds a model for widget id 1 and joins widget, background, image and text sizes with
	 * spaces, for example "72 54 50 12".
	 */
	private static String sizes(int type, int nameDisplay, int margin, int padding) {
		WidgetModel model = new WidgetModel(1, type);
		model.setNameDisplay(nameDisplay);
		model.setMargin(margin);
		model.setPadding(padding);
		return model.getWidgetSize() + " " + model.getBackgroundSize() + " " + model.getImageSize() + " " + model.getWidgetTextSize();
	}

	@Test
	public void sizesFollowTypeNameDisplayAndMargin() {
		// In every expected row the image is the background minus twice the padding, e.g. 72 - 2*5
		// = 62 here. The 2x2 row with margin 3 also gives background 146 - 2*3 = 140 and image 140
		// - 2*5 = 130.
		assertEquals("72 72 62 12", sizes(WidgetModel.WIDGET_TYPE_1X1, WidgetModel.NAME_DISPLAY_NONE, 0, 5));
		assertEquals("72 54 50 12", sizes(WidgetModel.WIDGET_TYPE_1X1, WidgetModel.NAME_DISPLAY_BELOW, 2, 2));
		assertEquals("72 58 58 12", sizes(WidgetModel.WIDGET_TYPE_1X1, WidgetModel.NAME_DISPLAY_ABOVE, 0, 0));
		assertEquals("146 140 130 14", sizes(WidgetModel.WIDGET_TYPE_2X2, WidgetModel.NAME_DISPLAY_NONE, 3, 5));
		assertEquals("146 130 120 14", sizes(WidgetModel.WIDGET_TYPE_2X2, WidgetModel.NAME_DISPLAY_BELOW, 0, 5));
		// The 1x4 type gives -1 sizes, and padding is still subtracted from that, so -1 - 2*5 =
		// -11.
		assertEquals("-1 -1 -11 -1", sizes(WidgetModel.WIDGET_TYPE_1X4, WidgetModel.NAME_DISPLAY_NONE, 0, 5));
	}
}
