/*
 * Stand-in for the ad services (native, interstitial and SDK start-up), which are not part of this
 * project. It loads and shows no ad; displayAds reports the (never shown) ad as dismissed at once,
 * so callers go on as they would after a real ad closes.
 */
package com.bj.translatorchichewa;

import android.app.Activity;
import android.view.View;

public class ManageAds {
    /** Called when a full-screen ad is dismissed. */
    public interface OnAdsDismiss {
        void onAdsDismiss();
    }

    /** Loads no native ad: the slot stays empty. */
    public static void loadAdmobNativeApplovin(Activity activity, View adSlot) {
    }

    /** Starts no ad SDK. */
    public static void loadApplovinAdInit(Activity activity) {
    }

    /** Shows no ad and reports it dismissed at once. */
    public static void displayAds(Activity activity, OnAdsDismiss onAdsDismiss) {
        onAdsDismiss.onAdsDismiss();
    }
}
