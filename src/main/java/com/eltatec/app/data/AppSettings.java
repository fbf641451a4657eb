package com.eltatec.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;

import com.eltatec.app.data.i18n.LabelsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import unnamed.Failures;

public final class AppSettings {
   public static final AppSettings INSTANCE = new AppSettings();
   private static SharedPreferences prefs;
   private static final String KEY_UNITS = "unit_system";
   private static final String KEY_LANG = "language";
   private static final String KEY_SPEED_LIMIT_ENABLED = "speed_limit_enabled";
   private static final String KEY_SCHOOL_ALERTS = "school_alerts_enabled";
   private static final String KEY_SOUND_OVERSPEED = "sound_overspeed";
   private static final String KEY_SHARE_USAGE_STATS = "share_usage_stats";
   private static boolean shareUsageStats;
   private static volatile Function0 onTelemetryOptInChanged;
   private static volatile Function0 onAlertToggleChanged;
   private static UnitSystem unitSystem;
   private static Language language;
   private static final MutableStateFlow _themeModeFlow;
   private static final StateFlow themeModeFlow;
   private static ThemeMode themeMode;
   private static final String KEY_THEME_MODE = "theme_mode";
   private static boolean speedLimitEnabled;
   private static boolean schoolAlertsEnabled;
   private static final String KEY_LEVEL_CROSSING_ALERTS = "level_crossing_alerts_enabled";
   private static boolean levelCrossingAlertsEnabled;
   private static final String KEY_CURVE_ALERTS = "curve_alerts_enabled";
   private static boolean curveAlertsEnabled;
   private static final String KEY_STOP_SIGN_ALERTS = "stop_sign_alerts_enabled";
   private static boolean stopSignAlertsEnabled;
   private static final String KEY_TRAFFIC_SIGNAL_ALERTS = "traffic_signal_alerts_enabled";
   private static boolean trafficSignalAlertsEnabled;
   private static final String KEY_OVERSPEED_ALERTS_ENABLED = "overspeed_alerts_enabled";
   private static boolean overspeedAlertsEnabled;
   private static boolean soundOverspeedEnabled;
   private static final String KEY_SOUND_DANGER = "sound_danger";
   private static boolean soundDangerEnabled;
   private static final String KEY_DUCK_MUSIC_ON_ALERT = "duck_music_on_alert";
   private static boolean duckMusicOnAlerts;
   private static final String KEY_OVERSPEED_TOL_PCT = "overspeed_tol_pct";
   private static int overspeedTolerancePercent;
   private static final String KEY_OVERSPEED_RED_KMH = "overspeed_red_kmh";
   private static int overspeedRedThresholdKmh;
   private static final String KEY_AUTO_UPDATE_CHECK = "auto_update_check";
   private static boolean autoUpdateCheckEnabled;
   private static final String KEY_TOLL_PROXIMITY_SOUND = "toll_proximity_sound";
   private static boolean tollProximitySoundEnabled;
   private static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
   private static boolean keepScreenOn;
   private static final MutableStateFlow _keepScreenOnFlow;
   private static final StateFlow keepScreenOnFlow;
   private static final String KEY_ALERT_LEAD_TIME = "alert_lead_time_sec";
   private static int alertLeadTimeSeconds;
   private static final String KEY_SHOW_WEATHER = "show_weather";
   private static boolean showWeather;
   private static final String KEY_RAIN_SPEED_LIMIT = "rain_speed_limit";
   private static boolean rainSpeedLimitEnabled;
   private static final String KEY_CAMERA_ALERTS = "camera_alerts_enabled";
   private static boolean cameraAlertsEnabled;
   private static final String KEY_SHOW_AVG_SPEED = "show_average_speed";
   private static boolean showAverageSpeed;
   private static final String KEY_SHOW_SPEED_GRAPH = "show_speed_graph";
   private static boolean showSpeedGraph;
   private static final String KEY_GAUGE_MODE = "gauge_mode";
   private static boolean gaugeMode;
   private static final String KEY_OFFLINE_MODE = "offline_mode";
   private static boolean offlineMode;
   private static final MutableStateFlow _offlineModeFlow;
   private static final StateFlow offlineModeFlow;
   private static final String KEY_CACHE_SIZE_LIMIT_MB = "cache_size_limit_mb";
   private static int cacheSizeLimitMb;
   private static final String KEY_VEHICLE_TYPE = "vehicle_type";
   private static VehicleType vehicleType;
   private static final String KEY_SHOW_TOLL = "show_toll";
   private static boolean showToll;
   private static final String KEY_CUSTOM_TOLL_RATES = "custom_toll_rates";
   private static String customTollRatesJson;
   private static final String KEY_RECORD_TRIPS = "record_trips";
   private static boolean recordTrips;
   private static final String KEY_GAUGE_THEME = "gauge_theme";
   private static String gaugeTheme;
   private static final String KEY_DIGITAL_THEME = "digital_theme";
   private static String digitalTheme;
   private static final String KEY_DIGIT_ANIMATION = "digit_animation";
   private static String digitAnimation;
   private static final String KEY_DIGIT_STYLE = "digit_style";
   private static String digitStyle;
   private static final String KEY_BIRD_EYE_MODE = "bird_eye_mode";
   private static boolean birdEyeMode;
   private static final String KEY_BIRD_EYE_ZOOM = "bird_eye_zoom";
   private static final MutableFloatState _birdEyeZoom;
   private static final String KEY_CUSTOM_VEHICLE_HEIGHT = "custom_vehicle_height_m";
   private static Float customVehicleHeightM;
   private static final String KEY_SHOW_NEARBY_POIS = "show_nearby_pois";
   private static boolean showNearbyPois;
   private static final String KEY_FLOATING_HUD = "floating_hud_enabled";
   private static boolean floatingHudEnabled;
   private static final String KEY_FLOATING_HUD_X = "floating_hud_x";
   private static int floatingHudX;
   private static final String KEY_FLOATING_HUD_Y = "floating_hud_y";
   private static int floatingHudY;
   private static final String KEY_FLOATING_HUD_X_LAND = "floating_hud_x_land";
   private static int floatingHudXLandscape;
   private static final String KEY_FLOATING_HUD_Y_LAND = "floating_hud_y_land";
   private static int floatingHudYLandscape;
   private static final String KEY_REST_ALERT_ENABLED = "rest_alert_enabled";
   private static boolean restAlertEnabled;
   private static final String KEY_PHONE_ALERTS_ENABLED = "phone_alerts_enabled";
   private static boolean phoneAlertsEnabled;
   private static final String KEY_COMMUNITY_ENABLED = "community_enabled";
   private static boolean communityEnabled;
   private static final String KEY_VEHICLE_ELECTRIC = "vehicle_electric";
   private static boolean isElectricVehicle;
   private static final String KEY_SHOW_STATION_INFO = "show_station_info";
   private static boolean showStationInfo;
   private static final String KEY_PREFERRED_FUELS = "preferred_fuels";
   private static Set<String> preferredFuels;
   private static final String KEY_AUTO_START_TRIP = "auto_start_trip_enabled";
   private static boolean autoStartTripEnabled;
   private static final String KEY_AUTO_START_TRIP_KMH = "auto_start_trip_threshold_kmh";
   private static int autoStartTripThresholdKmh;
   private static final String KEY_BUSINESS_MODE_ENABLED = "business_mode_enabled";
   private static boolean businessModeEnabled;
   private static final String KEY_BUSINESS_TRIP_ACTIVE = "business_trip_active";
   private static boolean businessTripActive;
   private static final MutableStateFlow _businessModeEnabledFlow;
   private static final StateFlow businessModeEnabledFlow;
   private static final MutableStateFlow _businessTripActiveFlow;
   private static final StateFlow businessTripActiveFlow;
   private static final String KEY_KNOWN_CLIENTS = "business_known_clients";
   private static List<String> knownClients;
   private static final String KEY_LAST_CLIENT_NAME = "business_last_client_name";
   private static String lastClientName;
   private static final String CLIENT_SEP = "\u0001";
   public static final int MIN_CACHE_SIZE_LIMIT_MB = 10;
   public static final int MAX_CACHE_SIZE_LIMIT_MB = 500;
   public static final int DEFAULT_CACHE_SIZE_LIMIT_MB = 50;
   private static final String PREFS = "eltatec_settings";
   public static final int $stable;

   private AppSettings() {
   }

   public final Function0 getOnTelemetryOptInChanged() {
      return onTelemetryOptInChanged;
   }

   public final void setOnTelemetryOptInChanged(Function0 onTelemetryOptInChanged) {
      AppSettings.onTelemetryOptInChanged = onTelemetryOptInChanged;
   }

   public final Function0 getOnAlertToggleChanged() {
      return onAlertToggleChanged;
   }

   public final void setOnAlertToggleChanged(Function0 onAlertToggleChanged) {
      AppSettings.onAlertToggleChanged = onAlertToggleChanged;
   }

   public final UnitSystem getUnitSystem() {
      return unitSystem;
   }

   public final void setUnitSystem(UnitSystem unitSystem) {
      AppSettings.unitSystem = unitSystem;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putString("unit_system", unitSystem.name());
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final Language getLanguage() {
      return language;
   }

   public final void setLanguage(Language language) {
      AppSettings.language = language;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putString("language", language.name());
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final StateFlow getThemeModeFlow() {
      return themeModeFlow;
   }

   public final ThemeMode getThemeMode() {
      return themeMode;
   }

   public final void setThemeMode(ThemeMode themeMode) {
      AppSettings.themeMode = themeMode;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putString("theme_mode", themeMode.name());
            if (editor != null) {
               editor.apply();
            }
         }
      }
      _themeModeFlow.setValue(themeMode);
   }

   public final String speedUnit() {
      UnitSystem system = unitSystem;
      String unit;
      switch (system) {
         case METRIC:
            unit = "km/h";
            break;
         case IMPERIAL:
            unit = "mph";
            break;
         default:
            Failures.noWhenBranchMatched();
            return null;
      }

      return unit;
   }

   public final String formatSpeed(float speedKmh) {
      UnitSystem system = unitSystem;
      String formatted;
      switch (system) {
         case METRIC:
            formatted = String.valueOf((int)speedKmh);
            break;
         case IMPERIAL:
            // km/h to mph
            float speedMph = speedKmh * 0.621371F;
            formatted = String.valueOf((int)speedMph);
            break;
         default:
            Failures.noWhenBranchMatched();
            return null;
      }

      return formatted;
   }

   public final boolean getSpeedLimitEnabled() {
      return speedLimitEnabled;
   }

   public final void setSpeedLimitEnabled(boolean speedLimitEnabled) {
      AppSettings.speedLimitEnabled = speedLimitEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("speed_limit_enabled", speedLimitEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getSchoolAlertsEnabled() {
      return schoolAlertsEnabled;
   }

   public final void setSchoolAlertsEnabled(boolean schoolAlertsEnabled) {
      boolean changed = AppSettings.schoolAlertsEnabled != schoolAlertsEnabled;
      AppSettings.schoolAlertsEnabled = schoolAlertsEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("school_alerts_enabled", schoolAlertsEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      if (changed) {
         Function0 callback = onAlertToggleChanged;
         if (callback != null) {
            callback.invoke();
         }
      }
   }

   public final boolean getLevelCrossingAlertsEnabled() {
      return levelCrossingAlertsEnabled;
   }

   public final void setLevelCrossingAlertsEnabled(boolean levelCrossingAlertsEnabled) {
      boolean changed = AppSettings.levelCrossingAlertsEnabled != levelCrossingAlertsEnabled;
      AppSettings.levelCrossingAlertsEnabled = levelCrossingAlertsEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("level_crossing_alerts_enabled", levelCrossingAlertsEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      if (changed) {
         Function0 callback = onAlertToggleChanged;
         if (callback != null) {
            callback.invoke();
         }
      }
   }

   public final boolean getCurveAlertsEnabled() {
      return curveAlertsEnabled;
   }

   public final void setCurveAlertsEnabled(boolean curveAlertsEnabled) {
      boolean changed = AppSettings.curveAlertsEnabled != curveAlertsEnabled;
      AppSettings.curveAlertsEnabled = curveAlertsEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("curve_alerts_enabled", curveAlertsEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      if (changed) {
         Function0 callback = onAlertToggleChanged;
         if (callback != null) {
            callback.invoke();
         }
      }
   }

   public final boolean getStopSignAlertsEnabled() {
      return stopSignAlertsEnabled;
   }

   public final void setStopSignAlertsEnabled(boolean stopSignAlertsEnabled) {
      boolean changed = AppSettings.stopSignAlertsEnabled != stopSignAlertsEnabled;
      AppSettings.stopSignAlertsEnabled = stopSignAlertsEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("stop_sign_alerts_enabled", stopSignAlertsEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      if (changed) {
         Function0 callback = onAlertToggleChanged;
         if (callback != null) {
            callback.invoke();
         }
      }
   }

   public final boolean getTrafficSignalAlertsEnabled() {
      return trafficSignalAlertsEnabled;
   }

   public final void setTrafficSignalAlertsEnabled(boolean trafficSignalAlertsEnabled) {
      boolean changed = AppSettings.trafficSignalAlertsEnabled != trafficSignalAlertsEnabled;
      AppSettings.trafficSignalAlertsEnabled = trafficSignalAlertsEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("traffic_signal_alerts_enabled", trafficSignalAlertsEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      if (changed) {
         Function0 callback = onAlertToggleChanged;
         if (callback != null) {
            callback.invoke();
         }
      }
   }

   public final boolean getOverspeedAlertsEnabled() {
      return overspeedAlertsEnabled;
   }

   public final void setOverspeedAlertsEnabled(boolean overspeedAlertsEnabled) {
      boolean changed = AppSettings.overspeedAlertsEnabled != overspeedAlertsEnabled;
      AppSettings.overspeedAlertsEnabled = overspeedAlertsEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("overspeed_alerts_enabled", overspeedAlertsEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      if (changed) {
         Function0 callback = onAlertToggleChanged;
         if (callback != null) {
            callback.invoke();
         }
      }
   }

   public final boolean getSoundOverspeedEnabled() {
      return soundOverspeedEnabled;
   }

   public final void setSoundOverspeedEnabled(boolean soundOverspeedEnabled) {
      AppSettings.soundOverspeedEnabled = soundOverspeedEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("sound_overspeed", soundOverspeedEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getSoundDangerEnabled() {
      return soundDangerEnabled;
   }

   public final void setSoundDangerEnabled(boolean soundDangerEnabled) {
      AppSettings.soundDangerEnabled = soundDangerEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("sound_danger", soundDangerEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getDuckMusicOnAlerts() {
      return duckMusicOnAlerts;
   }

   public final void setDuckMusicOnAlerts(boolean duckMusicOnAlerts) {
      AppSettings.duckMusicOnAlerts = duckMusicOnAlerts;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("duck_music_on_alert", duckMusicOnAlerts);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final int getOverspeedTolerancePercent() {
      return overspeedTolerancePercent;
   }

   public final void setOverspeedTolerancePercent(int percent) {
      overspeedTolerancePercent = RangesKt.coerceIn(percent, 0, 20);
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putInt("overspeed_tol_pct", overspeedTolerancePercent);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final int getOverspeedRedThresholdKmh() {
      return overspeedRedThresholdKmh;
   }

   public final void setOverspeedRedThresholdKmh(int thresholdKmh) {
      overspeedRedThresholdKmh = RangesKt.coerceIn(thresholdKmh, 0, 20);
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putInt("overspeed_red_kmh", overspeedRedThresholdKmh);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getShareUsageStats() {
      return shareUsageStats;
   }

   public final void setShareUsageStats(boolean shareUsageStats) {
      // Only an off-to-on change counts as opting in
      boolean optedIn = !AppSettings.shareUsageStats && shareUsageStats;
      AppSettings.shareUsageStats = shareUsageStats;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("share_usage_stats", shareUsageStats);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      if (optedIn) {
         Function0 callback = onTelemetryOptInChanged;
         if (callback != null) {
            callback.invoke();
         }
      }
   }

   public final boolean getAutoUpdateCheckEnabled() {
      return autoUpdateCheckEnabled;
   }

   public final void setAutoUpdateCheckEnabled(boolean autoUpdateCheckEnabled) {
      AppSettings.autoUpdateCheckEnabled = autoUpdateCheckEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("auto_update_check", autoUpdateCheckEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getTollProximitySoundEnabled() {
      return tollProximitySoundEnabled;
   }

   public final void setTollProximitySoundEnabled(boolean tollProximitySoundEnabled) {
      AppSettings.tollProximitySoundEnabled = tollProximitySoundEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("toll_proximity_sound", tollProximitySoundEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getKeepScreenOn() {
      return keepScreenOn;
   }

   public final void setKeepScreenOn(boolean keepScreenOn) {
      AppSettings.keepScreenOn = keepScreenOn;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("keep_screen_on", keepScreenOn);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      _keepScreenOnFlow.setValue(Boolean.valueOf(keepScreenOn));
   }

   public final StateFlow getKeepScreenOnFlow() {
      return keepScreenOnFlow;
   }

   public final int getAlertLeadTimeSeconds() {
      return alertLeadTimeSeconds;
   }

   public final void setAlertLeadTimeSeconds(int seconds) {
      alertLeadTimeSeconds = RangesKt.coerceIn(seconds, 5, 20);
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putInt("alert_lead_time_sec", alertLeadTimeSeconds);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getShowToll() {
      return showToll;
   }

   public final void setShowToll(boolean showToll) {
      AppSettings.showToll = showToll;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("show_toll", showToll);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getShowWeather() {
      return showWeather;
   }

   public final void setShowWeather(boolean showWeather) {
      AppSettings.showWeather = showWeather;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("show_weather", showWeather);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getRainSpeedLimitEnabled() {
      return rainSpeedLimitEnabled;
   }

   public final void setRainSpeedLimitEnabled(boolean rainSpeedLimitEnabled) {
      AppSettings.rainSpeedLimitEnabled = rainSpeedLimitEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("rain_speed_limit", rainSpeedLimitEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getCameraAlertsEnabled() {
      return cameraAlertsEnabled;
   }

   public final void setCameraAlertsEnabled(boolean cameraAlertsEnabled) {
      boolean changed = AppSettings.cameraAlertsEnabled != cameraAlertsEnabled;
      AppSettings.cameraAlertsEnabled = cameraAlertsEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("camera_alerts_enabled", cameraAlertsEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      if (changed) {
         Function0 callback = onAlertToggleChanged;
         if (callback != null) {
            callback.invoke();
         }
      }
   }

   public final boolean getShowAverageSpeed() {
      return showAverageSpeed;
   }

   public final void setShowAverageSpeed(boolean showAverageSpeed) {
      AppSettings.showAverageSpeed = showAverageSpeed;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("show_average_speed", showAverageSpeed);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getShowSpeedGraph() {
      return showSpeedGraph;
   }

   public final void setShowSpeedGraph(boolean showSpeedGraph) {
      AppSettings.showSpeedGraph = showSpeedGraph;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("show_speed_graph", showSpeedGraph);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getGaugeMode() {
      return gaugeMode;
   }

   public final void setGaugeMode(boolean gaugeMode) {
      AppSettings.gaugeMode = gaugeMode;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("gauge_mode", gaugeMode);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getOfflineMode() {
      return offlineMode;
   }

   public final void setOfflineMode(boolean offlineMode) {
      AppSettings.offlineMode = offlineMode;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("offline_mode", offlineMode);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      _offlineModeFlow.setValue(Boolean.valueOf(offlineMode));
   }

   public final StateFlow getOfflineModeFlow() {
      return offlineModeFlow;
   }

   public final int getCacheSizeLimitMb() {
      return cacheSizeLimitMb;
   }

   public final void setCacheSizeLimitMb(int limitMb) {
      cacheSizeLimitMb = RangesKt.coerceIn(limitMb, 10, 500);
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putInt("cache_size_limit_mb", cacheSizeLimitMb);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final VehicleType getVehicleType() {
      return vehicleType;
   }

   public final void setVehicleType(VehicleType vehicleType) {
      AppSettings.vehicleType = vehicleType;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putString("vehicle_type", vehicleType.name());
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final float vehicleDefaultHeightM(VehicleType type) {
      float height;
      switch (type) {
         case MOTORCYCLE:
            height = 1.5F;
            break;
         case CAR:
            height = 1.6F;
            break;
         case CAMPER_VAN:
            height = 3.0F;
            break;
         case TRUCK:
            height = 3.5F;
            break;
         case SEMI_TRAILER:
            height = 4.0F;
            break;
         default:
            Failures.noWhenBranchMatched();
            return 0.0F;
      }

      return height;
   }

   public final float vehicleDefaultHeightM() {
      return this.vehicleDefaultHeightM(vehicleType);
   }

   public final float vehicleDefaultWeightT(VehicleType type) {
      float weight;
      switch (type) {
         case MOTORCYCLE:
            weight = 0.3F;
            break;
         case CAR:
            weight = 2.0F;
            break;
         case CAMPER_VAN:
            weight = 3.5F;
            break;
         case TRUCK:
            weight = 7.5F;
            break;
         case SEMI_TRAILER:
            weight = 40.0F;
            break;
         default:
            Failures.noWhenBranchMatched();
            return 0.0F;
      }

      return weight;
   }

   public final float vehicleDefaultWeightT() {
      return this.vehicleDefaultWeightT(vehicleType);
   }

   public final float effectiveVehicleHeightM() {
      Float customHeight = customVehicleHeightM;
      float height;
      if (customHeight != null) {
         height = customHeight.floatValue();
      } else {
         height = this.vehicleDefaultHeightM();
      }

      return height;
   }

   public final String getCustomTollRatesJson() {
      return customTollRatesJson;
   }

   public final void setCustomTollRatesJson(String customTollRatesJson) {
      AppSettings.customTollRatesJson = customTollRatesJson;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putString("custom_toll_rates", customTollRatesJson);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getRecordTrips() {
      return recordTrips;
   }

   public final void setRecordTrips(boolean recordTrips) {
      AppSettings.recordTrips = recordTrips;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("record_trips", recordTrips);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final String getGaugeTheme() {
      return gaugeTheme;
   }

   public final void setGaugeTheme(String gaugeTheme) {
      AppSettings.gaugeTheme = gaugeTheme;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putString("gauge_theme", gaugeTheme);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final String getDigitalTheme() {
      return digitalTheme;
   }

   public final void setDigitalTheme(String digitalTheme) {
      AppSettings.digitalTheme = digitalTheme;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putString("digital_theme", digitalTheme);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final String getDigitAnimation() {
      return digitAnimation;
   }

   public final void setDigitAnimation(String digitAnimation) {
      AppSettings.digitAnimation = digitAnimation;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putString("digit_animation", digitAnimation);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final String getDigitStyle() {
      return digitStyle;
   }

   public final void setDigitStyle(String digitStyle) {
      AppSettings.digitStyle = digitStyle;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putString("digit_style", digitStyle);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getBirdEyeMode() {
      return birdEyeMode;
   }

   public final void setBirdEyeMode(boolean birdEyeMode) {
      AppSettings.birdEyeMode = birdEyeMode;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("bird_eye_mode", birdEyeMode);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final float getBirdEyeZoom() {
      return _birdEyeZoom.getFloatValue();
   }

   public final void setBirdEyeZoom(float zoom) {
      float clampedZoom = RangesKt.coerceIn(zoom, 6.0F, 14.0F);
      _birdEyeZoom.setFloatValue(clampedZoom);
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putFloat("bird_eye_zoom", clampedZoom);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final Float getCustomVehicleHeightM() {
      return customVehicleHeightM;
   }

   public final void setCustomVehicleHeightM(Float customVehicleHeightM) {
      AppSettings.customVehicleHeightM = customVehicleHeightM;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            if (customVehicleHeightM == null) {
               editor.remove("custom_vehicle_height_m").apply();
               return;
            }
            editor.putFloat("custom_vehicle_height_m", customVehicleHeightM).apply();
         }
      }
   }

   public final boolean getShowNearbyPois() {
      return showNearbyPois;
   }

   public final void setShowNearbyPois(boolean showNearbyPois) {
      AppSettings.showNearbyPois = showNearbyPois;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("show_nearby_pois", showNearbyPois);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getFloatingHudEnabled() {
      return floatingHudEnabled;
   }

   public final void setFloatingHudEnabled(boolean floatingHudEnabled) {
      AppSettings.floatingHudEnabled = floatingHudEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("floating_hud_enabled", floatingHudEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final int getFloatingHudX() {
      return floatingHudX;
   }

   public final void setFloatingHudX(int floatingHudX) {
      AppSettings.floatingHudX = floatingHudX;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putInt("floating_hud_x", floatingHudX);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final int getFloatingHudY() {
      return floatingHudY;
   }

   public final void setFloatingHudY(int floatingHudY) {
      AppSettings.floatingHudY = floatingHudY;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putInt("floating_hud_y", floatingHudY);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final int getFloatingHudXLandscape() {
      return floatingHudXLandscape;
   }

   public final void setFloatingHudXLandscape(int floatingHudXLandscape) {
      AppSettings.floatingHudXLandscape = floatingHudXLandscape;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putInt("floating_hud_x_land", floatingHudXLandscape);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final int getFloatingHudYLandscape() {
      return floatingHudYLandscape;
   }

   public final void setFloatingHudYLandscape(int floatingHudYLandscape) {
      AppSettings.floatingHudYLandscape = floatingHudYLandscape;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putInt("floating_hud_y_land", floatingHudYLandscape);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getRestAlertEnabled() {
      return restAlertEnabled;
   }

   public final void setRestAlertEnabled(boolean restAlertEnabled) {
      AppSettings.restAlertEnabled = restAlertEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("rest_alert_enabled", restAlertEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getPhoneAlertsEnabled() {
      return phoneAlertsEnabled;
   }

   public final void setPhoneAlertsEnabled(boolean phoneAlertsEnabled) {
      AppSettings.phoneAlertsEnabled = phoneAlertsEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("phone_alerts_enabled", phoneAlertsEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getCommunityEnabled() {
      return communityEnabled;
   }

   public final void setCommunityEnabled(boolean communityEnabled) {
      AppSettings.communityEnabled = communityEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("community_enabled", communityEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean isElectricVehicle() {
      return isElectricVehicle;
   }

   public final void setElectricVehicle(boolean isElectricVehicle) {
      AppSettings.isElectricVehicle = isElectricVehicle;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("vehicle_electric", isElectricVehicle);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getShowStationInfo() {
      return showStationInfo;
   }

   public final void setShowStationInfo(boolean showStationInfo) {
      AppSettings.showStationInfo = showStationInfo;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("show_station_info", showStationInfo);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final Set<String> getPreferredFuels() {
      return preferredFuels;
   }

   public final void setPreferredFuels(Set<String> preferredFuels) {
      AppSettings.preferredFuels = preferredFuels;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putString("preferred_fuels", CollectionsKt.joinToString(preferredFuels, ",", "", "", -1, "...", null));
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getAutoStartTripEnabled() {
      return autoStartTripEnabled;
   }

   public final void setAutoStartTripEnabled(boolean autoStartTripEnabled) {
      AppSettings.autoStartTripEnabled = autoStartTripEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("auto_start_trip_enabled", autoStartTripEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final int getAutoStartTripThresholdKmh() {
      return autoStartTripThresholdKmh;
   }

   public final void setAutoStartTripThresholdKmh(int thresholdKmh) {
      autoStartTripThresholdKmh = RangesKt.coerceIn(thresholdKmh, 5, 20);
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putInt("auto_start_trip_threshold_kmh", autoStartTripThresholdKmh);
            if (editor != null) {
               editor.apply();
            }
         }
      }
   }

   public final boolean getBusinessModeEnabled() {
      return businessModeEnabled;
   }

   public final void setBusinessModeEnabled(boolean businessModeEnabled) {
      AppSettings.businessModeEnabled = businessModeEnabled;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("business_mode_enabled", businessModeEnabled);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      _businessModeEnabledFlow.setValue(Boolean.valueOf(businessModeEnabled));
   }

   public final boolean getBusinessTripActive() {
      return businessTripActive;
   }

   public final void setBusinessTripActive(boolean businessTripActive) {
      AppSettings.businessTripActive = businessTripActive;
      SharedPreferences sharedPreferences = prefs;
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         if (editor != null) {
            editor = editor.putBoolean("business_trip_active", businessTripActive);
            if (editor != null) {
               editor.apply();
            }
         }
      }
      _businessTripActiveFlow.setValue(Boolean.valueOf(businessTripActive));
   }

   public final StateFlow getBusinessModeEnabledFlow() {
      return businessModeEnabledFlow;
   }

   public final StateFlow getBusinessTripActiveFlow() {
      return businessTripActiveFlow;
   }

   public final List<String> getKnownClients() {
      return knownClients;
   }

   public final String getLastClientName() {
      return lastClientName;
   }

   public final void recordClient(String name) {
      String trimmedName = StringsKt.trim(name).toString();
      if (trimmedName.length() != 0) {
         List newest = CollectionsKt.listOf(trimmedName);
         ArrayList<String> others = new ArrayList<>();
         for (String client : knownClients) {
            if (!StringsKt.equals(client, trimmedName, true)) {
               others.add(client);
            }
         }

         // Most recent client first, at most 50 kept
         List<String> clients = CollectionsKt.take(CollectionsKt.plus(newest, others), 50);
         knownClients = clients;
         lastClientName = trimmedName;
         SharedPreferences sharedPreferences = prefs;
         if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
               editor = editor.putString("business_known_clients", CollectionsKt.joinToString(clients, "\u0001", "", "", -1, "...", null));
               if (editor != null) {
                  editor = editor.putString("business_last_client_name", trimmedName);
                  if (editor != null) {
                     editor.apply();
                  }
               }
            }
         }
      }
   }

   public final void init(Context context) {
      SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("eltatec_settings", 0);
      prefs = sharedPreferences;
      // Read before setUnitSystem stores a value under this key
      boolean hasStoredUnits = sharedPreferences.contains("unit_system");
      UnitSystem storedUnits;
      try {
         String value = sharedPreferences.getString("unit_system", "METRIC");
         storedUnits = UnitSystem.valueOf(value == null ? "" : value);
      } catch (Throwable e) {
         storedUnits = UnitSystem.METRIC;
      }

      setUnitSystem(storedUnits);
      Language storedLanguage;
      if (sharedPreferences.contains("language")) {
         try {
            String value = sharedPreferences.getString("language", "EN");
            storedLanguage = Language.valueOf(value == null ? "" : value);
         } catch (Throwable e) {
            storedLanguage = Language.EN;
         }
      } else {
         storedLanguage = AppSettings.INSTANCE.detectPhoneLanguage(context);
         sharedPreferences.edit().putString("language", storedLanguage.name()).apply();
      }

      setLanguage(storedLanguage);
      if (!hasStoredUnits) {
         setUnitSystem(AppSettings.INSTANCE.detectPhoneUnits(context));
      }

      setSpeedLimitEnabled(sharedPreferences.getBoolean("speed_limit_enabled", true));
      setSchoolAlertsEnabled(sharedPreferences.getBoolean("school_alerts_enabled", true));
      setLevelCrossingAlertsEnabled(sharedPreferences.getBoolean("level_crossing_alerts_enabled", true));
      setCurveAlertsEnabled(sharedPreferences.getBoolean("curve_alerts_enabled", true));
      setStopSignAlertsEnabled(sharedPreferences.getBoolean("stop_sign_alerts_enabled", true));
      setTrafficSignalAlertsEnabled(sharedPreferences.getBoolean("traffic_signal_alerts_enabled", true));
      setOverspeedAlertsEnabled(sharedPreferences.getBoolean("overspeed_alerts_enabled", false));
      ThemeMode storedThemeMode;
      try {
         String value = sharedPreferences.getString("theme_mode", "AUTO");
         storedThemeMode = ThemeMode.valueOf(value == null ? "" : value);
      } catch (Throwable e) {
         storedThemeMode = ThemeMode.AUTO;
      }

      setThemeMode(storedThemeMode);
      setSoundOverspeedEnabled(sharedPreferences.getBoolean("sound_overspeed", true));
      setSoundDangerEnabled(sharedPreferences.getBoolean("sound_danger", true));
      setDuckMusicOnAlerts(sharedPreferences.getBoolean("duck_music_on_alert", true));
      setOverspeedTolerancePercent(RangesKt.coerceIn(sharedPreferences.getInt("overspeed_tol_pct", 5), 0, 50));
      setOverspeedRedThresholdKmh(RangesKt.coerceIn(sharedPreferences.getInt("overspeed_red_kmh", 5), 0, 30));
      setShareUsageStats(sharedPreferences.getBoolean("share_usage_stats", false));
      setAutoUpdateCheckEnabled(sharedPreferences.getBoolean("auto_update_check", true));
      setTollProximitySoundEnabled(sharedPreferences.getBoolean("toll_proximity_sound", false));
      setKeepScreenOn(sharedPreferences.getBoolean("keep_screen_on", false));
      setAlertLeadTimeSeconds(RangesKt.coerceIn(sharedPreferences.getInt("alert_lead_time_sec", 10), 0, 60));
      setShowWeather(sharedPreferences.getBoolean("show_weather", true));
      setRainSpeedLimitEnabled(sharedPreferences.getBoolean("rain_speed_limit", false));
      setCameraAlertsEnabled(sharedPreferences.getBoolean("camera_alerts_enabled", true));
      setShowAverageSpeed(sharedPreferences.getBoolean("show_average_speed", true));
      setShowSpeedGraph(sharedPreferences.getBoolean("show_speed_graph", true));
      setGaugeMode(sharedPreferences.getBoolean("gauge_mode", false));
      setOfflineMode(sharedPreferences.getBoolean("offline_mode", false));
      setCacheSizeLimitMb(RangesKt.coerceIn(sharedPreferences.getInt("cache_size_limit_mb", 50), 10, 500));
      VehicleType storedVehicleType;
      try {
         String value = sharedPreferences.getString("vehicle_type", "CAR");
         storedVehicleType = VehicleType.valueOf(value == null ? "" : value);
      } catch (Throwable e) {
         storedVehicleType = VehicleType.CAR;
      }

      setVehicleType(storedVehicleType);
      setShowToll(sharedPreferences.getBoolean("show_toll", true));
      String storedString = sharedPreferences.getString("custom_toll_rates", "");
      if (storedString == null) {
         storedString = "";
      }

      setCustomTollRatesJson(storedString);
      setRecordTrips(sharedPreferences.getBoolean("record_trips", true));
      storedString = sharedPreferences.getString("gauge_theme", "classic");
      if (storedString == null) {
         storedString = "classic";
      }

      setGaugeTheme(storedString);
      storedString = sharedPreferences.getString("digital_theme", "default");
      if (storedString == null) {
         storedString = "default";
      }

      setDigitalTheme(storedString);
      storedString = sharedPreferences.getString("digit_animation", "static");
      if (storedString == null) {
         storedString = "static";
      }

      setDigitAnimation(storedString);
      storedString = sharedPreferences.getString("digit_style", "normal");
      if (storedString == null) {
         storedString = "normal";
      }

      setDigitStyle(storedString);
      setBirdEyeMode(sharedPreferences.getBoolean("bird_eye_mode", false));
      setBirdEyeZoom(RangesKt.coerceIn(sharedPreferences.getFloat("bird_eye_zoom", 9.5F), 6.0F, 18.0F));
      Float storedHeight;
      if (sharedPreferences.contains("custom_vehicle_height_m")) {
         float height = sharedPreferences.getFloat("custom_vehicle_height_m", 0.0F);
         storedHeight = height;
         if (!(height > 0.0F)) {
            storedHeight = null;
         }
      } else {
         storedHeight = null;
      }

      setCustomVehicleHeightM(storedHeight);
      setShowNearbyPois(sharedPreferences.getBoolean("show_nearby_pois", true));
      setFloatingHudEnabled(sharedPreferences.getBoolean("floating_hud_enabled", false));
      setFloatingHudX(sharedPreferences.getInt("floating_hud_x", Integer.MIN_VALUE));
      setFloatingHudY(sharedPreferences.getInt("floating_hud_y", Integer.MIN_VALUE));
      setFloatingHudXLandscape(sharedPreferences.getInt("floating_hud_x_land", Integer.MIN_VALUE));
      setFloatingHudYLandscape(sharedPreferences.getInt("floating_hud_y_land", Integer.MIN_VALUE));
      setRestAlertEnabled(sharedPreferences.getBoolean("rest_alert_enabled", true));
      setPhoneAlertsEnabled(sharedPreferences.getBoolean("phone_alerts_enabled", true));
      setCommunityEnabled(sharedPreferences.getBoolean("community_enabled", false));
      setElectricVehicle(sharedPreferences.getBoolean("vehicle_electric", false));
      setShowStationInfo(sharedPreferences.getBoolean("show_station_info", true));
      String fuels = sharedPreferences.getString("preferred_fuels", "E10,DIESEL_B7");
      if (fuels == null) {
         fuels = "E10,DIESEL_B7";
      }

      Iterable fuelParts = StringsKt.split(fuels, new char[]{','}, false, 0);
      ArrayList<String> trimmedFuels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fuelParts, 10));
      for (String part : (Iterable<String>) fuelParts) {
         trimmedFuels.add(StringsKt.trim(part).toString());
      }

      ArrayList<String> nonEmptyFuels = new ArrayList<>();
      for (String fuel : trimmedFuels) {
         if (fuel.length() > 0) {
            nonEmptyFuels.add(fuel);
         }
      }

      setPreferredFuels(CollectionsKt.toSet(nonEmptyFuels));
      setAutoStartTripEnabled(sharedPreferences.getBoolean("auto_start_trip_enabled", false));
      setAutoStartTripThresholdKmh(RangesKt.coerceIn(sharedPreferences.getInt("auto_start_trip_threshold_kmh", 5), 5, 20));
      setBusinessModeEnabled(sharedPreferences.getBoolean("business_mode_enabled", false));
      setBusinessTripActive(sharedPreferences.getBoolean("business_trip_active", false));
      String storedClients = sharedPreferences.getString("business_known_clients", "");
      List<String> clients;
      if (storedClients != null) {
         clients = new ArrayList<>();
         Iterable<?> clientParts = StringsKt.split(storedClients, new String[]{"\u0001"}, false, 0);
         for (Object client : clientParts) {
            if (!StringsKt.isBlank((String) client)) {
               clients.add((String) client);
            }
         }
      } else {
         clients = CollectionsKt.emptyList();
      }

      knownClients = clients;
      String storedLastClient = sharedPreferences.getString("business_last_client_name", null);
      lastClientName = storedLastClient != null && !StringsKt.isBlank(storedLastClient) ? storedLastClient : null;
   }

   private final Language detectPhoneLanguage(Context context) {
      String languageCode = context.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
      Locale locale = Locale.ROOT;
      languageCode = languageCode.toLowerCase(locale);
      switch (languageCode) {
         case "de":
            return Language.DE;
         case "en":
            return Language.EN;
         case "es":
            return Language.ES;
         case "fi":
            return Language.FI;
         case "fr":
            return Language.FR;
         case "it":
            return Language.IT;
         case "nb":
            return Language.NO;
         case "nl":
            return Language.NL;
         case "nn":
            return Language.NO;
         case "no":
            return Language.NO;
         case "pl":
            return Language.PL;
         case "pt":
            return Language.PT;
         case "ro":
            return Language.RO;
         case "sv":
            return Language.SE;
         default:
            break;
      }

      return Language.EN;
   }

   private final UnitSystem detectPhoneUnits(Context context) {
      String country = context.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getCountry();
      Locale locale = Locale.ROOT;
      country = country.toUpperCase(locale);
      UnitSystem system;
      switch (country.hashCode()) {
         case 2267:
            if (country.equals("GB")) {
               system = UnitSystem.IMPERIAL;
               return system;
            }
            break;
         case 2438:
            if (country.equals("LR")) {
               system = UnitSystem.IMPERIAL;
               return system;
            }
            break;
         case 2464:
            if (country.equals("MM")) {
               system = UnitSystem.IMPERIAL;
               return system;
            }
            break;
         case 2718:
            if (country.equals("US")) {
               system = UnitSystem.IMPERIAL;
               return system;
            }
      }

      system = UnitSystem.METRIC;
      return system;
   }

   public final String label(String key) {
      Map<Language, Map<String, String>> labelsByLanguage = LabelsKt.getLABELS_BY_LANGUAGE();
      String fallback = null;
      Map<String, String> labels = labelsByLanguage.get(language);
      String text;
      if (labels != null) {
         text = labels.get(key);
      } else {
         text = null;
      }

      if (text == null) {
         labels = labelsByLanguage.get(Language.EN);
         if (labels != null) {
            fallback = labels.get(key);
         }

         text = fallback;
         if (fallback == null) {
            text = key;
         }
      }

      return text;
   }

   static {
      unitSystem = UnitSystem.METRIC;
      language = Language.FR;
      ThemeMode defaultThemeMode = ThemeMode.AUTO;
      _themeModeFlow = StateFlowKt.MutableStateFlow(defaultThemeMode);
      themeModeFlow = FlowKt.asStateFlow(_themeModeFlow);
      themeMode = defaultThemeMode;
      speedLimitEnabled = true;
      schoolAlertsEnabled = true;
      levelCrossingAlertsEnabled = true;
      curveAlertsEnabled = true;
      stopSignAlertsEnabled = true;
      trafficSignalAlertsEnabled = true;
      soundOverspeedEnabled = true;
      soundDangerEnabled = true;
      duckMusicOnAlerts = true;
      overspeedTolerancePercent = 5;
      overspeedRedThresholdKmh = 5;
      autoUpdateCheckEnabled = true;
      _keepScreenOnFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
      keepScreenOnFlow = FlowKt.asStateFlow(_keepScreenOnFlow);
      alertLeadTimeSeconds = 10;
      showWeather = true;
      cameraAlertsEnabled = true;
      showAverageSpeed = true;
      showSpeedGraph = true;
      _offlineModeFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
      offlineModeFlow = FlowKt.asStateFlow(_offlineModeFlow);
      cacheSizeLimitMb = 50;
      vehicleType = VehicleType.CAR;
      showToll = true;
      customTollRatesJson = "";
      recordTrips = true;
      gaugeTheme = "classic";
      digitalTheme = "default";
      digitAnimation = "static";
      digitStyle = "normal";
      _birdEyeZoom = PrimitiveSnapshotStateKt.mutableFloatStateOf(9.5F);
      showNearbyPois = true;
      floatingHudX = Integer.MIN_VALUE;
      floatingHudY = Integer.MIN_VALUE;
      floatingHudXLandscape = Integer.MIN_VALUE;
      floatingHudYLandscape = Integer.MIN_VALUE;
      restAlertEnabled = true;
      phoneAlertsEnabled = true;
      showStationInfo = true;
      preferredFuels = SetsKt.setOf("E10", "DIESEL_B7");
      autoStartTripThresholdKmh = 5;
      _businessModeEnabledFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
      businessModeEnabledFlow = FlowKt.asStateFlow(_businessModeEnabledFlow);
      _businessTripActiveFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
      businessTripActiveFlow = FlowKt.asStateFlow(_businessTripActiveFlow);
      knownClients = CollectionsKt.emptyList();
      $stable = 8;
   }

   public static enum Language {
      FR,
      EN,
      DE,
      ES,
      NL,
      PT,
      IT,
      PL,
      NO,
      RO,
      SE,
      FI;

      private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

      private Language() {
      }

      public static EnumEntries getEntries() {
         return $ENTRIES;
      }
   }

   public static enum VehicleType {
      MOTORCYCLE,
      CAR,
      CAMPER_VAN,
      TRUCK,
      SEMI_TRAILER;

      private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

      private VehicleType() {
      }

      public static EnumEntries getEntries() {
         return $ENTRIES;
      }
   }

   public static enum ThemeMode {
      LIGHT,
      DARK,
      AUTO,
      SYSTEM;

      private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

      private ThemeMode() {
      }

      public static EnumEntries getEntries() {
         return $ENTRIES;
      }
   }

   public static enum UnitSystem {
      METRIC,
      IMPERIAL;

      private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

      private UnitSystem() {
      }

      public static EnumEntries getEntries() {
         return $ENTRIES;
      }
   }
}
