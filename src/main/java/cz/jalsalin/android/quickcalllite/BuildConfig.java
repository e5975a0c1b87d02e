package cz.jalsalin.android.quickcalllite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
