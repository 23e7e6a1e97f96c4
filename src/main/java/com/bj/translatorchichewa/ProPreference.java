package com.bj.translatorchichewa;

import android.content.Context;

/** The purchase state that the app keeps in its own preferences. */
public class ProPreference {
    /**
     * SpeakTest sets the purchase flag under this same file name and key, so renaming either
     * breaks that test.
     */
    private static final String PREFS_NAME = "ProPreference";
    private static final String KEY_PURCHASE = "isPurchase";

    /** True only once the purchase flag has been stored; false otherwise. */
    public static boolean isPurchase(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PURCHASE, false);
    }
}
