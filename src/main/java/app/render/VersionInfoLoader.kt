/*
 * Reads the package name, SDK level and installed version name from the application and returns
 * the shared Logger object.
 */
package app.render

import android.os.Build
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentLinkedQueue

class VersionInfoLoader(private val app: GameApplicationSDK16){

    suspend fun load(): Logger {
        val logger = Logger
        val params = ConcurrentLinkedQueue<String>()
        val packageName: String = app.getPackageName()
        val sdk_int_string: String = Build.VERSION.SDK_INT.toString()
        // getPackageInfo throws PackageManager.NameNotFoundException for an unknown package, and
        // that exception propagates out of load.
        val appVersionName = app.packageManager.getPackageInfo(packageName, 0).versionName

        val charset: Charset = Charset.forName("UTF-8")
        return logger
    }


}
