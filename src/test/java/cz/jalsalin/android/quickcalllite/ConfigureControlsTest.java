/*
 * Drives the 1x1 widget's configure screen control by control, with one fake provider class
 * answering both the contacts and the media authority. Before each test a new widget id and screen
 * are made. The helpers idle the main looper after every UI action, so listeners and preview
 * redraws have run before checks. Most checks compare the preview bitmap before and after a
 * change, then press Save and read the model PersistenceHandler stored for that id. Locked lite
 * items and actions must open the not-available dialog and leave the preview unchanged.
 */
package cz.jalsalin.android.quickcalllite;

import static cz.jalsalin.android.quickcalllite.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import afzkl.development.mColorPicker.ColorPickerDialog;
import cz.jalsalin.android.quickcalllite.model.WidgetModel;
import cz.jalsalin.android.quickcalllite.persist.PersistenceHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigureControlsTest {

	private int id;
	private Activity activity;

	@Before
	public void startConfigureScreen() {
		// The fake's query branches on authority and path, so the same class serves contact rows,
		// contact photos and gallery paths.
		Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(FakeContactsProvider.class, MediaStore.AUTHORITY);
		id = createWidget(QuickWidget.class, R.layout.main_widget);
		activity = configure(WidgetConfigureActivity.class, id);
	}

	private WidgetModel save() {
		click(activity, R.id.configure_save);
		// Loaded straight after Save for the same id, so it shows exactly what Save wrote.
		return PersistenceHandler.loadWidget(app(), id);
	}

	private Bitmap preview() {
		return bitmap(activity.getWindow().getDecorView(), R.id.widget_contact);
	}

	/** The colour in the middle of the preview, where the picture is. */
	private int pictureColor() {
		Bitmap preview = preview();
		return preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
	}

	private void select(int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// A Spinner reports its selection through the message queue, so without idling the model
		// and preview would still hold the old value.
		idle();
	}

	private void clickStripItem(int strip, int index) {
		((ViewGroup) activity.findViewById(strip)).getChildAt(index).performClick();
		idle();
	}

	private DialogFragment notAvailable() {
		// Null until the activity has shown a dialog under this tag.
		return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("NotAvailableDialog");
	}

	/** Whether the not-available dialog is showing; it is closed with No. */
	private boolean closeNotAvailable() {
		DialogFragment dialog = notAvailable();
		if (dialog == null) {
			return false;
		}
		// Pressing No answers the dialog; returning true tells the caller that a refusal was
		// shown.
		dialog.getDialog().findViewById(R.id.not_available_no).performClick();
		idle();
		return true;
	}

	private Activity pickContact(int row) {
		// Tapping the pick button starts ContactListActivity for a result. That activity is built
		// from the same intent, a row is tapped, and its result is handed back as the system
		// would.
		click(activity, R.id.configure_pick_contact);
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		Activity list = Robolectric.buildActivity(ContactListActivity.class, request.intent).setup().get();
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		// Rows must be populated before performItemClick. The fake ignores sort order, so row 0 is
		// Ann, row 1 Bob and row 2 Cid.
		shadowOf(listView).populateItems();
		shadowOf(listView).performItemClick(row);
		shadowOf(activity).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		idle();
		return list;
	}

	@Test
	public void pickedContactFillsTheFieldsModelAndPreview() {
		Activity list = pickContact(0);

		ListView listView = (ListView) list.findViewById(android.R.id.list);
		// Row 1 is Bob's TYPE_CUSTOM phone, so the type column shows his label Cottage.
		View custom = listView.getAdapter().getView(1, null, listView);
		assertEquals("Bob Cottage +420222", ((TextView) custom.findViewById(R.id.row_contact_name)).getText() + " "
				+ ((TextView) custom.findViewById(R.id.row_contact_type)).getText() + " "
				+ ((TextView) custom.findViewById(R.id.row_contact_number)).getText());
		assertEquals(3, listView.getAdapter().getCount());
		assertEquals("Ann", ((EditText) activity.findViewById(R.id.configure_name)).getText().toString());
		assertEquals("+420111", ((EditText) activity.findViewById(R.id.configure_phone)).getText().toString());
		// Ann's contact id is 10, the only one for which the fake photo query returns a picture, a
		// solid PHOTO_COLOR square.
		assertEquals(FakeContactsProvider.PHOTO_COLOR, pictureColor());

		WidgetModel saved = save();
		// Every value comes from the fake's first row: name Ann, number +420111, photo id 5,
		// contact id 10 and lookup key ann-key.
		assertEquals("Ann|+420111|5|10|ann-key", saved.getName() + "|" + saved.getPhone() + "|" + saved.getPhotoId() + "|"
				+ saved.getContactId() + "|" + saved.getLookupKey());
	}

	@Test
	public void pictureComesFromContactGalleryOrCollection() throws Exception {
		Bitmap collectionPicture = BitmapFactory.decodeResource(app().getResources(), R.drawable.ic_contact_default);
		// The default picture's corner pixel stands for its colour and is compared with the
		// preview's centre.
		int collection = collectionPicture.getPixel(0, 0);
		// Bob, contact 11, gets no photo row, so the preview falls back to the default collection
		// picture.
		pickContact(1);
		assertEquals("a contact without a photo shows the collection picture", collection, pictureColor());

		select(R.id.configure_picture_source, WidgetModel.IMAGE_FROM_GALLERY);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.configure_pick_photo).getVisibility());
		File photo = new File(app().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(FakeContactsProvider.png(Color.MAGENTA));
		out.close();
		// The first pass uses an existing magenta file and the second a path with no file. The
		// fake media provider answers every image URI with galleryPath, so the missing file must
		// leave the default picture in the preview.
		for (String path : new String[] { photo.getPath(), photo.getPath() + ".missing" }) {
			FakeContactsProvider.galleryPath = path;
			click(activity, R.id.configure_pick_photo);
			IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK + " " + MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getAction() + " " + request.intent.getData());
			shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/1")));
			idle();
			assertEquals(path.equals(photo.getPath()) ? Color.MAGENTA : collection, pictureColor());
		}

		// Switching to the collection shows the picture strip and hides the photo button. Item 0
		// is ic_contact_default, which Save records by name.
		select(R.id.configure_picture_source, WidgetModel.IMAGE_FROM_COLLECTION);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.configure_strip_picture).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.configure_pick_photo).getVisibility());
		clickStripItem(R.id.configure_strip_picture, 0);
		assertEquals(collection, pictureColor());
		WidgetModel saved = save();
		assertEquals(WidgetModel.IMAGE_FROM_COLLECTION + " ic_contact_default", saved.getImageSource() + " " + saved.getCollectionImage());
	}

	@Test
	public void shapeStripFollowsTheShapeType() {
		// Saved background and mask after tapping background item 1, per shape type. Type 0 gives
		// circle1 for both, type 1 a circle background with a square mask, and type 2 a square
		// background with a circle mask.
		String[] expected = { "img_mask_circle1 img_mask_circle1", "img_mask_circle1 img_mask_square1", "img_mask_square1 img_mask_circle1" };
		for (int shapeType = 0; shapeType < expected.length; shapeType++) {
			// A new widget and screen for each shape type, so no choice from an earlier pass
			// carries over.
			startConfigureScreen();
			select(R.id.configure_shape_type, shapeType);
			Bitmap before = preview();
			clickStripItem(R.id.configure_strip_background, 1);
			assertFalse(before.sameAs(preview()));
			WidgetModel saved = save();
			assertEquals(expected[shapeType], saved.getBackgroundImage() + " " + saved.getMask());
		}
	}

	@Test
	public void actionIconStripFollowsTheAction() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.configure_strip_action_call_layout).getVisibility());
		Bitmap call = preview();
		// Call is the starting action, so choosing SMS must swap the visible icon strip and change
		// the preview.
		select(R.id.configure_action, WidgetModel.ACTION_SMS);
		assertEquals(View.GONE, activity.findViewById(R.id.configure_strip_action_call_layout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.configure_strip_action_sms_layout).getVisibility());
		assertFalse(call.sameAs(preview()));
		clickStripItem(R.id.configure_strip_action_sms, 0);
		WidgetModel saved = save();
		// Item 0 of the SMS strip is saved as ic_action_sms6.
		assertEquals(WidgetModel.ACTION_SMS + " ic_action_sms6", saved.getAction() + " " + saved.getActionImage());
	}

	@Test
	public void displaySettingsChangeTheModelAndPreview() {
		((EditText) activity.findViewById(R.id.configure_name)).setText("Ann");
		// Pairs of control id and value. Spinners get the value as a position, seek bars as
		// progress, and any other control is clicked once, which turns the shown background off.
		int[][] changes = { { R.id.configure_name_display, WidgetModel.NAME_DISPLAY_ABOVE },
				{ R.id.configure_action_display, WidgetModel.ACTION_DISPLAY_RIGHT }, { R.id.configure_padding, 8 },
				{ R.id.configure_margin, 4 }, { R.id.configure_background_shown, 0 } };
		for (int[] change : changes) {
			Bitmap before = preview();
			View control = activity.findViewById(change[0]);
			if (control instanceof Spinner) {
				select(change[0], change[1]);
			} else if (control instanceof SeekBar) {
				((SeekBar) control).setProgress(change[1]);
			} else {
				click(activity, change[0]);
			}
			assertFalse(before.sameAs(preview()));
		}
		WidgetModel saved = save();
		// NAME_DISPLAY_ABOVE and ACTION_DISPLAY_RIGHT must be saved as 2 and 1, padding and margin
		// as set, and the background as not shown.
		assertEquals("2 1 8 4 false", saved.getNameDisplay() + " " + saved.getActionImageDisplay() + " " + saved.getPadding() + " "
				+ saved.getMargin() + " " + saved.isBackgroundShown());
	}

	@Test
	public void colourButtonsOpenThePickerOnTheCurrentColour() {
		int[] buttons = { R.id.configure_pick_color, R.id.configure_pick_text_color, R.id.configure_pick_action_color };
		int[] current = { WidgetModel.DEFAULT_COLOR_FILTER, WidgetModel.DEFAULT_NAME_COLOR, WidgetModel.DEFAULT_ACTION_COLOR };
		int[] chosen = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < buttons.length; i++) {
			click(activity, buttons[i]);
			assertEquals(current[i], ((ColorPickerDialog) ShadowDialog.getLatestDialog()).getColor());
			// Each dialog first opens on the model's default. Cancel with yellow must change
			// nothing, and Ok with the chosen colour must be what the button then reopens on.
			pickColor(Color.YELLOW, AlertDialog.BUTTON_NEGATIVE);
			click(activity, buttons[i]);
			pickColor(chosen[i]);
			click(activity, buttons[i]);
			assertEquals(chosen[i], ((ColorPickerDialog) ShadowDialog.getLatestDialog()).getColor());
		}
		WidgetModel saved = save();
		assertEquals(Arrays.toString(chosen), Arrays.toString(new int[] { saved.getColorFilter(), saved.getNameColor(), saved.getActionColor() }));
	}

	@Test
	public void liteLimitsRefuseLockedItemsAndOfferTheFullVersion() {
		// Each pair is a strip and its count of free items: indexes below the count can be
		// selected and the rest are locked. So the call strip allows only item 0, and the
		// background strip items 0 and 1.
		int[][] strips = { { R.id.configure_strip_action_call, 1 }, { R.id.configure_strip_background, 2 },
				{ R.id.configure_strip_action_sms, 1 }, { R.id.configure_strip_picture, 1 } };
		for (int[] strip : strips) {
			// These two strips only show once their action or picture source is selected.
			if (strip[0] == R.id.configure_strip_action_sms) {
				select(R.id.configure_action, WidgetModel.ACTION_SMS);
			} else if (strip[0] == R.id.configure_strip_picture) {
				select(R.id.configure_picture_source, WidgetModel.IMAGE_FROM_COLLECTION);
			}
			int items = ((ViewGroup) activity.findViewById(strip[0])).getChildCount();
			assertTrue(items > strip[1]);
			for (int i = 0; i < items; i++) {
				Bitmap before = preview();
				clickStripItem(strip[0], i);
				// A locked item must show the dialog and leave the preview as it was; a free item
				// must show no dialog.
				assertEquals(i >= strip[1], closeNotAvailable());
				if (i >= strip[1]) {
					assertTrue(before.sameAs(preview()));
				}
			}
		}

		// The strip loop left SMS selected. Badge and contact are both refused, and the spinner
		// returns to SMS.
		for (int action : new int[] { WidgetModel.ACTION_BADGE, WidgetModel.ACTION_CONTACT }) {
			select(R.id.configure_action, action);
			assertEquals(WidgetModel.ACTION_SMS, ((Spinner) activity.findViewById(R.id.configure_action)).getSelectedItemPosition());
			assertTrue(closeNotAvailable());
		}
		select(R.id.configure_action, WidgetModel.ACTION_CONTACT);
		// Yes must open the full version's store page and leave no dialog, and the saved action
		// stays SMS.
		notAvailable().getDialog().findViewById(R.id.not_available_yes).performClick();
		idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.VIEW market://details?id=cz.jalsalin.android.quickcall", store.getAction() + " " + store.getData());
		assertFalse(closeNotAvailable());
		assertEquals(WidgetModel.ACTION_SMS, save().getAction());
	}
}
