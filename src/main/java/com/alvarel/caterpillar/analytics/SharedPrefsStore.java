/*
 * Keeps the first-open flag and the advertising id in the private "hcmb_pref" SharedPreferences
 * file, behind the PreferenceStore interface.
 */
package com.alvarel.caterpillar.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class SharedPrefsStore implements PreferenceStore {
    public final SharedPreferences prefs;
    /**
     * One editor is created up front and reused for every write. Each write uses apply, which
     * updates memory at once and saves to disk in the background.
     */
    public final SharedPreferences.Editor editor;

    public SharedPrefsStore(Context context) {
        this.prefs = context.getSharedPreferences("hcmb_pref", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    @Override
    public void markFirstOpenDone() {
        this.editor.putBoolean("FIRST_OPEN", false).apply();
    }

    @Override
    public String getAdvertisingId() {
        String string = this.prefs.getString("ADV_ID", "");
        // Never returns null; an id that was never set reads as the empty default.
        return string == null ? "" : string;
    }

    @Override
    public boolean isFirstOpen() {
        // Reads true until markFirstOpenDone stores false, so a fresh install counts as a first
        // open.
        return this.prefs.getBoolean("FIRST_OPEN", true);
    }

    @Override
    public void setAdvertisingId(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.editor.putString("ADV_ID", value).apply();
    }

    public static final class SharedPrefsStoreFactory {

        public static SharedPrefsStore create(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new SharedPrefsStore(context);
        }
    }
}
