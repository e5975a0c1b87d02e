/*
 * Stores widget and multi-contact settings in the app's default SharedPreferences, giving each
 * model field its own key of the form id_position_name. saveWidget stages every WidgetModel field
 * in one editor and commits them together. loadWidget first reads the stored type to build the
 * model, then fills each field, using a fixed default when its key is absent. The multi-contact
 * methods keep only a background colour and a visibility flag, always under position 1. All
 * methods are static and share only the preference file, so save and load must use the same key
 * suffixes and value types.
 */
package cz.jalsalin.android.quickcalllite.persist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.preference.PreferenceManager;

import cz.jalsalin.android.quickcalllite.model.MultiContactModel;
import cz.jalsalin.android.quickcalllite.model.WidgetModel;

/**
 * Store the information about widget to designated place
 * 
 */
public class PersistenceHandler {
	/**
	 * Key suffixes appended by getPrefKey; renaming one leaves previously stored values under the
	 * old key, so loads fall back to defaults.
	 */
	final public static String PREF_BACKGROUND_IMAGE = "backgroundimage";
	final public static String PREF_ACTION_IMAGE = "actionimage";
	final public static String PREF_COLLECTION_IMAGE = "collectionimage";
	final public static String PREF_GALLERY_IMAGE = "galleryimage";
	final public static String PREF_IMAGE_SOURCE = "imagesource";
	final public static String PREF_MARGIN = "margin";
	final public static String PREF_MASK = "mask";
	
	final public static String PREF_ACTION_IMAGE_DISPLAY = "actionimagedisplay";
	final public static String PREF_NAME_DISPLAY = "namedisplay";
	final public static String PREF_BACKGROUND_SHOWN = "backgroundShown";
	final public static String PREF_COLOR_FILTER = "colorfilter";

	final public static String PREF_ACTION_COLOR = "actioncolor";
	final public static String PREF_CONTACT_ID = "contactid";
	
	final public static String PREF_MULTI_BACKGROUND_COLOR = "multibackgroundcolor";
	final public static String PREF_MULTI_BACKGROUND_SHOWN = "multibackgroundshown";

	
	final public static String PREF_ACTION = "action";
	final public static String PREF_PHONE = "phone";
	final public static String PREF_NAME = "name";
	final public static String PREF_NAME_COLOR = "namecolor";

	final public static String PREF_PHOTO_ID = "photoid";
	
	final public static String PREF_PADDING = "padding";
	
	final public static String PREF_WIDGET_TYPE = "widgettype";
	final public static String PREF_LOOKUP_KEY = "lookupkey";
	
	
	/**
	 * Holds no state; every method is static.
	 */
	public PersistenceHandler() {

	}

	/**
	 * Builds the key from the model's own id and position, so the model must carry both before
	 * saving or loading.
	 */
	public static String getPrefKey(WidgetModel model, String key) {			
		return getPrefKey(model.getId(), model.getPosition(), key);
    }

	public static String getPrefKey(int id, int position, String key) {			
		// For example, id 42, position 3 and key "name" give "42_3_name", so each widget slot gets
		// its own set of keys.
		return id + "_" + position + "_" + key;
    }

	
	/**
	 * Each field is written with a typed put that must match the getter used in loadWidget,
	 * because SharedPreferences throws ClassCastException when a key is read as a different type.
	 */
	public static void saveWidget(Context context, WidgetModel model) {

		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		Editor e = p.edit();
		
		e.putString(getPrefKey(model, PersistenceHandler.PREF_NAME), model.getName());
		e.putString(getPrefKey(model, PersistenceHandler.PREF_PHONE), model.getPhone());

		e.putInt(getPrefKey(model, PersistenceHandler.PREF_ACTION), model.getAction());
		e.putInt(getPrefKey(model, PersistenceHandler.PREF_PHOTO_ID), model.getPhotoId());
		e.putInt(getPrefKey(model, PersistenceHandler.PREF_NAME_COLOR), model.getNameColor());

		e.putString(getPrefKey(model, PersistenceHandler.PREF_BACKGROUND_IMAGE), model.getBackgroundImage());
		e.putString(getPrefKey(model, PersistenceHandler.PREF_ACTION_IMAGE), model.getActionImage());
		e.putString(getPrefKey(model, PersistenceHandler.PREF_COLLECTION_IMAGE), model.getCollectionImage());
		e.putString(getPrefKey(model, PersistenceHandler.PREF_GALLERY_IMAGE), model.getGalleryImage());

		e.putInt(getPrefKey(model, PersistenceHandler.PREF_IMAGE_SOURCE), model.getImageSource());
		
		e.putInt(getPrefKey(model, PersistenceHandler.PREF_PADDING), model.getPadding());
		e.putInt(getPrefKey(model, PersistenceHandler.PREF_MARGIN), model.getMargin());
		e.putString(getPrefKey(model, PersistenceHandler.PREF_MASK), model.getMask());
		

		e.putInt(getPrefKey(model, PersistenceHandler.PREF_ACTION_IMAGE_DISPLAY), model.getActionImageDisplay());
		e.putInt(getPrefKey(model, PersistenceHandler.PREF_COLOR_FILTER), model.getColorFilter());
		e.putInt(getPrefKey(model, PersistenceHandler.PREF_NAME_DISPLAY), model.getNameDisplay());
		e.putBoolean(getPrefKey(model, PersistenceHandler.PREF_BACKGROUND_SHOWN), model.isBackgroundShown());
		
		e.putInt(getPrefKey(model, PersistenceHandler.PREF_ACTION_COLOR), model.getActionColor());

		// Contact id is stored as a long, not an int, and is read back with getLong.
		e.putLong(getPrefKey(model, PersistenceHandler.PREF_CONTACT_ID), model.getContactId());

		e.putInt(getPrefKey(model, PersistenceHandler.PREF_WIDGET_TYPE), model.getType());
		e.putString(getPrefKey(model, PersistenceHandler.PREF_LOOKUP_KEY), model.getLookupKey());
		// commit writes synchronously before returning, so a loadWidget called afterwards sees
		// these values.
		e.commit();
	}
	
	public static WidgetModel loadWidget(Context context,
			int id, int position) {
		
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);

		// Type is read by the raw id and position before any model exists, because the WidgetModel
		// constructor needs it; a slot that was never saved yields 0.
		int type = p.getInt(getPrefKey(id, position, PersistenceHandler.PREF_WIDGET_TYPE), 0);

		WidgetModel model = new WidgetModel(id, type, position);

		model.setId(id);
		
		// From here on, keys come from the model's id and position rather than the method
		// arguments.
		model.setName(p.getString(getPrefKey(model, PersistenceHandler.PREF_NAME), ""));
		model.setPhone(p.getString(getPrefKey(model, PersistenceHandler.PREF_PHONE), ""));

		model.setAction(p.getInt(getPrefKey(model, PersistenceHandler.PREF_ACTION), 0));
		// With no stored photo id this is -1, and with no stored contact id it is -1L, while most
		// other missing ints fall back to 0 or a colour.
		model.setPhotoId(p.getInt(getPrefKey(model, PersistenceHandler.PREF_PHOTO_ID), -1));
		model.setNameColor(p.getInt(getPrefKey(model, PersistenceHandler.PREF_NAME_COLOR), Color.WHITE));

		// The background image and the mask share the same default resource name.
		model.setBackgroundImage(p.getString(getPrefKey(model, PersistenceHandler.PREF_BACKGROUND_IMAGE), "img_mask_square1"));
	
		model.setActionImage(p.getString(getPrefKey(model, PersistenceHandler.PREF_ACTION_IMAGE), "ic_action_call0_1"));
		model.setCollectionImage(p.getString(getPrefKey(model, PersistenceHandler.PREF_COLLECTION_IMAGE), "ic_contact_default"));
		model.setGalleryImage(p.getString(getPrefKey(model, PersistenceHandler.PREF_GALLERY_IMAGE), "ic_contact_default"));

		model.setImageSource(p.getInt(getPrefKey(model, PersistenceHandler.PREF_IMAGE_SOURCE), 0));
	
		// Padding defaults to 5 when unsaved, while margin defaults to 0.
		model.setPadding(p.getInt(getPrefKey(model, PersistenceHandler.PREF_PADDING), 5));
		model.setMargin(p.getInt(getPrefKey(model, PersistenceHandler.PREF_MARGIN), 0));
		model.setMask(p.getString(getPrefKey(model, PersistenceHandler.PREF_MASK), "img_mask_square1"));

		model.setActionImageDisplay(p.getInt(getPrefKey(model, PersistenceHandler.PREF_ACTION_IMAGE_DISPLAY), 0));
		model.setColorFilter(p.getInt(getPrefKey(model, PersistenceHandler.PREF_COLOR_FILTER), Color.DKGRAY));
		model.setNameDisplay(p.getInt(getPrefKey(model, PersistenceHandler.PREF_NAME_DISPLAY), 0));
		// The background is shown by default, unlike the multi-contact background, which defaults
		// to hidden.
		model.setBackgroundShown(p.getBoolean(getPrefKey(model, PersistenceHandler.PREF_BACKGROUND_SHOWN), true));

		
		model.setActionColor(p.getInt(getPrefKey(model, PersistenceHandler.PREF_ACTION_COLOR), Color.WHITE));
		
		model.setContactId(p.getLong(getPrefKey(model, PersistenceHandler.PREF_CONTACT_ID), -1L));
		
		model.setLookupKey(p.getString(getPrefKey(model, PersistenceHandler.PREF_LOOKUP_KEY), ""));
		
		return model;
	}
	
	/**
	 * Defaults to position 1, the same slot used by the multi-contact keys.
	 */
	public static WidgetModel loadWidget(Context context, int id) {
		return loadWidget(context, id, 1);
	}
	
	/**
	 * Uses fixed position 1, so these keys live beside a widget's position-1 keys; their different
	 * suffixes keep them from overwriting widget fields.
	 */
	public static void saveMultiContact(Context context, MultiContactModel cc) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		Editor e = p.edit();
		
		e.putBoolean(getPrefKey(cc.getId(), 1, PersistenceHandler.PREF_MULTI_BACKGROUND_SHOWN), cc.isMultiBackgroundShown());
		e.putInt(getPrefKey(cc.getId(), 1, PersistenceHandler.PREF_MULTI_BACKGROUND_COLOR), cc.getMultiBackgroundColor());
		
		e.commit();
		

	}
	
	/**
	 * The type goes only to the constructor and plays no part in the keys, so multi-contact
	 * settings are found by id alone; unsaved values give white and hidden.
	 */
	public static MultiContactModel loadMultiContact(Context context, int id, int type) {
	
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		MultiContactModel mcm = new MultiContactModel(id, type);
		
		mcm.setMultiBackgroundColor(p.getInt(getPrefKey(id, 1, PersistenceHandler.PREF_MULTI_BACKGROUND_COLOR), Color.WHITE));
		mcm.setMultiBackgroundShown(p.getBoolean(getPrefKey(id, 1, PersistenceHandler.PREF_MULTI_BACKGROUND_SHOWN), false));
		
		return mcm;
	}
	
	
}
