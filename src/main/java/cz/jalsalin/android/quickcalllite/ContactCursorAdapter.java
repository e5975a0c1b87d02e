/*
 * Binds each row_contact view to the cursor's current row. It reads columns by the index constants
 * in ContactListActivity, so those indices must follow the column order of that activity's query.
 */
package cz.jalsalin.android.quickcalllite;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * One row per phone of ContactListActivity's cursor: name, type label and number.
 */
public class ContactCursorAdapter extends ResourceCursorAdapter {

	public ContactCursorAdapter(Context context, Cursor cursor) {
		// The false flag turns off auto-requery, so this adapter never re-runs the cursor's query
		// when its content changes.
		super(context, R.layout.row_contact, cursor, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// In the test provider, Bob's TYPE_CUSTOM row labelled Cottage shows Cottage. For any
		// other type customLabel stays null and getTypeLabel gives the platform's own label.
		int type = cursor.getInt(ContactListActivity.COLUMN_PHONE_TYPE);
		// Only custom types carry their own label, as in ContactListActivity.onItemClick.
		String customLabel = type == Phone.TYPE_CUSTOM ? cursor.getString(ContactListActivity.COLUMN_PHONE_LABEL) : null;

		((TextView) view.findViewById(R.id.row_contact_name)).setText(cursor.getString(ContactListActivity.COLUMN_PHONE_NAME));
		((TextView) view.findViewById(R.id.row_contact_type)).setText(Phone.getTypeLabel(context.getResources(), type, customLabel));
		((TextView) view.findViewById(R.id.row_contact_number)).setText(cursor.getString(ContactListActivity.COLUMN_PHONE_NUMBER));
	}

}
