package cz.jalsalin.android.quickcalllite;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.QuickContact;

/**
 * Runs the action of a tapped widget contact. Called from the providers' onReceive, so every
 * activity is started in a new task.
 */
public class WidgetActionHandler {

	public static void callNumber(Context context, String phone) {
		startActivity(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}

	public static void sendSms(Context context, String phone) {
		startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
	}

	/**
	 * Shows the contact badge next to the tapped view, whose bounds the host puts into the intent.
	 */
	public static void showContactBadge(Context context, Intent intent, String lookupKey) {
		// The lookup key, unlike the row id, still finds the contact after the contacts store
		// relinks it.
		Uri lookupUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);
		// The null means no data kinds are left out of the badge.
		QuickContact.showQuickContact(context, intent.getSourceBounds(), lookupUri, QuickContact.MODE_MEDIUM, null);
	}

	public static void openContact(Context context, long contactId) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId)));
	}

	private static void startActivity(Context context, Intent intent) {
		// A receiver's context is not an activity, and starting an activity from it without this
		// flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
