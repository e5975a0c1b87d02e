/*
 * Builds the panel of controls that edits one or more WidgetModel objects and reports each change
 * to the hosting activity. Every control listener writes its new value into each widget in
 * mWidgets and then calls onControlsChanged on the host, which must implement
 * OnControlsChangedListener (checked in onAttach). The host picks the widgets to edit:
 * changeWidget or setWidget for one widget, or selectAllWidgets for several. In the several-widget
 * mode the single-widget views are hidden, and the multi-contact controls write to mMultiContact
 * and report through onMultiControlsChanged. Image strips are built once in initViews; items past
 * the free limits report onNotAvailable instead of applying, and the contact and gallery pickers
 * return through onActivityResult.
 */
package cz.jalsalin.android.quickcalllite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import afzkl.development.mColorPicker.ColorPickerDialog;
import cz.jalsalin.android.quickcalllite.model.MultiContactModel;
import cz.jalsalin.android.quickcalllite.model.WidgetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment holding the widget configuration controls; the widget list it edits only exists after
 * onCreateView has run initViews.
 */
public class WidgetControlsFragment extends SherlockFragment {
	private static final String TAG = WidgetControlsFragment.class.getName();
	
	/**
	 * Request codes passed to startActivityForResult, so onActivityResult can tell a contact
	 * result from a gallery result.
	 */
	private static final int REQUEST_CONTACT = 100;
	private static final int REQUEST_IMAGE_GALLERY = 101;

	/**
	 * Keys for onPickColor; each key selects which color is read as the dialog's start value and
	 * which setter receives the picked color.
	 */
	private static final int COLOR_PICKER_BACKGROUND = 0;
	private static final int COLOR_PICKER_TEXT = 1;
	private static final int COLOR_PICKER_ACTION = 2;
	private static final int COLOR_PICKER_MULTI_BACKGROUND = 3;

	/**
	 * Free limits compared against the one-based item position: an item at zero-based index i is
	 * usable when i + 1 <= limit, so a limit of 1 allows only index 0 and a limit of 2 allows
	 * indices 0 and 1.
	 */
	private static final int FREE_LIMIT_ICON = 1;
	private static final int FREE_LIMIT_ACTION_ICON = 1;
	private static final int FREE_LIMIT_SHAPE = 2;
	
	/**
	 * Seek bar maxima, so margin and padding progress ranges over 0 to 15.
	 */
	private static final int MAX_MARGIN = 15;
	private static final int MAX_PADDING = 15;
	
	/**
	 * mShapeType stores the shape type spinner position directly, so these values must follow that
	 * spinner's item order.
	 */
	private static final int SHAPE_TYPE_BOTH = 0;
	private static final int SHAPE_TYPE_BACKGROUND = 1;
	private static final int SHAPE_TYPE_IMAGE = 2;
	
	/**
	 * Strip item edge length in dip; initViews converts it to pixels for square item layout
	 * params.
	 */
	public static final int STRIP_ITEM_SIZE = 45;

	/**
	 * Host activity, assigned in onAttach; every listener calls it, so controls must not fire
	 * before the fragment is attached.
	 */
	private OnControlsChangedListener mCallback;

	/**
	 * Widgets currently edited: one after setWidget or changeWidget, several after
	 * selectAllWidgets; every per-widget control writes to all of them.
	 */
	private List<WidgetModel> mWidgets;
	/**
	 * Multi-contact settings set through setMultiContact; the multi-background checkbox and color
	 * button dereference it, so it must be set before those are used.
	 */
	private MultiContactModel mMultiContact;
	private LinearLayout mContactCategoryLayout;
	private LinearLayout mMultiContactCategoryLayout;
	private LinearLayout mPictureStrip;
	private LinearLayout mMaskStrip;
	private LinearLayout mActionCallStrip;
	private LinearLayout mActionSmsStrip;
	private LinearLayout mActionContactStrip;
	private LinearLayout mActionBadgeStrip;
	private HorizontalScrollView mActionLayoutCall;
	private HorizontalScrollView mActionLayoutSms;
	private HorizontalScrollView mActionLayoutContact;
	private HorizontalScrollView mActionLayoutBadge;
	private Spinner mActionDisplaySpinner;
	private Spinner mNameDisplaySpinner;
	private Spinner mShapeTypeSpinner;
	private CheckBox mBackgroundShown;
	private SeekBar mMarginSeekBar;
	private SeekBar mPaddingSeekBar;
	private EditText mPhone;
	private EditText mName;
	private Spinner mActionSpinner;
	private Spinner mPictureSourceSpinner;
	private Button mButtonPickPhoto;
	private TextView mNameTitle;
	private TextView mPictureTitle;
	private TextView mStripPictureTitle;
	
	/**
	 * Decides whether a mask strip tap changes the background image, the image mask, or both.
	 */
	private int mShapeType = SHAPE_TYPE_BOTH;
	/**
	 * Tint passed to the preview renderer for action and mask strip items; it is read only while
	 * initViews builds the strips.
	 */
	private int mShapeColor = Color.rgb(52,135,191);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.controls_fragment, container, false);
		initViews(view);
		return view;
	}

	/**
	 * Replaces the edited widget without loading its values into the controls, unlike
	 * changeWidget; it needs mWidgets, which initViews creates.
	 */
	public void setWidget(WidgetModel widget) {
		this.mWidgets.clear();
		this.mWidgets.add(widget);
	}

	/**
	 * Finds every control, fills the four image strips and wires each listener to its on...Changed
	 * or on...Selected handler.
	 */
	private void initViews(final View view) {
		final Context context = getActivity();
		// Created here rather than at the field, so setWidget, changeWidget and selectAllWidgets
		// only work after onCreateView.
		mWidgets = new ArrayList<WidgetModel>();
		
		mContactCategoryLayout = (LinearLayout) view.findViewById(R.id.configure_contact_layout);

		CheckBox mMultiBackgroundShown = (CheckBox) view.findViewById(R.id.configure_multi_background_shown);
		// Multi-background changes bypass mWidgets and go straight to mMultiContact.
		mMultiBackgroundShown.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onMultiBackgroundVisibilityChanged(isChecked);
			}
		});
		Button buttonMultiPickColor = (Button) view.findViewById(R.id.configure_pick_multi_background_color);
		buttonMultiPickColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPickColor(COLOR_PICKER_MULTI_BACKGROUND);
			}
		});
		
		mMultiContactCategoryLayout = (LinearLayout) view.findViewById(R.id.configure_multi_contact_layout);

		mNameTitle = (TextView) view.findViewById(R.id.configure_name_title);
		mPictureTitle = (TextView) view.findViewById(R.id.configure_picture_source_title);
		mStripPictureTitle = (TextView) view.findViewById(R.id.configure_strip_picture_title);
		
		mBackgroundShown = (CheckBox) view.findViewById(R.id.configure_background_shown);
		mBackgroundShown.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onBackgroundVisibilityChanged(isChecked);
			}
		});
		
		mNameDisplaySpinner = (Spinner) view.findViewById(R.id.configure_name_display);
		// The display spinners pass the selected position unchanged as the display value stored in
		// each widget.
		mNameDisplaySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				onNameDisplayChanged(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		mActionDisplaySpinner = (Spinner) view.findViewById(R.id.configure_action_display);
		mActionDisplaySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				onActionDisplayChanged(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		mShapeTypeSpinner = (Spinner) view.findViewById(R.id.configure_shape_type);
		mShapeTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				onShapeTypeChanged(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		mActionLayoutCall = (HorizontalScrollView) view.findViewById(R.id.configure_strip_action_call_layout);
		mActionLayoutSms = (HorizontalScrollView) view.findViewById(R.id.configure_strip_action_sms_layout);
		mActionLayoutContact = (HorizontalScrollView) view.findViewById(R.id.configure_strip_action_contact_layout);
		mActionLayoutBadge = (HorizontalScrollView) view.findViewById(R.id.configure_strip_action_badge_layout);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Pixel size shared by every strip item, so all previews are square at 45 dip.
		final int stripItemSize = Tools.DipToPixels(context, STRIP_ITEM_SIZE);

		mActionCallStrip = (LinearLayout) view.findViewById(R.id.configure_strip_action_call);
		List<String> actionCallList = ImageStore.getActionCallCollection();
		int position = 0;
		// Each strip item is built the same way: capture its index and free flag, inflate, size,
		// add to the strip, render a preview, and attach a click handler. For the call strip with
		// limit 1, tapping index 0 applies the image and tapping index 1 sends that image's name
		// to onNotAvailable.
		for (final String img : actionCallList) {
			// A fresh final copy per iteration, so each click listener keeps its own position
			// rather than the shared counter.
			final int index = position++;
			final boolean isFree = (index + 1) <= FREE_LIMIT_ACTION_ICON;
			final ImageView image = (ImageView) inflater.inflate(R.layout.strip_item, null);
			LayoutParams lp = new LayoutParams(stripItemSize, stripItemSize);
			image.setLayoutParams(lp);
			mActionCallStrip.addView(image);
			Bitmap preview = Tools.getStripItemImage(context, img, mShapeColor, isFree);
			image.setImageBitmap(preview);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFree) {
						onActionCallImageSelected(img,index);
					} else {
						mCallback.onNotAvailable(img);
					}
				}
			});
		}

		mActionSmsStrip = (LinearLayout) view.findViewById(R.id.configure_strip_action_sms);
		List<String> actionSmsList = ImageStore.getActionSmsCollection();
		position = 0;
		for (final String img : actionSmsList) {
			final int index = position++;
			final boolean isFree = (index + 1) <= FREE_LIMIT_ACTION_ICON;
			final ImageView image = (ImageView) inflater.inflate(R.layout.strip_item, null);
			LayoutParams lp = new LayoutParams(stripItemSize, stripItemSize);
			image.setLayoutParams(lp);
			mActionSmsStrip.addView(image);
			Bitmap preview = Tools.getStripItemImage(context, img, mShapeColor, isFree);
			image.setImageBitmap(preview);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFree) {
						onActionSmsImageSelected(img,index);
					} else {
						mCallback.onNotAvailable(img);
					}
				}
			});
		}

		mMaskStrip = (LinearLayout) view.findViewById(R.id.configure_strip_background);
		List<String> maskList = ImageStore.getMaskCollection();
		position = 0;
		for (final String img : maskList) {
			final int index = position++;
			// Masks use the larger free limit, so the first two shapes are selectable.
			final boolean isFree = (index + 1) <= FREE_LIMIT_SHAPE;
			final ImageView image = (ImageView) inflater.inflate(R.layout.strip_item, null);
			LayoutParams lp = new LayoutParams(stripItemSize, stripItemSize);
			image.setLayoutParams(lp);
			mMaskStrip.addView(image);
			Bitmap preview = Tools.getStripItemImage(context, img, mShapeColor, isFree);
			image.setImageBitmap(preview);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFree) {
						onMaskSelected(img,index);
					} else {
						mCallback.onNotAvailable(img);
					}
				}
			});
		}

		mPictureStrip = (LinearLayout) view.findViewById(R.id.configure_strip_picture);
		List<String> pictureList = ImageStore.getContactCollection();
		position = 0;
		for (final String img : pictureList) {
			final int index = position++;
			final boolean isFree = (index + 1) <= FREE_LIMIT_ICON;
			final ImageView image = (ImageView) inflater.inflate(R.layout.strip_item, null);
			LayoutParams lp = new LayoutParams(stripItemSize, stripItemSize);
			image.setLayoutParams(lp);
			mPictureStrip.addView(image);
			// Picture previews get 0 as the color argument, unlike the action and mask strips,
			// which get mShapeColor.
			Bitmap preview = Tools.getStripItemImage(context, img, 0, isFree);
			image.setImageBitmap(preview);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFree) {
						onPictureSelected(img, index);
					} else {
						mCallback.onNotAvailable(img);
					}
				}
			});
		}
		// Hidden until the picture source spinner selects the collection source.
		mPictureStrip.setVisibility(View.GONE);
		
		mActionSpinner = (Spinner) view.findViewById(R.id.configure_action);
		mActionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Only the first two actions are available; otherwise revert to the last valid one
				if (pos < 2) {
					// Remembers the last accepted position, so a locked choice can be rolled back.
					// For example, with position 1 active, choosing 3 resets the spinner to 1 and
					// sends "action_3" to the host.
					mLastActionPosition = pos;
					onActionChanged(pos);
				} else {
					mActionSpinner.setSelection(mLastActionPosition);
					mCallback.onNotAvailable("action_"+pos);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		mPictureSourceSpinner = (Spinner) view.findViewById(R.id.configure_picture_source);
		mPictureSourceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				onPictureSourceChanged(pos);				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		mPaddingSeekBar = (SeekBar) view.findViewById(R.id.configure_padding);
		mPaddingSeekBar.setMax(MAX_PADDING);
		// Starts at the model default until changeWidget loads a widget's own value.
		mPaddingSeekBar.setProgress(WidgetModel.DEFAULT_PADDING);
		mPaddingSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				for (WidgetModel widget : mWidgets) {
					widget.setPadding(progress);
				}
				mCallback.onControlsChanged();
			}
		});

		mMarginSeekBar = (SeekBar) view.findViewById(R.id.configure_margin);
		mMarginSeekBar.setMax(MAX_MARGIN);
		mMarginSeekBar.setProgress(WidgetModel.DEFAULT_MARGIN);
		mMarginSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				for (WidgetModel widget : mWidgets) {
					widget.setMargin(progress);
				}
				mCallback.onControlsChanged();
			}
		});
		
		mPhone = (EditText) view.findViewById(R.id.configure_phone);
		mName = (EditText) view.findViewById(R.id.configure_name);
		mName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				for (WidgetModel widget : mWidgets) {
					widget.setName(mName.getText().toString());
				}
				mCallback.onControlsChanged();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				for (WidgetModel widget : mWidgets) {
					widget.setPhone(mPhone.getText().toString());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		Button buttonPickColor = (Button) view.findViewById(R.id.configure_pick_color);
		buttonPickColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPickColor(COLOR_PICKER_BACKGROUND);
			}
		});

		Button buttonPickTextColor = (Button) view.findViewById(R.id.configure_pick_text_color);
		buttonPickTextColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPickColor(COLOR_PICKER_TEXT);
			}
		});

		Button buttonPickActionColor = (Button) view.findViewById(R.id.configure_pick_action_color);
		buttonPickActionColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPickColor(COLOR_PICKER_ACTION);
			}
		});

		Button buttonPickContact = (Button) view.findViewById(R.id.configure_pick_contact);
		buttonPickContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPickContact();
			}
		});
		
		mButtonPickPhoto = (Button) view.findViewById(R.id.configure_pick_photo);
		mButtonPickPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPickPhoto();
			}
		});
		// Shown only when the picture source is the gallery, via onPictureSourceVisibilityChanged.
		mButtonPickPhoto.setVisibility(View.GONE);

		// Marks the first item of each strip as the initial selection.
		highlightStripItem(mActionCallStrip, 0);
		highlightStripItem(mActionSmsStrip, 0);
		highlightStripItem(mMaskStrip, 0);
		highlightStripItem(mPictureStrip, 0);
		
	}
	
	/**
	 * Opens a color dialog starting from the current color. The per-widget keys read from the
	 * first entry of mWidgets, so that list must not be empty; in multi mode the dialog starts
	 * from the first selected widget's color. White remains only for a key that matches no case.
	 */
	private void onPickColor(final int key){
		int oldColor = Color.WHITE;
		switch (key) {
		case COLOR_PICKER_ACTION:
			oldColor = mWidgets.get(0).getActionColor();
			break;
		case COLOR_PICKER_BACKGROUND:
			oldColor = mWidgets.get(0).getColorFilter();
			break;
		case COLOR_PICKER_TEXT:
			oldColor = mWidgets.get(0).getNameColor();			
			break;
		case COLOR_PICKER_MULTI_BACKGROUND:
			oldColor = mMultiContact.getMultiBackgroundColor();
			break;
		}
		final ColorPickerDialog colorDialog = new ColorPickerDialog(getActivity(), oldColor);
		colorDialog.setTitle(R.string.configure_pick_color);
		// Only the color controls are shown; the alpha slider is hidden.
		colorDialog.setAlphaSliderVisible(false);
		colorDialog.setButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// The color is read when Ok is pressed. Per-widget keys write to every widget and
				// call onControlsChanged, while the multi key writes to mMultiContact and calls
				// onMultiControlsChanged.
				int color = colorDialog.getColor();
				switch (key) {
				case COLOR_PICKER_ACTION:
					for (WidgetModel widget : mWidgets) {
						widget.setActionColor(color);
					}
					mCallback.onControlsChanged();
					break;
				case COLOR_PICKER_BACKGROUND:
					for (WidgetModel widget : mWidgets) {
						widget.setColorFilter(color);
					}
					mCallback.onControlsChanged();
					break;
				case COLOR_PICKER_TEXT:
					for (WidgetModel widget : mWidgets) {
						widget.setNameColor(color);
					}
					mCallback.onControlsChanged();
					break;
				case COLOR_PICKER_MULTI_BACKGROUND:
					mMultiContact.setMultiBackgroundColor(color);
					mCallback.onMultiControlsChanged();
					break;
				}
			}
		});
		// Cancel leaves every model unchanged.
		colorDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {}
		});
		
		colorDialog.show();
	}
	
	private void onPickPhoto() {
		// Picks an image from external media storage; onActivityResult turns the returned URI into
		// a file path.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
	}

	private void onPickContact(){
		// The contact list activity is expected to return KEYNAME, KEYPHONE, KEYLOOKUP, KEYPHOTO
		// and KEYID extras, read in onActivityResult.
		Intent intent = new Intent(getActivity(), ContactListActivity.class);
		startActivityForResult(intent, REQUEST_CONTACT);
	}

	/**
	 * Stores the action on each widget, then restores that action's image from the widget's
	 * remembered strip index for that action. For example, a widget whose last call index is 0
	 * gets call image 0 when ACTION_CALL is chosen. Only the matching strip layout stays visible;
	 * with several widgets the strip highlight ends on the last widget's index.
	 */
	private void onActionChanged(int action){

		for (WidgetModel widget : mWidgets) {
			widget.setAction(action);
		}
		
		switch (action) {
		case WidgetModel.ACTION_CALL:
			for (WidgetModel widget : mWidgets) {
				widget.setActionImage(ImageStore.getActionCallCollection().get(widget.getLastActionCall()));
				highlightStripItem(mActionCallStrip, widget.getLastActionCall());
			}
			mActionLayoutCall.setVisibility(View.VISIBLE);
			mActionLayoutSms.setVisibility(View.GONE);
			mActionLayoutContact.setVisibility(View.GONE);
			mActionLayoutBadge.setVisibility(View.GONE);
			break;
		case WidgetModel.ACTION_SMS:
			for (WidgetModel widget : mWidgets) {
				widget.setActionImage(ImageStore.getActionSmsCollection().get(widget.getLastActionSms()));
				highlightStripItem(mActionSmsStrip, widget.getLastActionSms());
			}
			mActionLayoutCall.setVisibility(View.GONE);
			mActionLayoutSms.setVisibility(View.VISIBLE);
			mActionLayoutContact.setVisibility(View.GONE);
			mActionLayoutBadge.setVisibility(View.GONE);
			break;
		case WidgetModel.ACTION_BADGE:
			for (WidgetModel widget : mWidgets) {
				widget.setActionImage(ImageStore.getActionBadgeCollection().get(widget.getLastActionBadge()));
				highlightStripItem(mActionBadgeStrip, widget.getLastActionBadge());
			}
			mActionLayoutCall.setVisibility(View.GONE);
			mActionLayoutSms.setVisibility(View.GONE);
			mActionLayoutContact.setVisibility(View.GONE);
			mActionLayoutBadge.setVisibility(View.VISIBLE);
			break;
		case WidgetModel.ACTION_CONTACT:
			for (WidgetModel widget : mWidgets) {
				widget.setActionImage(ImageStore.getActionContactCollection().get(widget.getLastActionContact()));
				highlightStripItem(mActionContactStrip, widget.getLastActionContact());
			}
			mActionLayoutCall.setVisibility(View.GONE);
			mActionLayoutSms.setVisibility(View.GONE);
			mActionLayoutContact.setVisibility(View.VISIBLE);
			mActionLayoutBadge.setVisibility(View.GONE);
			break;
		}

		mCallback.onControlsChanged();
	}
	
	/**
	 * Updates the view visibility before writing the source into the models and notifying the
	 * host.
	 */
	private void onPictureSourceChanged(int source){
		onPictureSourceVisibilityChanged(source);

		for (WidgetModel widget : mWidgets) {
			widget.setImageSource(source);
		}

		mCallback.onControlsChanged();
	}
	
	/**
	 * Two independent checks: the collection source shows the picture strip and its title, the
	 * gallery source shows the pick button, and any other source hides all three.
	 */
	private void onPictureSourceVisibilityChanged(int source) {
		switch (source) {
		case WidgetModel.IMAGE_FROM_COLLECTION:
			mPictureStrip.setVisibility(View.VISIBLE);
			mStripPictureTitle.setVisibility(View.VISIBLE);
			break;
		default:
			mPictureStrip.setVisibility(View.GONE);
			mStripPictureTitle.setVisibility(View.GONE);
			break;
		}
		switch (source) {
		case WidgetModel.IMAGE_FROM_GALLERY:
			mButtonPickPhoto.setVisibility(View.VISIBLE);
			break;
		default:
			mButtonPickPhoto.setVisibility(View.GONE);
			break;
		}
	}
	
	private void onActionDisplayChanged(int display) {
		for (WidgetModel widget : mWidgets) {
			widget.setActionImageDisplay(display);
		}
		mCallback.onControlsChanged();
	}
	
	private void onNameDisplayChanged(int display) {
		for (WidgetModel widget : mWidgets) {
			widget.setNameDisplay(display);
		}
		mCallback.onControlsChanged();
	}

	/**
	 * Only stores the type; existing widgets are not changed and the host is not notified until
	 * the next mask tap.
	 */
	private void onShapeTypeChanged(int type) {
		mShapeType = type;
	}

	private void onPictureSelected(String img, int index) {
		for (WidgetModel widget : mWidgets) {
			widget.setCollectionImage(img);
		}
		highlightStripItem(mPictureStrip, index);
		mCallback.onControlsChanged();
	}	

	/**
	 * Applies the tapped shape according to mShapeType: SHAPE_TYPE_BACKGROUND sets only the
	 * background image, SHAPE_TYPE_IMAGE sets only the mask, and SHAPE_TYPE_BOTH sets both.
	 */
	private void onMaskSelected(String img, int index) {
		if (mShapeType == SHAPE_TYPE_BOTH || mShapeType == SHAPE_TYPE_BACKGROUND ) {
			for (WidgetModel widget : mWidgets) {
				widget.setBackgroundImage(img);
			}
		}
		if (mShapeType == SHAPE_TYPE_BOTH || mShapeType == SHAPE_TYPE_IMAGE ) {
			for (WidgetModel widget : mWidgets) {
				widget.setMask(img);
			}
		}
		highlightStripItem(mMaskStrip, index);
		mCallback.onControlsChanged();
	}	

	/**
	 * Stores both the image and its index, so onActionChanged can restore this choice after the
	 * user switches to another action and back.
	 */
	private void onActionCallImageSelected(String img, int index) {
		for (WidgetModel widget : mWidgets) {
			widget.setActionImage(img);
			widget.setLastActionCall(index);
		}
		highlightStripItem(mActionCallStrip, index);
		mCallback.onControlsChanged();
	}
	
	/**
	 * Same as the call variant, but for the SMS strip and its remembered index.
	 */
	private void onActionSmsImageSelected(String img, int index) {
		for (WidgetModel widget : mWidgets) {
			widget.setActionImage(img);
			widget.setLastActionSms(index);
		}
		highlightStripItem(mActionSmsStrip, index);
		mCallback.onControlsChanged();
	}
	
	@SuppressWarnings("unused")
	private void onActionContactImageSelected(String img, int index) {
		for (WidgetModel widget : mWidgets) {
			widget.setActionImage(img);
			widget.setLastActionContact(index);
		}
		highlightStripItem(mActionContactStrip, index);
		mCallback.onControlsChanged();
	}
	
	@SuppressWarnings("unused")
	private void onActionBadgeImageSelected(String img, int index) {
		for (WidgetModel widget : mWidgets) {
			widget.setActionImage(img);
			widget.setLastActionBadge(index);
		}
		highlightStripItem(mActionBadgeStrip, index);
		mCallback.onControlsChanged();
	}
	
	/**
	 * Writes the background flag into every widget and then notifies the host.
	 */
	private void onBackgroundVisibilityChanged(boolean checked) {
		for (WidgetModel widget : mWidgets) {
			widget.setBackgroundShown(checked);
		}
		mCallback.onControlsChanged();
	}
	
	private void onMultiBackgroundVisibilityChanged(boolean checked) {
		mMultiContact.setMultiBackgroundShown(checked);
		mCallback.onMultiControlsChanged();
	}
	
	/**
	 * Starts at 0 to match the spinner's initial first item.
	 */
	private int mLastActionPosition = 0;
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CONTACT) {
				String name = data.getStringExtra("KEYNAME");
				String phone = data.getStringExtra("KEYPHONE");
				String lookup = data.getStringExtra("KEYLOOKUP");
				int photoId = data.getIntExtra("KEYPHOTO", -1);
				long contactId = data.getLongExtra("KEYID", -1);
				for (WidgetModel widget : mWidgets) {
					widget.setPhotoId(photoId);
					widget.setPhone(phone);
					widget.setName(name);
					widget.setContactId(contactId);
					widget.setLookupKey(lookup);
				}
				// setText fires the text watchers, which write the same name and phone into the
				// widgets again.
				mName.setText(name);
				mPhone.setText(phone);
				mCallback.onControlsChanged();
				return;
			}
			if (requestCode == REQUEST_IMAGE_GALLERY) {
				if (data != null && data.getData() != null) {
					Uri selectedImage = data.getData();
					// Queries the single file-path column for the picked URI; the cursor is closed
					// on both the success and the empty-result paths.
					String[] filePathColumn = { MediaColumns.DATA };
					
					Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					// An empty result (moveToFirst false) leaves the widgets unchanged.
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						cursor.close();
						
						for (WidgetModel widget : mWidgets) {
							widget.setGalleryImage(picturePath);
						}
						mCallback.onControlsChanged();
						return;
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}
	
	/**
	 * Host callbacks: onNotAvailable receives a locked strip image name or an "action_<position>"
	 * code, onMultiControlsChanged follows multi-contact edits, and onControlsChanged follows
	 * widget model edits.
	 */
	public interface OnControlsChangedListener {
		public void onNotAvailable(String code);
		public void onMultiControlsChanged();
		public void onControlsChanged();
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	// Fails at attach time with a message naming the activity, instead of failing later at
	    	// the first callback.
	    	mCallback = (OnControlsChangedListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement OnControlsChangedListener");
	    }
	}

	/**
	 * Gives the item at position the highlight drawable and clears every other item's background.
	 * A negative position leaves the strip untouched; a position at or past the child count clears
	 * all highlights.
	 */
	private void highlightStripItem(LinearLayout strip, int position) {
		if (position >= 0) {
			for (int i = 0; i < strip.getChildCount(); i++) {
				if (i == position) {
					strip.getChildAt(i).setBackgroundResource(R.drawable.strip_highlighting);
				} else {
					strip.getChildAt(i).setBackgroundColor(0);
				}
			}
		}
	}

	/**
	 * Copies the entries into the fragment's own list, hides the single-widget views and shows the
	 * multi-contact section. The controls are not reloaded from the widgets.
	 */
	public void selectAllWidgets(List<WidgetModel> widgets) {
		mWidgets.clear();
		for (WidgetModel widget : widgets) {
			mWidgets.add(widget);
		}
		setSingleOnlyViewsVisibility(View.GONE);
		mMultiContactCategoryLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Views that only make sense for one widget: name, phone, picture source, picture strip, photo
	 * button, the contact section and their titles.
	 */
	private void setSingleOnlyViewsVisibility(int visibility) {
		mName.setVisibility(visibility);
		mPhone.setVisibility(visibility);
		mPictureSourceSpinner.setVisibility(visibility);
		mPictureStrip.setVisibility(visibility);
		mButtonPickPhoto.setVisibility(visibility);
		mContactCategoryLayout.setVisibility(visibility);
		mNameTitle.setVisibility(visibility);
		mPictureTitle.setVisibility(visibility);
		mStripPictureTitle.setVisibility(visibility);
	}

	public void setMultiContact(MultiContactModel multiContact) {
		this.mMultiContact = multiContact;
	}

	/**
	 * Fills mWidgets first, so listeners fired by the setText, setSelection and setProgress calls
	 * below write back into this widget only. Picture source visibility is set directly because
	 * setSelection on an already selected position does not fire onItemSelected.
	 */
	public void changeWidget(WidgetModel widget) {
		this.mWidgets.clear();
		this.mWidgets.add(widget);
		setSingleOnlyViewsVisibility(View.VISIBLE);
		mMultiContactCategoryLayout.setVisibility(View.GONE);
		
		onPictureSourceVisibilityChanged(widget.getImageSource());

		mName.setText(widget.getName());
		mPhone.setText(widget.getPhone());
		mNameDisplaySpinner.setSelection(widget.getNameDisplay());
		mActionDisplaySpinner.setSelection(widget.getActionImageDisplay());
		mActionSpinner.setSelection(widget.getAction());
		mPictureSourceSpinner.setSelection(widget.getImageSource());
		mBackgroundShown.setChecked(widget.isBackgroundShown());
		mMarginSeekBar.setProgress(widget.getMargin());
		mPaddingSeekBar.setProgress(widget.getPadding());
		
		// Highlights the widget's current picture and mask using their positions looked up in the
		// ImageStore collections.
		highlightStripItem(mPictureStrip, ImageStore.getIndexInCollection(ImageStore.COLLECTION_PICTURE, widget.getCollectionImage()));
		highlightStripItem(mMaskStrip,ImageStore.getIndexInCollection(ImageStore.COLLECTION_MASK, widget.getMask()));
	}

}
