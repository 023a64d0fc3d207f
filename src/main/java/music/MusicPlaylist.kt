/*
 * Holds the playlist's shared state, the track list and a position, which playback code reads and
 * advances.
 */
package music

import android.net.Uri
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

/**
 * The music playlist: the app's raw tracks as android.resource Uris (MusicCopier adds downloaded
 * files). index is the track last played; playNextTrack moves it on before playing, so -1 starts
 * at the first track.
 */
class MusicPlaylist(val app: GameApplicationSDK16, ids: List<Int>) {
    /**
     * Each resource id becomes an android.resource Uri built from the package name and the id,
     * kept in a mutable list so more tracks can be appended.
     */
    val uris: ArrayList<Uri> = ArrayList(ids.map { Uri.parse("android.resource://" + app.packageName + "/" + it) })
    var index = -1
}
