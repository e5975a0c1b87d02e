/*
 * Holds the settings of one widget contact cell and turns them into sizes and bitmaps. Sizes come
 * from the type code and the name display mode, minus margin and padding, and only the 1X1 and 2X2
 * types have size values. The image is taken from the contact, a gallery file or a bundled
 * resource, chosen by the image source code, with the bundled collection image used whenever the
 * other sources yield nothing. Large gallery files are read in two passes, once for their bounds
 * and once downsampled, so no full-size bitmap is decoded. The finished cell bitmap is built by
 * Tools from the whole model.
 */
package cz.jalsalin.android.quickcalllite.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cz.jalsalin.android.quickcalllite.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WidgetModel {

	/**
	 * Type codes; getWidgetFullSize, getWidgetWithTextSize and getWidgetTextSize return -1 for
	 * WIDGET_TYPE_1X4 and WIDGET_TYPE_2X2S.
	 */
	public static final int WIDGET_TYPE_1X1 = 0;
	public static final int WIDGET_TYPE_2X2 = 1;
	public static final int WIDGET_TYPE_1X4 = 2;
	public static final int WIDGET_TYPE_2X2S = 3;
	
	private static final String TAG = WidgetModel.class.getName();

	/**
	 * Action codes stored in action; DEFAULT_ACTION makes new cells use ACTION_CALL.
	 */
	public static final int ACTION_CALL = 0;
	public static final int ACTION_SMS = 1;
	public static final int ACTION_BADGE = 2;
	public static final int ACTION_CONTACT = 3;

	/**
	 * Sizes in dp for the 1x1 type; the _2_2 values below are the same for the 2x2 type.
	 */
	public static final int WIDGET_SIZE_FULL = 72;
	public static final int WIDGET_SIZE_WITH_NAME = 58;
	public static final int WIDGET_SIZE_TEXT_MARGIN_BOTTOM = 3;
	public static final int WIDGET_SIZE_TEXT = 12;

	public static final int WIDGET_SIZE_FULL_2_2 = 146;
	public static final int WIDGET_SIZE_WITH_NAME_2_2 = 130;
	public static final int WIDGET_SIZE_TEXT_2X2 = 14;
	
	public static final int WIDGET_ACTION_SIZE = 15;
	public static final int WIDGET_ACTION_MARGIN = 6;

	public static final String DEFAULT_PHONE = "";
	public static final String DEFAULT_NAME = "";
	public static final int DEFAULT_ACTION = ACTION_CALL;
	public static final int DEFAULT_NAME_COLOR = Color.WHITE;

	public static final String DEFAULT_BACKGROUND_IMAGE = "img_mask_square1";
	public static final String DEFAULT_GALLERY_IMAGE = "ic_contact_default";

	public static final String DEFAULT_ACTION_IMAGE = "ic_action_call0_1";

	public static final String DEFAULT_COLLECTION_IMAGE = "ic_contact_default";
	
	public static final int DEFAULT_ACTION_COLOR = Color.WHITE;

	public static final int DEFAULT_PADDING = 5;
	public static final int DEFAULT_MARGIN = 0;

	public static final String DEFAULT_MASK = "img_mask_square1";

	/**
	 * Equal to IMAGE_FROM_CONTACT, so a new cell tries the contact photo first and falls back to
	 * collectionImage.
	 */
	public static final int DEFAULT_IMAGE_SOURCE = 0;

	public static final long DEFAULT_CONTACT_ID = -1;
	public static final int DEFAULT_PHOTO_ID = -1;
	public static final String DEFAULT_LOOKUP_KEY = "";

	public static final int DEFAULT_COLOR_FILTER = Color.DKGRAY;
	public static final int DEFAULT_POSITION = 1;

	/**
	 * NAME_DISPLAY_NONE selects the full size in getBackgroundSize; BELOW and ABOVE both select
	 * the smaller with-name size.
	 */
	public static final int NAME_DISPLAY_NONE = 0;
	public static final int NAME_DISPLAY_BELOW = 1;
	public static final int NAME_DISPLAY_ABOVE = 2;

	public static final int DEFAULT_NAME_DISPLAY = NAME_DISPLAY_NONE;

	public static final int ACTION_DISPLAY_LEFT = 0;
	public static final int ACTION_DISPLAY_RIGHT = 1;
	public static final int ACTION_DISPLAY_NONE = 2;

	public static final int DEFAULT_ACTION_IMAGE_DISPLAY = ACTION_DISPLAY_LEFT;

	public static final boolean DEFAULT_BACKGROUND_SHOWN = true;

	/**
	 * Image source codes read by getImageBitmap; any other value leads straight to the collection
	 * image.
	 */
	public static final int IMAGE_FROM_CONTACT = 0;
	public static final int IMAGE_FROM_GALLERY = 1;
	public static final int IMAGE_FROM_COLLECTION = 2;

	/**
	 * Pixel limit that decodeFile aims for when choosing a sample size.
	 */
	public static final int IMAGE_MAX_SIZE = 300;

	private int lastActionCall = 0;
	private int lastActionSms = 0;
	private int lastActionBadge = 0;
	private int lastActionContact = 0;

	/**
	 * Also used by WidgetViewHanlder as the EXTRA_APPWIDGET_ID extra and as the PendingIntent
	 * request code.
	 */
	private int id;
	private String name;
	private String phone;
	private int action;
	private int nameColor;
	private String backgroundImage;
	private String actionImage;
	private int padding;
	private int margin;
	private String mask;
	/**
	 * Selects the size constants in getWidgetFullSize, getWidgetWithTextSize and
	 * getWidgetTextSize.
	 */
	private int type;

	private int imageSource;
	private String galleryImage;
	private String collectionImage;
	private long contactId;
	private int photoId;
	
	private int colorFilter;

	private int nameDisplay;
	private int actionImageDisplay;

	private boolean backgroundShown;
	
	private int actionColor;
	
	private int position;
	
	private String lookupKey;

	/**
	 * Fills the display and contact fields from the DEFAULT_ constants; photoId and the lastAction
	 * counters keep their field initial values.
	 */
	public WidgetModel(int id, int type, int position) {
		this.id = id;
		this.type = type;
		this.position = position;

		name = DEFAULT_NAME;
		phone = DEFAULT_PHONE;
		action = DEFAULT_ACTION;
		nameColor = DEFAULT_NAME_COLOR;
		backgroundImage = DEFAULT_BACKGROUND_IMAGE;
		actionImage = DEFAULT_ACTION_IMAGE;
		collectionImage = DEFAULT_COLLECTION_IMAGE;
		galleryImage = DEFAULT_GALLERY_IMAGE;
		imageSource = DEFAULT_IMAGE_SOURCE;
		padding = DEFAULT_PADDING;
		margin = DEFAULT_MARGIN;
		mask = DEFAULT_MASK;
		actionImageDisplay = DEFAULT_ACTION_IMAGE_DISPLAY;
		colorFilter = DEFAULT_COLOR_FILTER;
		nameDisplay = DEFAULT_NAME_DISPLAY;
		backgroundShown = DEFAULT_BACKGROUND_SHOWN;
		actionColor = DEFAULT_ACTION_COLOR;
		contactId = DEFAULT_CONTACT_ID;
		lookupKey = DEFAULT_LOOKUP_KEY;
	}
	

	/**
	 * Uses DEFAULT_POSITION, so the cell is at position 1.
	 */
	public WidgetModel(int id, int type) {
		this(id, type, DEFAULT_POSITION);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public int getNameColor() {
		return nameColor;
	}

	public void setNameColor(int nameColor) {
		this.nameColor = nameColor;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getActionImage() {
		return actionImage;
	}

	public void setActionImage(String actionImage) {
		this.actionImage = actionImage;
	}

	public String getCollectionImage() {
		return collectionImage;
	}

	public void setCollectionImage(String collectionImage) {
		this.collectionImage = collectionImage;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getGalleryImage() {
		return galleryImage;
	}

	public void setGalleryImage(String galleryImage) {
		this.galleryImage = galleryImage;
	}

	public int getImageSource() {
		return imageSource;
	}

	public void setImageSource(int imageSource) {
		this.imageSource = imageSource;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public int getColorFilter() {
		return colorFilter;
	}

	public void setColorFilter(int colorFilter) {
		this.colorFilter = colorFilter;
	}

	/**
	 * Starts from the full size when no name is shown, otherwise from the with-name size, and
	 * removes the margin on both sides. Example: 1X1 with a name and margin 2 gives 58 - 4 = 54;
	 * without a name and margin 0 it gives 72. For types without sizes the base is -1, so the
	 * result is negative.
	 */
	public int getBackgroundSize() {
		int size = 0;
		if (nameDisplay == NAME_DISPLAY_NONE) {
			size = getWidgetFullSize();
		} else {
			size = getWidgetWithTextSize();
		}

		return size - margin * 2;
	}
	
	/**
	 * Unlike getBackgroundSize, ignores name display and margin and returns the whole cell size,
	 * e.g. 146 for 2X2.
	 */
	public int getWidgetSize()
	{
		return getWidgetFullSize();
	}

	/**
	 * Padding is taken off inside the background, so a default 1X1 cell with no name gives 72 - 0
	 * - 2 * 5 = 62.
	 */
	public int getImageSize() {
		return getBackgroundSize() - padding * 2; 
	}

	public int getNameDisplay() {
		return nameDisplay;
	}

	public void setNameDisplay(int nameDisplay) {
		this.nameDisplay = nameDisplay;
	}

	public int getActionImageDisplay() {
		return actionImageDisplay;
	}

	public void setActionImageDisplay(int actionImageDisplay) {
		this.actionImageDisplay = actionImageDisplay;
	}

	public boolean isBackgroundShown() {
		return backgroundShown;
	}

	public void setBackgroundShown(boolean backgroundShown) {
		this.backgroundShown = backgroundShown;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public int getActionColor() {
		return actionColor;
	}

	public void setActionColor(int actionColor) {
		this.actionColor = actionColor;
	}

	public String getLookupKey() {
		return lookupKey;
	}

	public void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}

	public int getLastActionCall() {
		return lastActionCall;
	}

	public void setLastActionCall(int lastActionCall) {
		this.lastActionCall = lastActionCall;
	}

	public int getLastActionSms() {
		return lastActionSms;
	}

	public void setLastActionSms(int lastActionSms) {
		this.lastActionSms = lastActionSms;
	}

	public int getLastActionBadge() {
		return lastActionBadge;
	}

	public void setLastActionBadge(int lastActionBadge) {
		this.lastActionBadge = lastActionBadge;
	}

	public int getLastActionContact() {
		return lastActionContact;
	}

	public void setLastActionContact(int lastActionContact) {
		this.lastActionContact = lastActionContact;
	}

	/**
	 * Tools loads the named resource and tints it with colorFilter.
	 */
	public Bitmap getBackgroundImageBitmap(Context context) {
		return Tools.applyColorFilter(context, getBackgroundImage(), getColorFilter());
	}

	/**
	 * Same as the background but tinted with actionColor.
	 */
	public Bitmap getActionImageBitmap(Context context) {
		return Tools.applyColorFilter(context, getActionImage(), getActionColor());
	}

	/**
	 * Tries the source selected by imageSource and falls back to the collection resource when that
	 * source returns null, so the contact or gallery path never leaves the cell without an image
	 * as long as collectionImage names a drawable.
	 */
	public Bitmap getImageBitmap(Context context) {

		Bitmap image = null;

		if (getImageSource() == IMAGE_FROM_CONTACT) {
			image = Tools.loadContactPhoto(context.getContentResolver(), getContactId());
		} else if (getImageSource() == IMAGE_FROM_GALLERY) {
			// galleryImage is treated as a file path; the default ic_contact_default is not one,
			// so the read fails, decodeFile returns null and the fallback below applies.
			File file = new File(getGalleryImage());
			image = decodeFile(file);
		}

		// Covers both an explicit collection source and a failed contact or gallery load.
		if (getImageSource() == IMAGE_FROM_COLLECTION || image == null) {
			image = BitmapFactory.decodeResource(context.getResources(), Tools.getResourceId(context, getCollectionImage()));
		}

		return image;
	}

	/**
	 * Tools composes the full cell from this model's settings; WidgetViewHanlder puts the result
	 * on the cell's view.
	 */
	public Bitmap getWigetBitmap(Context context) {
		return Tools.getImage(context, this);
	}

	@Override
	public String toString() {
		return "id: " + getId() + ", name: " + getName() + ", phone " + getPhone() + ", ai: " + getActionImage() + ", action: " + getAction() + ", bi: " + getBackgroundImage();
	}

	/**
	 * Returns -1 for any type other than 1X1 and 2X2.
	 */
	private int getWidgetFullSize() {

		int size = -1;
		switch (type) {
		case WIDGET_TYPE_1X1:
			size = WidgetModel.WIDGET_SIZE_FULL;
			break;
		case WIDGET_TYPE_2X2:
			size = WidgetModel.WIDGET_SIZE_FULL_2_2;
			break;
		}

		return size;
	}

	private int getWidgetWithTextSize() {

		int size = -1;
		switch (type) {
		case WIDGET_TYPE_1X1:
			size = WidgetModel.WIDGET_SIZE_WITH_NAME;
			break;
		case WIDGET_TYPE_2X2:
			size = WidgetModel.WIDGET_SIZE_WITH_NAME_2_2;
			break;
		}

		return size;
	}

	/**
	 * Text size for the name, 12 for 1X1 and 14 for 2X2, -1 for other types.
	 */
	public int getWidgetTextSize() {
		
		int size = -1;
		switch (type) {
		case WIDGET_TYPE_1X1:
			size = WidgetModel.WIDGET_SIZE_TEXT;
			break;
		case WIDGET_TYPE_2X2:
			size = WidgetModel.WIDGET_SIZE_TEXT_2X2;
			break;
		}

		return size;
	}
	
	/**
	 * Reads the file twice: first only the bounds, then the pixels at a reduced sample size. Any
	 * IOException, including a missing file, is caught and gives null, which getImageBitmap treats
	 * as a failed load.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;

		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
			// allocated.
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			// The first decode consumes the stream, so it is closed and a new stream is opened for
			// the real decode.
			fis.close();

			int scale = 1;
			// Sampling starts only when a side exceeds 300 pixels; smaller images decode at scale
			// 1.
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// The exponent is log base 0.5 of 300 divided by the longer side, rounded, and the
				// scale is 2 to that power. Example: 1200 pixels gives 300 / 1200 = 0.25, exponent
				// 2, scale 4, about 300 pixels. 500 pixels gives 0.6, exponent 0.74 rounded to 1,
				// scale 2, 250 pixels. 301 pixels rounds to exponent 0, scale 1.
				scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// inSampleSize makes the decoder keep one pixel in every scale along each side, so
			// scale 4 yields a sixteenth of the pixels.
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();

		} catch (IOException e) {
		}
		return b;
	}
	
}
