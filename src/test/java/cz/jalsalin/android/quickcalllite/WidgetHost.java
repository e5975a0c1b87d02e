package cz.jalsalin.android.quickcalllite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper playing the home screen: it makes widget ids, starts configure screens as a launcher
 * does and reads what the widgets show.
 */
public final class WidgetHost {

	private WidgetHost() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * This shadow manager holds the placed widgets and the views they show.
	 */
	static ShadowAppWidgetManager host() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	/**
	 * The raw Class lets callers pass a Class<?> provider unchecked.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int createWidget(Class provider, int layout) {
		return host().createWidget(provider, layout);
	}

	static <T extends Activity> T configure(Class<T> activity, int id) {
		// This is the intent a launcher sends: the configure action with the widget id as an
		// extra.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app(), activity)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// setup() takes the activity through create, start and resume. The idle after it runs what
		// those steps posted.
		T result = Robolectric.buildActivity(activity, intent).setup().get();
		idle();
		return result;
	}

	/** Runs what the main thread has queued, layout passes (and so spinner callbacks) included. */
	static void idle() {
		// Runs tasks due within the next 100 ms of looper time. Anything delayed longer stays
		// queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		idle();
	}

	/** Moves the sliders of the colour picker that is showing to the colour, then presses a button. */
	public static void pickColor(int color, int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		List<SeekBar> sliders = new ArrayList<SeekBar>();
		findSliders(dialog.getWindow().getDecorView(), sliders);
		// The first four sliders are taken as alpha, red, green and blue, with shifts 24, 16, 8
		// and 0. For example, 0x80FF0000 gives 128, 255, 0, 0. With fewer than four sliders this
		// throws.
		for (int i = 0; i < 4; i++) {
			sliders.get(i).setProgress((color >>> (24 - 8 * i)) & 0xff);
		}
		dialog.getButton(button).performClick();
		idle();
	}

	public static void pickColor(int color) {
		pickColor(color, AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Depth first, so the sliders come out in layout order.
	 */
	private static void findSliders(View view, List<SeekBar> sliders) {
		if (view instanceof SeekBar) {
			sliders.add((SeekBar) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findSliders(((ViewGroup) view).getChildAt(i), sliders);
			}
		}
	}

	static Bitmap bitmap(View root, int imageViewId) {
		ImageView image = (ImageView) root.findViewById(imageViewId);
		// Gives null when the view holds no drawable or one that is not a bitmap.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	/** Taps a view of a placed widget; gives the action and data of the activity it started. */
	static String tap(int widgetId, int viewId) {
		host().getViewFor(widgetId).findViewById(viewId).performClick();
		idle();
		// Widget taps start activities from the application, not from an activity, so the
		// application's shadow holds them. With no start, started is null and this throws.
		Intent started = shadowOf(app()).getNextStartedActivity();
		// A start from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return started.getAction() + " " + started.getData();
	}

	static Bitmap widgetBitmap(int widgetId, int imageViewId) {
		return bitmap(host().getViewFor(widgetId), imageViewId);
	}

	/**
	 * The home screen's update broadcast, handed to the provider (Robolectric would deliver an
	 * explicit broadcast to every provider that listens for the action).
	 */
	static void sendUpdate(AppWidgetProvider provider, int id) {
		// Only the one id is passed, so only that widget is updated.
		provider.onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		idle();
	}
}
