package app.render

import android.media.MediaPlayer

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Управление громкостью и остановкой фоновой музыки
 */
class MusicPlayer(@JvmField val app: GameApplicationSDK16) {
    // Плеер фоновой музыки
    var player: MediaPlayer? = null

    // Текущий уровень громкости (0.0 - минимальный, 1.0 - максимальный)
    var volume = 0.2f

    init
    {
        // The percent integer takes precedence; the musicVolume string is read only when it is
        // absent (getInteger gives null then; getInt would give 0 and silence the first run).
        val musicVolume = app.preferences.getInteger("musicVolumeInteger")
        if (musicVolume == null)
        {
            try
            {
                // A missing or non-positive value becomes 0.1. A non-numeric one throws in toFloat
                // and also ends at 0.1. Either way changeVolume stores the integer key.
                val savedVolume = app.preferences().getString("musicVolume")?.toFloat() ?: 0.0f
                changeVolume(if (savedVolume > 0.0f) savedVolume else 0.1f)
            }
            catch (e : Throwable)
            {
                app.logger()
                val bugDescription = StringBuilder("Exception in  \n")
                val version = try {
                    "Version:  " + app.packageManager.getPackageInfo(app.packageName, 0).versionName
                }
                catch (e1 : Exception) {
                    e1.printStackTrace()
                    null
                }
                if (version != null) {
                    bugDescription.append("appVersion:$version\n")
                }

                val out = StringWriter()
                e.printStackTrace(PrintWriter(out))
                val stackTrace = out.toString()
                // The report starts at the first "Caused by"; indexOf returns -1 when it is
                // absent, which is clamped to 0 so the whole trace is kept.
                val n = Math.max(0, stackTrace.indexOf("Caused by", 0))
                bugDescription.append(out.toString().substring(n))
                AdLog.log("TTT error $bugDescription")
                changeVolume(0.1f)
            }
        }
        else
        {
            // Stored as percent: 20 becomes 0.2 before clamping to 0..1.
            volume = (musicVolume.toFloat() / 100.0f).coerceIn(0f, 1f)
        }
    }

    /**
     * Настраивает громкость текущего воспроизведения и сохраняет ее
     * @param v Новый уровень громкости (0.0-1.0)
     */
    fun changeVolume(v: Float)
    {
        volume = v.coerceIn(0f, 1f)
        // Saved as truncated whole percent: 0.257 saves 25.
        app.preferences.saveValue((volume * 100).toInt(), "musicVolumeInteger")

        try
        {
            // With no player the volume is only stored.
            player?.setVolume(volume, volume)
        }
        catch (e: Exception)
        {
            app.logger()
            AdLog.log("Volume set failed: ${e.message}")
        }
    }

    /**
     * Останавливает воспроизведение и освобождает ресурсы
     */
    fun stopPlayback() {
        try
        {
            player?.apply {
                if (isPlaying) stop()
                release()
            }
        }
        catch (e: Exception)
        {
            app.logger()
            AdLog.log("Stop failed: ${e.message}")
            e.printStackTrace()
        }
        finally
        {
            // The reference is dropped even when stop or release throws.
            player = null
        }
    }
}
