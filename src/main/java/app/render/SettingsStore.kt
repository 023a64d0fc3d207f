/*
 * Reads and writes app settings as strings through an in-memory cache. A lookup checks the cache,
 * then the settingsMessage preferences, then the settings preferences. Whatever type a value was
 * stored as, readValue turns it into text. saveValue updates the cache at once and hands the write
 * to a background DispatchTask, so reads see the new value before it reaches storage.
 */
package app.render

import android.content.Context
import android.content.SharedPreferences
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import java.util.concurrent.ConcurrentHashMap
import app.call.DispatchTask

class SettingsStore(  val app: GameApplicationSDK16) {
    val messagePrefs: SharedPreferences
    private val cache = ConcurrentHashMap<String, String>()
    init {
        messagePrefs = app.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE)
    }

    // Falls back to the "settings" preferences file.
    fun getString(valueName: String): String? {
        var targetPrefs: SharedPreferences?
        var value:String?
        var result = cache[valueName]
        // Only found values are cached, so a missing key is looked up in both files again on every
        // call.
        if (result == null) {
            if(messagePrefs.contains(valueName)) {
                targetPrefs=messagePrefs
            }
            else {
                val settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
                targetPrefs = if (settings.contains(valueName)) settings else null
            }
            value=if (targetPrefs!=null) readValue(targetPrefs, valueName) else null
            if (value != null) {
                result = value
                cache[valueName] = value
            }
        }
        return result
    }

    fun getInt(valueName: String): Int {
        var parsed: String?
        try {
            parsed = getString(valueName)
            // Missing values, the text "null" and unparseable text such as "abc" all give 0, since
            // every Throwable is caught.
            return if (parsed != null && !("null" == parsed)) parsed.toInt() else 0
        } catch (e: Throwable) {
            e.printStackTrace()
            return 0
        }
    }

    fun getInteger(valueName: String): Int? {
        var parsed: String?
        var result: Int? = null
        try {
            parsed = getString(valueName)
            // Only ClassCastException is caught, so text like "abc" throws NumberFormatException
            // to the caller; a missing key gives null.
            if (parsed != null) result = parsed.toInt()
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
        return result
    }

    fun readValue(settings: SharedPreferences, valueName: String): String? {
        var result: String?
        try {
            // Each typed getter throws ClassCastException when the stored type differs, so String,
            // Int, Float and Boolean are tried in turn; a stored 1.5f yields "1.5". A type
            // matching none of them leaves null.
            result = settings.getString(valueName, null)
        } catch (e1: ClassCastException) {
            result = null
            try {
                result = settings.getInt(valueName, 0).toString()
            } catch (e2: ClassCastException) {
                result = null;
                try {
                    result = settings.getFloat(valueName, 0.0f).toString()
                } catch (e3: ClassCastException) {
                    result = null;
                    try {
                        result = settings.getBoolean(valueName, false).toString()
                    } catch (e4: ClassCastException) {
                        e4.printStackTrace();
                        app.logger.log("Storage Error!!!!") ;
                    }
                }
            }
        }
        return result
    }

    fun saveValue(value: Any, valueName: String) {
        cache[valueName] = value.toString()
        AsyncRunner.launchDetached(
            DispatchTask(
                this, valueName, value, 2
            )
        )
    }
}
