/*
 * Wires each contact cell of a widget's RemoteViews to a click broadcast and gives the cell its
 * rendered bitmap. The single-contact updates target the one cell named widget_contact. The
 * multi-contact updates first paint the shared background when the MultiContactModel allows it,
 * then walk the list and bind the n-th model to the cell named widget_contact plus n, counting
 * from 1. Every path ends in assingnContact, which finds the view id by name, builds the broadcast
 * PendingIntent and sets the image.
 */
package cz.jalsalin.android.quickcalllite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cz.jalsalin.android.quickcalllite.model.MultiContactModel;
import cz.jalsalin.android.quickcalllite.model.WidgetModel;

import java.util.List;

public class WidgetViewHanlder {

	public final static String TAG = WidgetViewHanlder.class.getName();

	public static void UpdateView(Context context, RemoteViews remoteViews, WidgetModel widget) {

		Intent intent = new Intent(context, QuickWidget.class);
		intent.setAction(QuickWidget.CONTACT_CLICKED_ACTION);

		assingnContact(context, widget, remoteViews, "widget_contact", intent);
	}

	public static void UpdateView2x2(Context context, RemoteViews remoteViews, WidgetModel widget) {
		Intent intent = new Intent(context, QuickWidget2x2.class);
		intent.setAction(QuickWidget2x2.CONTACT_CLICKED_ACTION);

		assingnContact(context, widget, remoteViews, "widget_contact", intent);
	}

	public static void updateView1x4(Context context, RemoteViews remoteViews, List<WidgetModel> widgets,
			MultiContactModel multiContact) {

		// The background is painted before the contact cells and only when enabled; otherwise the
		// layout's own widget_background is left untouched.
		if (multiContact.isMultiBackgroundShown()) {
			remoteViews.setImageViewBitmap(R.id.widget_background, multiContact.getBackgroundImage(context));
		}

		int counter = 0;
		for (WidgetModel widget : widgets) {
			// Incremented before use, so numbering starts at 1 and the first model binds to
			// widget_contact1; the layout must define one such id per list entry.
			counter++;

			Intent intent = new Intent(context, QuickWidget1x4.class);
			// The counter suffix gives each cell its own action, e.g. the third cell gets
			// CONTACT_CLICKED_ACTION + 3, so the cells' intents differ even though extras play no
			// part in matching pending intents.
			intent.setAction(QuickWidget1x4.CONTACT_CLICKED_ACTION + counter);

			assingnContact(context, widget, remoteViews, "widget_contact" + counter, intent);
		}
	}

	public static void updateView2x2Small(Context context, RemoteViews remoteViews, List<WidgetModel> widgets,
			MultiContactModel multiContact) {

		if (multiContact.isMultiBackgroundShown()) {
			remoteViews.setImageViewBitmap(R.id.widget_background, multiContact.getBackgroundImage(context));
		}

		int counter = 0;
		for (WidgetModel widget : widgets) {
			counter++;

			Intent intent = new Intent(context, QuickWidget2x2Small.class);
			intent.setAction(QuickWidget2x2Small.CONTACT_CLICKED_ACTION + counter);

			assingnContact(context, widget, remoteViews, "widget_contact" + counter, intent);
		}
	}

	private static void assingnContact(Context context, WidgetModel widget, RemoteViews remoteViews,
			String contactResource, Intent intent) {

		// The id is resolved from its name at runtime so the loops can build names like
		// widget_contact2; getIdentifier returns 0 when the package has no such id.
		int id = context.getResources().getIdentifier(contactResource, "id", context.getPackageName());

		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.getId());

		// The model id is used both as the request code here and as the EXTRA_APPWIDGET_ID extra
		// above.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widget.getId(), intent, 0);

		remoteViews.setOnClickPendingIntent(id, pendingIntent);
		remoteViews.setImageViewBitmap(id, widget.getWigetBitmap(context));

	}
}
