package cz.jalsalin.android.quickcalllite;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import cz.jalsalin.android.quickcalllite.model.WidgetModel;
import cz.jalsalin.android.quickcalllite.persist.PersistenceHandler;

/**
 * Configuration screen for a new 1x1 widget. The result stays CANCELED unless Save is pressed, so
 * backing out creates no widget.
 */
public class WidgetConfigureActivity extends SherlockFragmentActivity implements WidgetControlsFragment.OnControlsChangedListener {

	@SuppressWarnings("unused")
	private static final String TAG = WidgetConfigureActivity.class.getName();

	/**
	 * Action to perform
	 */
	public static final String EXTRAS_ACTION = "extras_action";
	
	private WidgetPreviewFragment mPreviewFragment;
	private WidgetControlsFragment mControlsFragment;
	
	/**
	 * Widget main structure
	 */
	private WidgetModel mWidget;

	/**
	 * Analytics tracking
	 */

	private Tracker mGaTracker;
	private GoogleAnalytics mGaInstance;
	private boolean mTracked = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.configure);
		
		// Tracking mechanism
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(Tools.TRACKER_ID);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Falls back to INVALID_APPWIDGET_ID when the host supplied no id.
		int mAppWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);       
		
		// Init a widget
		mWidget = new WidgetModel(mAppWidgetId, WidgetModel.WIDGET_TYPE_1X1);
		
		// Attach a preview fragment
		mPreviewFragment = (WidgetPreviewFragment) 
				getSupportFragmentManager().findFragmentById(R.id.widget_preview_fragment);
		mPreviewFragment.setWidget(mWidget);

		// Attach controls fragment
		mControlsFragment = (WidgetControlsFragment) 
				getSupportFragmentManager().findFragmentById(R.id.widget_controls_fragment);
		mControlsFragment.setWidget(mWidget);
		
		// Set the save button listener
		Button buttonSave = (Button) findViewById(R.id.configure_save);
		buttonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WidgetConfigureActivity.this.onSaveButtonClicked();
			}
		});
		
		// Set the default return result to CANCELED, in case the user hits
		// back (don't want to create a widget instance)
		setResult(RESULT_CANCELED);

	}
	
	private void refreshPreview() {

		mPreviewFragment.refreshWidget();  
		
	}

	@Override
	public void onControlsChanged() {

		// Reflect changes
		refreshPreview();  
		
	}

	/**
	 * Save widget definition.
	 */
	private void onSaveButtonClicked() {
	
		// Log event
		mGaTracker.sendEvent(
				"created", // category
				"1x1", // action
				Tools.createWidgetLabel(mWidget), // label
				0L);
		
		// The widget is rendered and pushed to the host here, because the host sends no update of
		// its own after a configuration activity returns.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		
		// Prepare widget	
		RemoteViews views = new RemoteViews(getPackageName(),
		    R.layout.main_widget);
	    
	    WidgetViewHanlder.UpdateView(this, views, mWidget);
	
	    // The model carries the id read from the launching intent.
	    appWidgetManager.updateAppWidget(mWidget.getId(), views);
	    
		// Persist the widget definition
		PersistenceHandler.saveWidget(this, mWidget);

        // Create return intent with prepared widget id
        Intent resultValue = new Intent();
        // The host expects the same widget id back in the OK result before it places the widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidget.getId());
        // Return the intent
        setResult(RESULT_OK, resultValue);
        
        // Close this activity
        finish();
	}
	
	/**
	 * The 1x1 widget has no multi controls, so there is nothing to react to.
	 */
	@Override
	public void onMultiControlsChanged() {
	}
	
	private void showInfoDialog() {

		// Create an instance of the dialog fragment and show it
		FragmentManager fm = getSupportFragmentManager();
		InfoDialog dialogFragment = new InfoDialog(this);
		dialogFragment.show(fm, "InfoDialog");

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = false;
	    switch (item.getItemId()) {
	        case R.id.menu_info:
	            showInfoDialog();
	            result = true;
	            break;
	        default:
	            result = super.onOptionsItemSelected(item);
	    }
	    return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the current menu
		getSupportMenuInflater().inflate(R.menu.menu_configure, menu);
		return super.onCreateOptionsMenu(menu);
		
	}

	@Override
	public void onNotAvailable(String resName) {

		showNotAvailableDialog(resName);
		
	}
	
	/**
	 * Display popup - not available
	 * @param resName
	 */
	private void showNotAvailableDialog(String resName) {
		
		// Create an instance of the dialog fragment and show it
		FragmentManager fm = getSupportFragmentManager();
		NotAvailableDialog dialogFragment = new NotAvailableDialog(this, resName);
		dialogFragment.show(fm, "NotAvailableDialog");
		
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		// mTracked limits the screen view to one per activity instance, since onStart runs again
		// each time the activity returns to the foreground.
		if (!mTracked) {
			mGaTracker.sendView("Widget 1x1");
			mTracked = true;
		}
		
	}
	


}
