/*
 * Shows a dialog for an item the user cannot use, letting them dismiss it or open a market details
 * page. Every choice, and every showing of the dialog, is reported to Google Analytics under the
 * category "not_available" with the item string as label. The tracker and item come from the
 * constructor, so the click listeners and onStart all rely on fields set before the view exists.
 */
package cz.jalsalin.android.quickcalllite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class NotAvailableDialog extends DialogFragment {
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	private String mItem;
	
	/**
	 * The tracker is fetched here, so it is ready before onStart sends the view and before either
	 * button can fire; item becomes both the event label and the screen-name suffix.
	 */
	public NotAvailableDialog(Context context, String item) {
	    mGaInstance = GoogleAnalytics.getInstance(context);
	    mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");
	    mItem = item;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The dialog title is set from a string resource before the layout is inflated into it.
        getDialog().setTitle(R.string.not_available_dialog_title);
        
        View view = inflater.inflate(R.layout.not_available_dialog, container);
        
	    Button cancel = (Button) view.findViewById(R.id.not_available_no);
	    cancel.setOnClickListener(new View.OnClickListener() {
	    	
	          @Override
	          public void onClick(View v) {
	        	  // The "purchase_no" event is sent before dismissing, with value 0.
	        	  mGaTracker.sendEvent("not_available", "purchase_no", mItem, 0L);
	        	  NotAvailableDialog.this.dismiss();
	          }
	    });
	    
	    Button ok = (Button) view.findViewById(R.id.not_available_yes);
	    ok.setOnClickListener(new View.OnClickListener() {
	    	
	          @Override
	          public void onClick(View v) {
	        	  // Dismiss runs first, then the "purchase_yes" event is sent and the market page
	        	  // is opened through the hosting activity.
	        	  NotAvailableDialog.this.dismiss();
	        	  mGaTracker.sendEvent("not_available", "purchase_yes", mItem, 0L);
	        	  
	        	  String marketUri = "market://details?id=cz.jalsalin.android.quickcall";
	                // Keep the market page out of the back stack
	                Intent i = new Intent(Intent.ACTION_VIEW,
	                    Uri.parse(marketUri));
	                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	                getActivity().startActivity(i);
	          }
	    });
        
        return view;
    }

	@Override
	public void onStart() {
	  super.onStart();
	  // The screen name is built from the item, so item "theme" reports
	  // "NotAvailableDialog_theme"; it is sent on each onStart.
	  mGaTracker.sendView("NotAvailableDialog_" + mItem);
	}
	
}
