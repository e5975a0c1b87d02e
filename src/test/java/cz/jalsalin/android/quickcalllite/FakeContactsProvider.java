/*
 * Answers each query from the shape of its URI alone, ignoring selection and sort order. The media
 * authority gets one row holding galleryPath, and a contact photo path gets one PNG blob row for
 * contact 10 and none for other contacts. Any other URI gets the three phone rows.
 */
package cz.jalsalin.android.quickcalllite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * Test helper: the host's contacts and media providers. Contacts: three phones, one with a custom
 * label; only Ann (contact 10) has a photo, a solid PHOTO_COLOR square. Media: every picture is the
 * file at galleryPath.
 */
public class FakeContactsProvider extends ContentProvider {

	static final int PHOTO_COLOR = 0xff2080ff;
	/**
	 * Static, so a test sets it before the activity queries. It keeps its value between tests, so
	 * each test must set it first.
	 */
	static String galleryPath;

	static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Columns are named by the caller's projection, and addRow throws if a row's length
		// differs from it. Each branch therefore needs the caller to ask for exactly as many
		// columns as its row has.
		MatrixCursor cursor = new MatrixCursor(projection);
		if (uri.getAuthority().equals(MediaStore.AUTHORITY)) {
			cursor.addRow(new Object[] { galleryPath });
			return cursor;
		}
		if (uri.getPath().endsWith(Contacts.Photo.CONTENT_DIRECTORY)) {
			// For a URI such as contacts/10/photo, path segment 1 is the contact id.
			if (uri.getPathSegments().get(1).equals("10")) {
				cursor.addRow(new Object[] { png(PHOTO_COLOR) });
			}
			return cursor;
		}
		// _ID, TYPE, LABEL, NUMBER, DISPLAY_NAME, PHOTO_ID, CONTACT_ID, LOOKUP_KEY
		cursor.addRow(new Object[] { 1, Phone.TYPE_MOBILE, null, "+420111", "Ann", 5, 10L, "ann-key" });
		cursor.addRow(new Object[] { 2, Phone.TYPE_CUSTOM, "Cottage", "+420222", "Bob", 0, 11L, "bob-key" });
		cursor.addRow(new Object[] { 3, Phone.TYPE_WORK, null, "+420333", "Cid", 0, 12L, "cid-key" });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Writes are not supported: insert returns null, and delete and update report zero rows.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
