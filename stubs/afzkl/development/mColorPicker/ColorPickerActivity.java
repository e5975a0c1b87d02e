// Stand-in for the colour picker library's activity: it shows ColorPickerDialog on the "color"
// extra; Ok returns RESULT_OK with the chosen "color", Cancel or Back return nothing.
package afzkl.development.mColorPicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class ColorPickerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ColorPickerDialog dialog = new ColorPickerDialog(this, getIntent().getIntExtra("color", 0xff000000));
		dialog.setAlphaSliderVisible(true);
		dialog.setButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				setResult(RESULT_OK, new Intent().putExtra("color", dialog.getColor()));
			}
		});
		dialog.setButton2("Cancel", (DialogInterface.OnClickListener) null);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}
}
