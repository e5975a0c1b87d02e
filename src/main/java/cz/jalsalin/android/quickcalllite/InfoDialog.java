/*
 * Info dialog fragment whose buttons open a store page for this app or for the FULL_NAME package,
 * list other apps, or open two external web pages. Most button presses are recorded as Google
 * Analytics events. The constructor keeps the context and gets the tracker, which the click
 * handlers and onStart then share. onCreateView inflates the layout and wires each button.
 * BuildConfig.DEBUG decides which store page the rate button opens and whether the purchase row is
 * shown.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import cz.jalsalin.android.moreapps.AppListActivity;

import java.util.ArrayList;

public class InfoDialog extends DialogFragment {

    private Context mContext;
    private Tracker mGaTracker;
    private GoogleAnalytics mGaInstance;
    
    /**
     * Package name endings appended to the market URI prefix to form a store details link.
     */
    public final static String FULL_NAME = "quickcall";
    public final static String LITE_NAME = "quickcalllite";
    
    public InfoDialog(Context context) {
        super();
        
        mContext = context;
        
        // The tracker fetched here is used by the click handlers and by onStart, so those events
        // and screen views all go through it.
        mGaInstance = GoogleAnalytics.getInstance(mContext);
        mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().setTitle("Info");
        
        View view = inflater.inflate(R.layout.help_dialog, container);
        
        Button mOKButton = (Button)view.findViewById(R.id.info_dialog_ok);
        mOKButton.setOnClickListener(new Button.OnClickListener() {
           @Override
            public void onClick(View v)
           {
               dismiss();
           }
        });
        
        Button info_rate_button = (Button)view.findViewById(R.id.info_rate_button);
        info_rate_button.setOnClickListener(new Button.OnClickListener() {
           @Override
            public void onClick(View v)
           {
               // The event is sent before the intent starts, so it is recorded even if starting
               // the market activity then fails.
               mGaTracker.sendEvent("info_dialog", "rate_button", "rate", 0L);
               
               String appName = "market://details?id=com.example.android.";
               // With DEBUG true the rate link uses FULL_NAME, otherwise LITE_NAME; BuildConfig
               // sets DEBUG to false, so the LITE_NAME page opens.
               if (BuildConfig.DEBUG) appName+=FULL_NAME;
               else appName+=LITE_NAME;

             Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(appName)); 
             // NO_HISTORY keeps the store page off the back stack once the user leaves it.
             // CLEAR_WHEN_TASK_RESET clears it when the task is reset from the launcher.
             intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
             getActivity().startActivity(intent); 
           }
        });
        
        // Stays null when DEBUG is true, because the purchase row is then hidden and its button
        // gets no listener.
        Button info_purchase_button = null;

        Button info_other_button = (Button)view.findViewById(R.id.info_more_apps);
              
        LinearLayout info_purchase_layout = (LinearLayout)view.findViewById(R.id.info_purchase_layout);
        // The purchase row is visible exactly when the listener below is attached, since both
        // depend on !DEBUG.
        if (BuildConfig.DEBUG) info_purchase_layout.setVisibility(LinearLayout.GONE);
        else info_purchase_layout.setVisibility(LinearLayout.VISIBLE);
        
        if (!BuildConfig.DEBUG) {
            info_purchase_button = (Button)view.findViewById(R.id.info_purchase_button);
            info_purchase_button.setOnClickListener(new Button.OnClickListener() {
                @Override
                 public void onClick(View v)
                {
                    mGaTracker.sendEvent("info_dialog", "purchase_button", "purchase", 0L);
                    
                // the purchase button always leads to the full version
                String appName = "market://details?id=com.example.android.";
                appName+=FULL_NAME;
                
                   Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(appName)); 
                   intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                   getActivity().startActivity(intent); 
                }
            });
        }
        
            // Unlike the other buttons, the more-apps button sends no event of its own here; it
            // passes the tracker id on to AppListActivity in onMoreApps.
            info_other_button.setOnClickListener(new Button.OnClickListener() {
               @Override
                public void onClick(View v)
               {
                   onMoreApps();
               }
            });
              
        
        ImageButton facebook = (ImageButton)view.findViewById(R.id.info_facebook);
        facebook.setOnClickListener(new Button.OnClickListener() {
           @Override
            public void onClick(View v)
           {
               mGaTracker.sendEvent("info_dialog", "facebook_button", "facebook", 0L);
               // Unlike the store buttons, these web links are started from the fragment itself
               // and get no extra flags.
               Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://social.example/widget-page"));
               startActivity(intent);
           }
        });

        ImageButton gplus = (ImageButton)view.findViewById(R.id.info_gplus);
        gplus.setOnClickListener(new Button.OnClickListener() {
           @Override
            public void onClick(View v)
           {
               mGaTracker.sendEvent("info_dialog", "gplus_button", "gplus", 0L);
               Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://profile.example/user/"));
               startActivity(intent);
           }
        });
        
        return view;
    }

    /**
     * Sends an ordered id list, so AppListActivity shows these six apps in this order; id 7 is not
     * requested.
     */
    private void onMoreApps() {
        
        Intent intent = new Intent(mContext, AppListActivity.class);
        intent.putExtra(AppListActivity.KEY_TRACKER_ID, "UA-XXXXXXXX-X");
        ArrayList<Integer> appList = new ArrayList<Integer>();
        appList.add(6); // Slit Scan
        appList.add(1); // EG
        appList.add(4); // GT
        appList.add(3); // Bridges
        appList.add(2); // Sudoku
        appList.add(5); // Red Dwarf
        intent.putIntegerArrayListExtra(AppListActivity.KEY_APP_LIST, appList);
        startActivity(intent);
        
    }
    
    @Override
    public void onStart() {
      super.onStart();
      // Records a screen view each time the dialog starts, including each time it returns to the
      // foreground.
      mGaTracker.sendView("InfoDialog");
    };
}
