/*
 * Places each of the four widget kinds as a launcher would and saves PNG images of its configure
 * screen and of the placed widget. place builds the configure intent and images the screen before
 * Save, so the image shows the starting values. It then presses Save and images the host's view of
 * the widget. write first gives a view that was never laid out its natural size.
 */
package cz.jalsalin.android.quickcalllite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The home screen's part, run by the README's start command: for each widget it makes an id with
 * the provider, starts the configure activity as a launcher does, presses Save, and writes the
 * configure screen and the placed widget under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample {

	@Test
	public void placeEachWidget() throws Exception {
		place(QuickWidget.class, R.layout.main_widget, WidgetConfigureActivity.class, "1x1");
		place(QuickWidget2x2.class, R.layout.main_widget, WidgetConfigureActivity2x2.class, "2x2");
		place(QuickWidget1x4.class, R.layout.main_widget_1_4, WidgetConfigureActivity1x4.class, "1x4");
		place(QuickWidget2x2Small.class, R.layout.main_widget_2_2, WidgetConfigureActivity2x2Small.class, "2x2s");
	}

	private void place(Class<?> provider, int layout, Class<? extends Activity> configure, String name) throws Exception {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// The raw Class cast lets the Class<?> parameter reach createWidget, which takes provider
		// classes.
		int id = host.createWidget((Class) provider, layout);

		// The same action, explicit class and widget id extra that a launcher sends to a configure
		// activity.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClass(RuntimeEnvironment.getApplication(), configure)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(configure, intent).setup();
		Activity activity = controller.get();
		String screen = write(activity.getWindow().getDecorView(), "configure_" + name);

		activity.findViewById(R.id.configure_save).performClick();
		String widget = write(host.getViewFor(id), "widget_" + name);

		// RESULT_OK is -1 and is printed beside the result, so a run shows whether Save accepted
		// the widget.
		System.out.println(name + ": result " + shadowOf(activity).getResultCode() + " (RESULT_OK is " + Activity.RESULT_OK
				+ "), screen " + screen + ", widget " + widget);
	}

	private String write(View view, String name) throws Exception {
		// An unattached view still has width 0. Measuring with UNSPECIFIED lets it take its
		// natural size, while a view that is already laid out keeps its size.
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// createBitmap throws for a zero width or height, so a view that measures empty cannot be
		// written.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and opening the stream fails if target
		// does not exist.
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
}
