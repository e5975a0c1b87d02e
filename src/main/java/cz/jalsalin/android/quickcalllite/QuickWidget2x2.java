/*
 * Drives a 2x2 widget bound to one contact. onUpdate loads the single stored record per widget id,
 * fills a main_widget RemoteViews and pushes it; onReceive forwards deletions to onDeleted and,
 * for the one click action, reloads the record and runs its stored call, SMS, badge or contact
 * action. super.onReceive runs after either branch.
 */
package cz.jalsalin.android.quickcalllite;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cz.jalsalin.android.quickcalllite.model.WidgetModel;
import cz.jalsalin.android.quickcalllite.persist.PersistenceHandler;

public class QuickWidget2x2 extends AppWidgetProvider {	
    private static final String TAG = QuickWidget2x2.class.getName();
    /**
     * A single action with no slot suffix, since this widget holds one contact.
     */
    public static String CONTACT_CLICKED_ACTION = "cz.jalsalin.android.quicdialwidgetlite.CONTACT_CLICKED_ACTION_2x2";


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];

            // Loaded without a position: one record per widget id.
            WidgetModel widget = PersistenceHandler.loadWidget(context, appWidgetId);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main_widget);
            WidgetViewHanlder.UpdateView(context, views, widget);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    
    @Override
	public void onReceive(Context context, Intent intent) {
		 if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())){
			 final int appWidgetId = intent.getExtras().getInt(
		        		AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
		         this.onDeleted(context, new int[] { appWidgetId });
		        }
		 }else if(intent.getAction().equals(CONTACT_CLICKED_ACTION)){
			 // Read without a default, so a missing id extra becomes 0.
			 int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

		        WidgetModel widget = PersistenceHandler.loadWidget(context, appWidgetId);

		        final int action = widget.getAction();

		        // An unmatched action value does nothing.
		        switch(action){
		    	case WidgetModel.ACTION_CALL: WidgetActionHandler.callNumber(context, widget.getPhone());
		    		break;
		    	case WidgetModel.ACTION_SMS: WidgetActionHandler.sendSms(context, widget.getPhone());
		    		break;
		    	case WidgetModel.ACTION_BADGE: WidgetActionHandler.showContactBadge(context, intent, widget.getLookupKey());
		    		break;
		    	case WidgetModel.ACTION_CONTACT: WidgetActionHandler.openContact(context, widget.getContactId());
		    		break;
		    	}
		}
		
		// Passes every broadcast on so the standard widget actions still reach onUpdate.
		super.onReceive(context, intent);
	}
}
