/*
 * Holds a random per-install id and the last country code in private shared preferences, and
 * builds locale and user-agent strings from device properties. init must run before the
 * preference-backed methods do anything: until then prefs is null, reads return empty strings and
 * writes are ignored. prefs is static, so one init serves every caller of INSTANCE.
 */
package com.eltatec.app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

/**
 * Anonymous install identity and device details. Sharing is gated by
 * the usage-stats setting.
 */
public final class Telemetry {

    private static final String PREFS = "eltatec_telemetry";
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static final String KEY_LAST_COUNTRY = "last_country_iso";

    private static SharedPreferences prefs;

    public static final Telemetry INSTANCE = new Telemetry();

    private Telemetry() {}

    /**
     * Reads the setting on every call, so a change in AppSettings takes effect without calling
     * init again.
     */
    public final boolean getEnabled() {
        return AppSettings.INSTANCE.getShareUsageStats();
    }

    public final void init(Context ctx) {
        prefs = ctx.getApplicationContext()
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Generate device UUID on first run; idempotent afterwards.
        if (!prefs.contains(KEY_DEVICE_UUID)) {
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new id, so deviceId called right after init returns it.
            prefs.edit().putString(KEY_DEVICE_UUID, UUID.randomUUID().toString()).apply();
        }
    }

    public final String deviceId() {
        if (prefs == null) return "";
        String id = prefs.getString(KEY_DEVICE_UUID, "");
        return id != null ? id : "";
    }

    public final String lastCountryIso() {
        if (prefs == null) return "";
        String iso = prefs.getString(KEY_LAST_COUNTRY, "");
        return iso != null ? iso : "";
    }

    /** Stores the most recent two-letter country code. */
    public final void rememberCountry(String iso) {
        // Only two uppercase ASCII letters pass: US is stored, while us, USA, null and blank input
        // leave the previous value in place.
        if (prefs == null || iso == null || StringsKt.isBlank(iso)) return;
        if (!Pattern.matches("^[A-Z]{2}$", iso)) return;
        prefs.edit().putString(KEY_LAST_COUNTRY, iso).apply();
    }

    /** Forgets the install id and the remembered country. */
    public final void resetDeviceId() {
        if (prefs == null) return;
        // After this, deviceId returns an empty string until init runs again and generates a new
        // id.
        prefs.edit().remove(KEY_DEVICE_UUID).remove(KEY_LAST_COUNTRY).apply();
    }

    /** Language tag, with the country appended when known (e.g. "en-US"). */
    public final String locale() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        // With no country, as in a language-only locale, only the language code is returned, e.g.
        // fr.
        if (!StringsKt.isBlank(country)) {
            return language + "-" + country;
        }
        return language;
    }

    public final String userAgent() {
        // Yields "EltaTec/<version> (Android <release>; <model>)". A blank release or model
        // becomes "unknown".
        String product = "EltaTec/" + appVersion();
        String model = deviceModel();
        String modelPart = StringsKt.isBlank(model) ? "unknown" : model;
        String release = androidVersion();
        // Example with release 14 and a blank model: EltaTec/1.4.0 (Android 14; unknown).
        return product + " (Android " + (!StringsKt.isBlank(release) ? release : "unknown") + "; " + modelPart + ")";
    }

    /**
     * Null Build fields come back as empty strings, so userAgent needs only the isBlank test.
     */
    public final String deviceModel() { String m = Build.MODEL; return m != null ? m : ""; }
    public final String manufacturer() { String m = Build.MANUFACTURER; return m != null ? m : ""; }
    public final String androidVersion() { String r = android.os.Build.VERSION.RELEASE; return r != null ? r : ""; }
    public final String appVersion() { return "1.4.0"; }
}
