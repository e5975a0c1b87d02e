/*
 * Shows one contact cell of a widget preview: onCreateView inflates the widget layout and keeps
 * its contact image, and refreshWidget redraws that image from the WidgetModel given by setWidget.
 */
package cz.jalsalin.android.quickcalllite;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;

import cz.jalsalin.android.quickcalllite.model.WidgetModel;

public class WidgetPreviewFragment extends SherlockFragment {
	private WidgetModel mWidget;
	private ImageView mContactImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_widget, container, false);
		mContactImage = (ImageView) view.findViewById(R.id.widget_contact);
		return view;
	}

	public void setWidget(WidgetModel widget) {
		mWidget = widget;
	}

	public void refreshWidget() {
		// Does nothing until a model is set; mContactImage is assigned in onCreateView, so this
		// must run after the view exists.
		if (mWidget != null) {			
			mContactImage.setImageBitmap(mWidget.getWigetBitmap(getActivity()));
			// The model's size in dip becomes a square box of px by px pixels, centred
			// horizontally in its frame.
			int px = Tools.DipToPixels(getActivity(), mWidget.getWidgetSize());
			// alter layout
			FrameLayout.LayoutParams backgroundLayoutParams = new FrameLayout.LayoutParams(px, px);
			backgroundLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			mContactImage.setLayoutParams(backgroundLayoutParams);		
		}
	}
}
