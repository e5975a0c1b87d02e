package cz.jalsalin.android.moreapps;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;

/**
 * With this class and list activity you can get all you apps list easy.
 * Get google analytics on demand.
 * Remember to add layout res/layout/activity_app_list.xml too !! (or modify this class)
 * 
 * Intent with keys:
 * - <code>key_app_list</code> contains Integer ArrayListExtra of app ids
 * - optional: <code>key_tracker_id</code> is string value of google analytics tracker id
 */
public class AppListActivity extends ListActivity {
	
	/**
	 * Extra holding an Integer list of app ids; without it every known app is listed.
	 */
	public final static String KEY_APP_LIST = "key_app_list";
	public final static String KEY_TRACKER_ID = "key_tracker_id";
	
	/**
	 * Tracker and instance are set only when a tracker id was passed, so every use is guarded by
	 * mTrackable.
	 */
	private Tracker mGaTracker;
	private GoogleAnalytics mGaInstance;
	private boolean mTrackable = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_app_list);
	    
	    // May be null, which getApps treats as a request for all apps.
	    List<Integer> list = getIntent().getIntegerArrayListExtra(KEY_APP_LIST);
	    
	    String gaTrackerId = getIntent().getStringExtra(KEY_TRACKER_ID);
	    
	    if (gaTrackerId != null) {
	    	mTrackable = true;
		    mGaInstance = GoogleAnalytics.getInstance(this);
		    mGaTracker = mGaInstance.getTracker(gaTrackerId);
	    }
	    
	    MoreAppsHandler appsHandler = new MoreAppsHandler(this);
	    
	    List<App> apps = appsHandler.getApps(list);
	    
	    AppListAdapter adapter = new AppListAdapter(this, apps);
	    this.setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		
		App app = (App)getListAdapter().getItem(position);

		// Records the package name of the chosen app as the event label with a zero value.
		if (mTrackable) mGaTracker.sendEvent("ui_action", "more_apps", app.getPackageName(), 0L);

		getAppOnPlay(app.getPackageName());
	}
	
	private void getAppOnPlay(String packageName) {
		
	  // Start new activity with intent
	  Intent intent=new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("market://details"+"?id="+packageName)); 
	  // NO_HISTORY keeps the store page out of the back stack, so returning lands on this list.
	  intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
      startActivity(intent); 
	  
	}
	
	@Override
    public void onStart() {
      super.onStart();
      // Sent on every start, so returning from the store counts as a new view.
      if (mTrackable) mGaTracker.sendView("More Apps");
    };

}
