/*
 * Preference screen showing two ways to pick a colour: an in-place ColorPickerDialog and a
 * separate ColorPickerActivity started for a result. onCreate loads the preference XML, then setUp
 * looks up three preferences by key and sends their clicks to onPreferenceClick. Each picker reads
 * its starting colour from the default shared preferences under its own key ("dialog" or
 * "activity") and writes the chosen colour back under that same key. The dialog saves from its Ok
 * button, and the activity's reply is saved through onActivityResult.
 */
package afzkl.development.mColorPicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Show examples how to use the mColorPicker (ColorDialog or ActivityDialog)
 */
public class Main extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	/**
	 * Tags the picker activity's request so onActivityResult can tell its reply apart from any
	 * other result.
	 */
	private static final int ACTIVITY_COLOR_PICKER_REQUEST_CODE = 1000;

	private Preference mDialogPreference;
	private Preference mActivityPreference;
	private Preference mGetSourceCodePreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// RGBA_8888 gives the window 8 bits per channel, so the picker's colours are drawn without
		// a reduced colour depth.
		getWindow().setFormat(android.graphics.PixelFormat.RGBA_8888);

		addPreferencesFromResource(R.xml.main);

		// Must run after addPreferencesFromResource, because findPreference can only find
		// preferences that have already been inflated.
		setUp();
	}

	private void setUp() {
		mDialogPreference = findPreference("dialog");
		mActivityPreference = findPreference("activity");
		mGetSourceCodePreference = findPreference("source_code");
		mDialogPreference.setOnPreferenceClickListener(this);
		mActivityPreference.setOnPreferenceClickListener(this);
		mGetSourceCodePreference.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Set to true only for the two picker keys, which tells the framework the click was
		// handled.
		boolean result = false;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		String key = preference.getKey();
		if (key.equals("dialog")) {
			
			// Opaque white (0xffffffff) is the starting colour until a value has been stored under
			// "dialog".
			final ColorPickerDialog d= new ColorPickerDialog(this, prefs.getInt("dialog", 0xffffffff));
			d.setAlphaSliderVisible(true);
			
	  		d.setButton("Ok",  new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        SharedPreferences.Editor editor = prefs.edit();
				    // Saves only on Ok; Cancel's listener is empty, so dismissing the dialog
				    // leaves the stored colour untouched.
				    editor.putInt("dialog", d.getColor());
				    editor.commit();
			    }});
			
			d.setButton2("Cancel", new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {

			    }});

			d.show();
			result = true;

		} else if (key.equals("activity")) {
			Intent i = new Intent(this, ColorPickerActivity.class);
			i.putExtra("color", prefs.getInt("activity", 0xff000000)); // black color as default
			startActivityForResult(i, ACTIVITY_COLOR_PICKER_REQUEST_CODE);
			result = true;

		} else if (key.equals("source_code")) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://code.google.com/p/color-picker-view/"));
			startActivity(i);
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Both checks are needed because a cancelled picker returns a code other than RESULT_OK
		// and may send no colour.
		if (requestCode == ACTIVITY_COLOR_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {

			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            // Falls back to opaque black if the reply has no "color" extra, which matches the
            // default sent with the request.
            editor.putInt("activity", data.getIntExtra("color", 0xff000000));
            editor.commit();

		}
	}
}
