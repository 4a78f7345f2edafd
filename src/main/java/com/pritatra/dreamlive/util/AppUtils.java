/*
 * Static helpers that read the package manager and the connectivity service, open a market
 * listing, look up drawables by name, toggle the window's full-screen flag and show or hide the
 * soft keyboard. The two network methods share getActiveNetwork, so both treat a missing or
 * unconnected network the same way. The keyboard methods share getInputManager, and the
 * one-argument hideKeyboard hands a view to the two-argument one. No state is kept between calls.
 */
package com.pritatra.dreamlive.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pritatra.dreamlive.R;

/**
 * App, network, window and soft-keyboard helpers.
 */
public class AppUtils {
    /** Values of getNetworkType, sent to the server as network_type. */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;

    /**
     * The versionName from the manifest, or "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for no extra package data; only versionName is read from the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Connected Wi-Fi gives 1, any other connected type gives 2, and no active network gives 0.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not yet connected counts as none, matching
        // isNetworkAvailable.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // getActiveNetworkInfo returns null when no network is active, which both callers check.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Opens the app's page in a market app; without one a toast says so.
     */
    public static void openAppMarket(Context context, String packageName) {
        // The market scheme goes to whichever installed app handles it; the package name is
        // appended unescaped.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, R.string.no_app_market);
        }
    }

    /**
     * Id of the drawable with that name, 0 when there is none.
     */
    public static int getResIdByName(Context context, String name) {
        // A runtime lookup, so callers must check for 0 before using the id.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * true adds FLAG_FULLSCREEN to hide the status bar, false clears it; the flag stays until
     * cleared.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hides the keyboard from whichever view of the activity holds the focus.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Context context, View view) {
        // Flags 0 hides the keyboard however it was shown.
        getInputManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first because the input method only shows for the focused view.
        view.requestFocus();
        // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
        // decline it.
        getInputManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager getInputManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
