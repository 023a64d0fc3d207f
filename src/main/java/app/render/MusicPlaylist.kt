package app.render

import android.net.Uri
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

/**
 * The background-music playlist: android.resource Uris of the given raw/layout ids (more can be
 * added, e.g. downloaded tracks). playNextTrack moves index on before it plays.
 */
class MusicPlaylist(@JvmField val owner: GameApplicationSDK16, ids: List<Int>) {
    @JvmField
    val list = ArrayList<Uri>()
    @JvmField
    var index = -1

    init {
        for (id in ids) list.add(Uri.parse("android.resource://" + owner.packageName + "/" + id))
    }

    val app: GameApplicationSDK16 get() = owner
    val uris: ArrayList<Uri> get() = list
}
