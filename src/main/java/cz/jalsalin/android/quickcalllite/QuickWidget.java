package cz.jalsalin.android.quickcalllite;

/**
 * The 1x1 widget. It draws and handles its one contact exactly as the one-contact 2x2 widget does,
 * and shares its CONTACT_CLICKED_ACTION.
 */
public class QuickWidget extends QuickWidget2x2 {
}
