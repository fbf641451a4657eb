package com.eltatec.app.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.eltatec.app.data.AppSettings

/**
 * Short alert tones. While a tone plays, other audio (music) is ducked through a transient
 * audio-focus request when [AppSettings.duckMusicOnAlerts] is on; the focus is given back once
 * the tone is over.
 */
class AlertSoundManager {

    /** The tones the engine plays: a road alert, an overspeed warning, a toll station ahead. */
    enum class Sound(val toneType: Int, val durationMs: Int) {
        ROAD_ALERT(ToneGenerator.TONE_PROP_BEEP2, 400),
        OVERSPEED(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 600),
        TOLL_PROXIMITY(ToneGenerator.TONE_PROP_ACK, 300),
    }

    private var audioManager: AudioManager? = null
    private var toneGenerator: ToneGenerator? = null
    private val handler = Handler(Looper.getMainLooper())
    private val giveBackFocus = Runnable { audioManager?.abandonAudioFocusRequest(focusRequest) }

    private val focusRequest: AudioFocusRequest =
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()

    fun attachContext(context: Context) {
        audioManager = context.applicationContext.getSystemService(AudioManager::class.java)
    }

    /** Plays [sound] once; a tone already playing is cut short by the new one. */
    @Synchronized
    fun play(sound: Sound) {
        val generator = toneGenerator
            ?: runCatching { ToneGenerator(AudioManager.STREAM_NOTIFICATION, VOLUME) }
                .onFailure { Log.w(TAG, "no tone generator: ${it.message}") }
                .getOrNull()
                ?.also { toneGenerator = it }
            ?: return
        val am = audioManager
        val ducking = am != null && AppSettings.INSTANCE.duckMusicOnAlerts &&
            am.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        generator.startTone(sound.toneType, sound.durationMs)
        if (ducking) {
            // The focus goes back a little after the tone so the music does not jump in under it.
            handler.removeCallbacks(giveBackFocus)
            handler.postDelayed(giveBackFocus, sound.durationMs + 150L)
        }
    }

    private companion object {
        const val TAG = "AlertSound"
        const val VOLUME = 100
    }
}
