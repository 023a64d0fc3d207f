/*
 * Runs one of three startup steps chosen by kind. Kind 0 picks the control scheme from the
 * controlType preference, and kind 1 reads the language and the current page, stage and level. Any
 * other value makes the activity's volume keys control the music stream.
 */
package app.render

import android.media.AudioManager
import android.os.Build
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

internal class StartupTask(private val kind: Int, private val app: GameApplicationSDK16) : Runnable {

    override fun run() {
        when(kind) {
            0 -> {
                var key: String? = null
                var value: ControlType? = null
                try {
                    try {
                        // toString turns a null result into the text "null", so key stays null
                        // only after a ClassCastException.
                        key = app.preferences.getString("controlType").toString()

                    } catch (onClassCastException: ClassCastException) {
                        key = null
                    }
                    if(key!=null) {
                        for(entrySet in ControlType.values()) {
                            val next: ControlType = entrySet
                            // Matching ignores case; with no match, a null key or an error,
                            // controlScheme falls back to controlMode.
                            if(key.equals(next.name, ignoreCase = true)) {
                                value = next
                                break
                            }
                        }
                    }
                } catch (throwable: Throwable) {
                    Logger.logError(throwable)
                }
                app.controlScheme = value ?: app.controlMode
                return
            }
            1 -> {
                // Locale and state values are only read here; nothing is output.
                val language = if(Build.VERSION.SDK_INT >= 24) {
                    app.resources.configuration.locales.get(0).language
                }
                else {
                    app.resources.configuration.locale.language
                }
                val pageText = ""+app.pageIndex
                val stageText = ""+app.stage
                val levelText = ""+app.levelIndex
            }
            else -> {
                // Skipped when there is no activity.
                app.activity?.volumeControlStream = AudioManager.STREAM_MUSIC
            }
        }
    }
}
