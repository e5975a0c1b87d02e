/*
 * Drives a compact 2x2 widget holding four contacts. For each widget id, onUpdate reads slot
 * records 1 to 4 and a multi-contact record of type WIDGET_TYPE_2X2S, fills a main_widget_2_2
 * RemoteViews and pushes it to the widget manager. onReceive sends deletions to onDeleted, turns
 * the click action's trailing digit into a slot position for handleAction, and always ends with
 * super.onReceive. handleAction reloads the chosen slot record and carries out whichever of its
 * four actions is stored.
 */
package cz.jalsalin.android.quickcalllite;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cz.jalsalin.android.quickcalllite.model.MultiContactModel;
import cz.jalsalin.android.quickcalllite.model.WidgetModel;
import cz.jalsalin.android.quickcalllite.persist.PersistenceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Compact 2x2 widget with four contact slots and a multi-contact record of WIDGET_TYPE_2X2S.
 */
public class QuickWidget2x2Small extends AppWidgetProvider {	
    private static final String TAG = QuickWidget2x2Small.class.getName();
    
    
    public static String BUTTON_CLICKED_ACTION = "cz.jalsalin.android.quicdialwidgetlite.BUTTON_CLICKED_ACTION";
    /**
     * Base of the slot click actions; appending 1 to 4 gives one action per slot, e.g.
     * CONTACT_CLICKED_ACTION4 ends in "_2x2S_4". The "_2x2S_" part keeps these apart from the 1x4
     * widget's actions.
     */
    public static String CONTACT_CLICKED_ACTION = "cz.jalsalin.android.quicdialwidgetlite.CONTACT_CLICKED_ACTION_2x2S_";
    public static String CONTACT_CLICKED_ACTION1 = CONTACT_CLICKED_ACTION + "1";
    public static String CONTACT_CLICKED_ACTION2 = CONTACT_CLICKED_ACTION + "2";
    public static String CONTACT_CLICKED_ACTION3 = CONTACT_CLICKED_ACTION + "3";
    public static String CONTACT_CLICKED_ACTION4 = CONTACT_CLICKED_ACTION + "4";
    public static String POSITION = "cz.jalsalin.android.quicdialwidgetlite.POSITION";


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        // Ids are handled one at a time, each with its own loads and views.
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            // Index i of this list carries slot position i+1, so reordering these adds moves
            // records between slots.
            List<WidgetModel> widgets = new ArrayList<WidgetModel>();
            widgets.add(PersistenceHandler.loadWidget(context, appWidgetId, 1));
            widgets.add(PersistenceHandler.loadWidget(context, appWidgetId, 2));
            widgets.add(PersistenceHandler.loadWidget(context, appWidgetId, 3));
            widgets.add(PersistenceHandler.loadWidget(context, appWidgetId, 4));
            // The type sets the size of the multi-contact background; the 1x4 widget uses
            // WIDGET_TYPE_1X4.
            MultiContactModel multi = PersistenceHandler.loadMultiContact(context, appWidgetId, WidgetModel.WIDGET_TYPE_2X2S);
            
            // A new RemoteViews per id, filled by updateView2x2Small and then published.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main_widget_2_2);
            WidgetViewHanlder.updateView2x2Small(context, views, widgets, multi);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    
    @Override
	public void onReceive(Context context, Intent intent) {
		 if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())){
			 // A missing id extra falls back to INVALID_APPWIDGET_ID, which is skipped; a valid id
			 // goes to onDeleted alone.
			 final int appWidgetId = intent.getExtras().getInt(
		        		AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
		         this.onDeleted(context, new int[] { appWidgetId });
		        }
		 }else if(intent.getAction().equals(CONTACT_CLICKED_ACTION1)){
			 handleAction(context, intent, 1);
		}else if(intent.getAction().equals(CONTACT_CLICKED_ACTION2)){
			 handleAction(context, intent, 2);
		}else if(intent.getAction().equals(CONTACT_CLICKED_ACTION3)){
			 handleAction(context, intent, 3);
		}else if(intent.getAction().equals(CONTACT_CLICKED_ACTION4)){
			 handleAction(context, intent, 4);
		} 
		
		// Reached for every broadcast, including those handled above, so update broadcasts still
		// arrive at onUpdate.
		super.onReceive(context, intent);
	}
	
	/**
	 * A missing widget id extra reads as 0; the record at that id and position is loaded and its
	 * action value chooses the handler.
	 */
	private void handleAction(Context context, Intent intent, int position){
		 int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

	        WidgetModel widget = PersistenceHandler.loadWidget(context, appWidgetId, position);

	        final int action = widget.getAction();

	        // Action values outside the four cases fall through with no effect.
	        switch(action){
	    	case WidgetModel.ACTION_CALL: WidgetActionHandler.callNumber(context, widget.getPhone());
	    		break;
	    	case WidgetModel.ACTION_SMS: WidgetActionHandler.sendSms(context, widget.getPhone());
	    		break;
	    	// Unlike the other cases, the badge case also gets the incoming intent.
	    	case WidgetModel.ACTION_BADGE: WidgetActionHandler.showContactBadge(context, intent, widget.getLookupKey());
	    		break;
	    	case WidgetModel.ACTION_CONTACT: WidgetActionHandler.openContact(context, widget.getContactId());
	    		break;
	    	}
	}
}
