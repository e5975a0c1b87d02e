/*
 * Contact picker that lists every phone number from the contacts provider, sorted by display name.
 * When a row is tapped, it returns that number and its contact details to the calling activity.
 * onCreate runs the query with a fixed projection, lets the activity manage the cursor and binds
 * it through ContactCursorAdapter. onItemClick reads the tapped row by column index and finishes
 * with RESULT_OK, and callers read the reply with the KEY_ constants.
 */
package cz.jalsalin.android.quickcalllite;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;

public class ContactListActivity extends ListActivity implements AdapterView.OnItemClickListener {

	private ContactCursorAdapter mContactCursorAdapter;
	
	private Cursor mCursor; 
	
	/**
	 * Extra keys under which the reply intent carries the name, number, photo id, contact id and
	 * lookup key.
	 */
	public static final String KEY_PHONE = "KEYPHONE";
	public static final String KEY_NAME = "KEYNAME";
	public static final String KEY_PHOTO = "KEYPHOTO";
	public static final String KEY_ID = "KEYID";
	public static final String KEY_LOOKUP = "KEYLOOKUP";
	
	/**
	 * The column order here fixes the COLUMN_ indices below; changing one without the other makes
	 * onItemClick read the wrong fields.
	 */
	private static final String[] PHONE_PROJECTION = new String[] {
	        Phone._ID,
	        Phone.TYPE,
	        Phone.LABEL,
	        Phone.NUMBER,
	        Phone.DISPLAY_NAME,
	        Phone.PHOTO_ID,
	        Phone.CONTACT_ID,
	        Phone.LOOKUP_KEY,
	    };

	public static final int COLUMN_PHONE_ID = 0;
	public static final int COLUMN_PHONE_TYPE = 1;
	public static final int COLUMN_PHONE_LABEL = 2;
	public static final int COLUMN_PHONE_NUMBER = 3;
	public static final int COLUMN_PHONE_NAME = 4;
	public static final int COLUMN_PHONE_PHOTO = 5;
	public static final int COLUMN_CONTACT_ID = 6;
	public static final int COLUMN_LOOKUP_KEY = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		
		getListView().setOnItemClickListener(this);
	
        mCursor = getContentResolver().query(
                Phone.CONTENT_URI,
                PHONE_PROJECTION,
                Phone.NUMBER + " NOT NULL",
                null,
                Phone.DISPLAY_NAME + " asc");
        // The activity takes over the cursor's lifecycle, so it is deactivated and requeried as
        // the activity stops and restarts.
        startManagingCursor(mCursor);
        
        mContactCursorAdapter = new ContactCursorAdapter(this, mCursor);
        setListAdapter(mContactCursorAdapter);
        
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (position >= 0) {

	        // With a cursor adapter the item is the adapter's cursor, already moved to this row,
	        // so the reads below must come before anything moves it.
	        Cursor c = (Cursor) parent.getItemAtPosition(position);

	        long contactId = c.getLong(COLUMN_CONTACT_ID);
	        int itemType = c.getInt(COLUMN_PHONE_TYPE);
	        String itemPhone = c.getString(COLUMN_PHONE_NUMBER);
	        String itemName = c.getString(COLUMN_PHONE_NAME);
	        String lookup = c.getString(COLUMN_LOOKUP_KEY);
	        int photoId = c.getInt(COLUMN_PHONE_PHOTO);
	        
	        String customLabel = null;
	        
	        // Only TYPE_CUSTOM rows carry their own label; for the standard types, getTypeLabel
	        // supplies the built-in name from the resources.
	        if (itemType == Phone.TYPE_CUSTOM) {
	        	customLabel = c.getString(COLUMN_PHONE_LABEL);
	        }
			CharSequence itemLabel = Phone.getTypeLabel(getResources(), itemType, customLabel);

	        String msg = itemLabel + ": " + itemPhone + ", " + itemName;

	        Intent returnIntent = new Intent();
	        returnIntent.putExtra(KEY_NAME, itemName);
	        returnIntent.putExtra(KEY_PHONE, itemPhone);
	        returnIntent.putExtra(KEY_PHOTO, photoId);
	        returnIntent.putExtra(KEY_ID, contactId);
	        returnIntent.putExtra(KEY_LOOKUP, lookup);
	        // Calling finish right after setResult delivers these extras to the caller's
	        // onActivityResult.
	        setResult(RESULT_OK, returnIntent);
	        finish();
	        
		}
	}

}
