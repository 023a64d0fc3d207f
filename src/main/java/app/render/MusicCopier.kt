/*
 * Copies the mp3 files listed under music/classic into the app's files directory. For each file
 * that exists afterwards, it adds a file URI to the playlist's uris.
 */
package app.render

import android.net.Uri
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import music.MusicPlaylist

internal class MusicCopier(private val holder: MusicPlaylist) {
    suspend fun copy() {
        val app = holder.app as GameApplicationSDK16
        // Waits for the levels' loader (its AppHolder), as the ad settings step does.
        var flow: AppHolder
        flow = app.appHolder
        val files = app.resourceLoader.cleaner.fetchFileList("music/classic", "mp3", 2000L) ?: return
        for (path in files) {
            // Keeps only the last path segment, so "music/classic/x.mp3" is written to
            // filesDir/x.mp3.
            val tempFile = app.filesDir.toString() + "/" + path.substring(path.lastIndexOf("/")+1)
            println("Network_Log " + tempFile)
            val newFile = app.resourceLoader.cleaner.downloadFile(path, tempFile, false, 5000L)
            if (newFile != null && newFile.exists()) {
                val uri = Uri.fromFile(newFile)
                (holder.uris as ArrayList<Uri>).add(uri)
            }
        }
    }
}
