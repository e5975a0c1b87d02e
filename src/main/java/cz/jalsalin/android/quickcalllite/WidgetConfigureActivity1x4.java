/*
 * Configures a widget made of four contact cells plus a shared multi-contact background. onCreate
 * reads the widget id from the launching intent, builds four WidgetModel cells and one
 * MultiContactModel for that id, binds each cell to a preview fragment and gives the controls
 * fragment the multi-contact model. Tapping a preview or choosing select-all decides which cell
 * models the controls edit. The controls call back through onControlsChanged and
 * onMultiControlsChanged to redraw the previews or the background. Save renders the widget, pushes
 * it to the AppWidgetManager, persists all five models and returns RESULT_OK with the id.
 */
package cz.jalsalin.android.quickcalllite;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import cz.jalsalin.android.quickcalllite.model.MultiContactModel;
import cz.jalsalin.android.quickcalllite.model.WidgetModel;
import cz.jalsalin.android.quickcalllite.persist.PersistenceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration screen for the widget.
 */
public class WidgetConfigureActivity1x4 extends SherlockFragmentActivity implements
		WidgetControlsFragment.OnControlsChangedListener {
	private static final String TAG = WidgetConfigureActivity1x4.class
			.getName();

	public static final String EXTRAS_ACTION = "extras_action";

	private WidgetControlsFragment mControlsFragment;
	/**
	 * Preview fragments in cell order; index i draws mWidgets.get(i), and the same index picks the
	 * matching view in mHighlightings.
	 */
	private List<WidgetPreviewFragment> mPreviewFragments;
	private List<View> mHighlightings;

	private ImageView mWidgetLayout;

	/**
	 * True while the controls edit only mWidgets.get(mCurrentPreview); select-all clears it, so
	 * every preview is redrawn on each change.
	 */
	private boolean mSingleSelection = true;
	private int mCurrentPreview = 0;

	private List<WidgetModel> mWidgets;
	private MultiContactModel mMultiContact;

	private Tracker mGaTracker;
	private GoogleAnalytics mGaInstance;
	/**
	 * Set after the first view hit, so onStart, which runs each time the screen returns to the
	 * foreground, reports the screen once per instance.
	 */
	private boolean mTracked = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.configure_1_4);

		// init Google analytics
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");

		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// A missing id falls back to INVALID_APPWIDGET_ID, and that value then flows into every
		// model and into the result intent.
		int id = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);

		// All four cells share the widget id and differ only in the third argument, numbered 1 to
		// 4 in cell order.
		WidgetModel widget1 = new WidgetModel(id, WidgetModel.WIDGET_TYPE_1X1, 1);
		WidgetModel widget2 = new WidgetModel(id, WidgetModel.WIDGET_TYPE_1X1, 2);
		WidgetModel widget3 = new WidgetModel(id, WidgetModel.WIDGET_TYPE_1X1, 3);
		WidgetModel widget4 = new WidgetModel(id, WidgetModel.WIDGET_TYPE_1X1, 4);

		mMultiContact = new MultiContactModel(id, WidgetModel.WIDGET_TYPE_1X4);

		mCurrentPreview = 0;

		mWidgets = new ArrayList<WidgetModel>();
		mWidgets.add(widget1);
		mWidgets.add(widget2);
		mWidgets.add(widget3);
		mWidgets.add(widget4);

		// Create rows
		WidgetPreviewFragment prewiewFragment1 = (WidgetPreviewFragment) getSupportFragmentManager()
				.findFragmentById(R.id.widget_preview_fragment1);
		// The preview fragments are looked up by ids in the layout set above, so the lookups must
		// follow setContentView; each fragment gets the cell model it will draw.
		prewiewFragment1.setWidget(widget1);

		WidgetPreviewFragment prewiewFragment2 = (WidgetPreviewFragment) getSupportFragmentManager()
				.findFragmentById(R.id.widget_preview_fragment2);
		prewiewFragment2.setWidget(widget2);

		WidgetPreviewFragment prewiewFragment3 = (WidgetPreviewFragment) getSupportFragmentManager()
				.findFragmentById(R.id.widget_preview_fragment3);
		prewiewFragment3.setWidget(widget3);

		WidgetPreviewFragment prewiewFragment4 = (WidgetPreviewFragment) getSupportFragmentManager()
				.findFragmentById(R.id.widget_preview_fragment4);
		prewiewFragment4.setWidget(widget4);

		mPreviewFragments = new ArrayList<WidgetPreviewFragment>();
		mPreviewFragments.add(prewiewFragment1);
		mPreviewFragments.add(prewiewFragment2);
		mPreviewFragments.add(prewiewFragment3);
		mPreviewFragments.add(prewiewFragment4);

		// Create highlighting
		mHighlightings = new ArrayList<View>();
		mHighlightings.add(findViewById(R.id.widget_preview_highlighting1));
		mHighlightings.add(findViewById(R.id.widget_preview_highlighting2));
		mHighlightings.add(findViewById(R.id.widget_preview_highlighting3));
		mHighlightings.add(findViewById(R.id.widget_preview_highlighting4));

		// means multi contact
		mWidgetLayout = (ImageView) findViewById(R.id.widget_preview_multi_background);

		// index is copied into a final local so each listener captures its own cell number;
		// tapping the third preview calls onCurrentPreviewChanged(2).
		for (int i = 0; i < mPreviewFragments.size(); i++) {
			final int index = i;
			mPreviewFragments.get(i).getView()
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onCurrentPreviewChanged(index);
						}
					});
		}

		// Create controls
		mControlsFragment = (WidgetControlsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.widget_controls_fragment);

		mControlsFragment.setMultiContact(mMultiContact);

		// Create buttons
		Button buttonSave = (Button) findViewById(R.id.configure_save);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveButtonClicked();
			}
		});

		// Initial load
		prewiewFragment1.refreshWidget();
		prewiewFragment2.refreshWidget();
		prewiewFragment3.refreshWidget();
		prewiewFragment4.refreshWidget();

		// All four previews were drawn once just above because later edits refresh only the
		// selected cell; this call starts in single selection on the first cell, and the default
		// RESULT_CANCELED set next makes leaving without saving drop the new widget.
		onCurrentPreviewChanged(mCurrentPreview);

		// Set default result
		setResult(RESULT_CANCELED);
	}

	/**
	 * In single mode only the cell being edited is redrawn; after select-all the controls change
	 * every model, so all four previews are redrawn.
	 */
	private void refreshPreview() {
		if (mSingleSelection) {
			mPreviewFragments.get(mCurrentPreview).refreshWidget();
		} else {
			// multiple selection
			for (WidgetPreviewFragment widgetPreview : mPreviewFragments) {
				widgetPreview.refreshWidget();
			}
		}
	}

	@Override
	public void onControlsChanged() {
		refreshPreview();
	}

	/**
	 * Returns to single selection on cell which (0 to 3), points the controls at that cell's model
	 * and shows only its highlight; for which = 2 the third highlight is VISIBLE and the other
	 * three are GONE.
	 */
	private void onCurrentPreviewChanged(int which) {
		mSingleSelection = true;

		// change selected item
		mCurrentPreview = which;

		// change controls object
		mControlsFragment.changeWidget(mWidgets.get(which));

		// change visible highlighting
		int i = 0;
		for (View view : mHighlightings) {
			view.setVisibility(i == which ? View.VISIBLE : View.GONE);
			i++;
		}
	}

	/**
	 * Shows every highlight and hands the controls the whole list, so later edits apply to all
	 * cells and refreshPreview redraws all four.
	 */
	private void onSelectAll() {
		mSingleSelection = false;

		// make all highlithings visible
		for (View view : mHighlightings) {
			view.setVisibility(View.VISIBLE);
		}

		// change controls object
		mControlsFragment.selectAllWidgets(mWidgets);
	}

	/**
	 * The RemoteViews are filled from the current models and pushed to the widget before the
	 * models are saved; the result intent carrying the id is set before finish, so the host gets
	 * RESULT_OK instead of the default cancel.
	 */
	private void onSaveButtonClicked() {
		// -------------------------- Google analytics
		mGaTracker.sendEvent("created", "1x4", Tools.createWidgetListLabel(mWidgets), 0L);
		// --------------------------

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this);
		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.main_widget_1_4);

		// All four cells were built with the same intent id, so the first cell's id identifies the
		// whole widget.
		int wID = mWidgets.get(0).getId();

		WidgetViewHanlder.updateView1x4(this, views, mWidgets, mMultiContact);

		appWidgetManager.updateAppWidget(wID, views);

		// save all widgets
		PersistenceHandler.saveWidget(this, mWidgets.get(0));
		PersistenceHandler.saveWidget(this, mWidgets.get(1));
		PersistenceHandler.saveWidget(this, mWidgets.get(2));
		PersistenceHandler.saveWidget(this, mWidgets.get(3));
		PersistenceHandler.saveMultiContact(this, mMultiContact);

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, wID);

		setResult(RESULT_OK, resultValue);
		finish();
	}

	private void showInfoDialog() {
		FragmentManager fm = getSupportFragmentManager();
		InfoDialog alert = new InfoDialog(this);
		alert.show(fm, "InfoDialog");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other item goes to the superclass and its answer is
		// returned.
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.menu_info:
			showInfoDialog();
			break;
		case R.id.menu_select_all:
			onSelectAll();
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
		inflater.inflate(R.menu.menu_configure_multi, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The background bitmap is rebuilt on every change, then shown or hidden according to
	 * isMultiBackgroundShown.
	 */
	@Override
	public void onMultiControlsChanged() {
		// create background
		mWidgetLayout.setImageBitmap(mMultiContact.getBackgroundImage(this));

		// set visibilty
		if (mMultiContact.isMultiBackgroundShown()) {
			mWidgetLayout.setVisibility(View.VISIBLE);
		} else {
			mWidgetLayout.setVisibility(View.GONE);
		}
	}

	// ********************************* Not available
	// *********************************************

	@Override
	public void onNotAvailable(String textKey) {
		showNotAvailableDialog(textKey);
	}

	private void showNotAvailableDialog(String textKey) {
		FragmentManager fm = getSupportFragmentManager();
		NotAvailableDialog alert = new NotAvailableDialog(this, textKey);
		alert.show(fm, "NotAvailableDialog");
	}
	
	// ********************************* Google analytics
	// *********************************************
	@Override
	public void onStart() {
		super.onStart();
		if (!mTracked) {
			mGaTracker.sendView("Widget 1x4");
			mTracked = true;
		}
	}
}
