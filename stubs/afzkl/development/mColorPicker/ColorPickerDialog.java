// Stand-in for the colour picker library, which no registry serves: a small working picker built
// in code, one slider for each of alpha, red, green and blue under a swatch of the chosen colour.
package afzkl.development.mColorPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	private static final int[] SLIDER_COLORS = { Color.GRAY, Color.RED, Color.GREEN, Color.BLUE };

	/** Alpha, red, green and blue, in the order of the colour's bytes from the top. */
	private final SeekBar[] mSliders = new SeekBar[4];
	private final View mSwatch;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mSwatch = new View(context);
		int swatchHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		layout.addView(mSwatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, swatchHeight));
		for (int i = 0; i < mSliders.length; i++) {
			mSliders[i] = new SeekBar(context);
			mSliders[i].setMax(255);
			mSliders[i].getProgressDrawable().mutate().setColorFilter(SLIDER_COLORS[i], PorterDuff.Mode.SRC_IN);
			mSliders[i].setProgress((initialColor >>> (24 - 8 * i)) & 0xff);
			mSliders[i].setOnSeekBarChangeListener(this);
			layout.addView(mSliders[i]);
		}
		setAlphaSliderVisible(false);
		mSwatch.setBackgroundColor(getColor());
		setView(layout);
	}

	/**
	 * While the alpha slider is hidden the colour keeps the alpha it started with.
	 */
	public void setAlphaSliderVisible(boolean visible) {
		mSliders[0].setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public int getColor() {
		return Color.argb(mSliders[0].getProgress(), mSliders[1].getProgress(), mSliders[2].getProgress(), mSliders[3].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mSwatch.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
