/*
 * Configures a widget that shows a single contact. onCreate reads the widget id from the launching
 * intent and wraps it in one WidgetModel. That one model is shared by the preview fragment and the
 * controls fragment, so edits made in the controls appear once onControlsChanged asks the preview
 * to redraw. Save renders the model into RemoteViews, pushes them to the AppWidgetManager,
 * persists the model and returns the id with RESULT_OK.
 */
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
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import cz.jalsalin.android.quickcalllite.model.WidgetModel;
import cz.jalsalin.android.quickcalllite.persist.PersistenceHandler;

public class WidgetConfigureActivity2x2 extends SherlockFragmentActivity implements WidgetControlsFragment.OnControlsChangedListener {
	private static final String TAG = WidgetConfigureActivity2x2.class.getName();
	public static final String EXTRAS_ACTION = "extras_action";

	private WidgetControlsFragment mControlsFragment;
	private WidgetPreviewFragment mPreviewFragment;

	private WidgetModel mWidget;

	private Tracker mGaTracker;
	private GoogleAnalytics mGaInstance;
	private boolean mTracked = false;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.configure_2_2);

		// init Google analytics
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");
		
		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// A missing id falls back to INVALID_APPWIDGET_ID, which is then stored in the model and
		// returned in the result.
		int id = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		mWidget = new WidgetModel(id, WidgetModel.WIDGET_TYPE_2X2);

		// Create preview
		mPreviewFragment = (WidgetPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.widget_preview_fragment);
		// The preview and the controls below receive the same model instance, so the preview draws
		// whatever the controls have changed; both fragments come from the layout set above.
		mPreviewFragment.setWidget(mWidget);

		// Create controls
		mControlsFragment = (WidgetControlsFragment) getSupportFragmentManager().findFragmentById(R.id.widget_controls_fragment);
		mControlsFragment.setWidget(mWidget);

		// Create buttons
		Button buttonSave = (Button) findViewById(R.id.configure_save);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveButtonClicked();
			}
		});

		// Set default result
		setResult(RESULT_CANCELED);
	}

	private void refreshPreview() {
		mPreviewFragment.refreshWidget();
	}

	@Override
	public void onControlsChanged() {
		refreshPreview();
	}

	/**
	 * Draws the widget from the model and pushes it before saving, then returns the widget id with
	 * RESULT_OK, replacing the RESULT_CANCELED set in onCreate, and closes the screen.
	 */
	private void onSaveButtonClicked() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

		RemoteViews views = new RemoteViews(getPackageName(), R.layout.main_widget);
			
		WidgetViewHanlder.UpdateView(this, views, mWidget);
			
		appWidgetManager.updateAppWidget(mWidget.getId(), views);

		PersistenceHandler.saveWidget(this, mWidget);
		
		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidget.getId());

		setResult(RESULT_OK, resultValue);
		finish();
	}

	@Override
	public void onMultiControlsChanged() {
		// do nothing here - single App
	}

	private void showInfoDialog() {
		FragmentManager fm = getSupportFragmentManager();
		InfoDialog alert = new InfoDialog(this);
		alert.show(fm, "InfoDialog");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the info item is handled here; other items go to the superclass and its answer is
		// returned.
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.menu_info:
			showInfoDialog();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_configure, menu);
		return super.onCreateOptionsMenu(menu);
	}		
	
	// ********************************* Not available *********************************************

	@Override
	public void onNotAvailable(String textKey) {
		showNotAvailableDialog(textKey);
	}

	private void showNotAvailableDialog(String textKey) {
		FragmentManager fm = getSupportFragmentManager();
		NotAvailableDialog alert = new NotAvailableDialog(this, textKey);
		alert.show(fm, "NotAvailableDialog");
	}
	
	// ********************************* Google analytics *********************************************
	@Override
	public void onStart() {
		super.onStart();
		// mTracked keeps the view hit to one per instance, even though onStart runs each time the
		// screen returns to the foreground.
		if (!mTracked) {
			mGaTracker.sendView("Widget 2x2 (1 contact)");
			mTracked = true;
		}
	}
		
}
