/*
 * Downloads files and file lists by asking each entry of mirrors.textRequests in turn until one
 * returns a result, and parses a pipe-separated response into PriorityEntry objects that it hands
 * to the main menu screen. Building a loader with mode 1 also starts a background job on
 * AsyncRunner.singleScope and stores it in mirrors.job, so the next such construction can cancel
 * it if it is still running. The companion object reads the locally stored ad_settings.txt lines,
 * and the extension functions at the end route the d and log calls to Logger.logWithTag.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class NetworkLoader(val mirrors: ResourceLoader, mode: Int) {
    init {
        // Any other mode builds the loader without starting a job.
        if (mode == 1) {
            val task = TextureTask(2, mirrors, this)
            val existing = mirrors.job
            // An earlier job is cancelled only when it is not yet completed, and is then
            // replaced by the new job.
            if (existing != null && !existing.isCompleted) {
                val job = mirrors.job
                if (job != null) {
                    job.cancel()
                }
            }
            try {
                // The new job is kept in mirrors.job so a later loader can find and cancel it; any
                // exception thrown while starting it is printed and not rethrown.
                mirrors.job = AsyncRunner.singleScope.async(
                    block = CallableRunner(task, null) as suspend CoroutineScope.() -> Any?
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Unless force is set, an existing file at localPath is returned without any network call;
     * otherwise the mirrors are tried in order, the first non-null result wins, and null means
     * every mirror failed.
     */
    suspend fun downloadFile(
        remotePath: String,
        localPath: String,
        force: Boolean,
        timeout: Long
    ): File? {
        val file = File(localPath)
        if (!force && file.exists()) {
            mirrors.app.logger.d("Network_Log", "file $localPath  -already downloaded")
            return file
        }
        for (mirror in mirrors.textRequests) {
            val fetchFile = mirrors.fetchFile(mirror, remotePath, file, timeout)
            if (fetchFile != null) {
                return fetchFile
            }
        }
        return null
    }


    /**
     * A trailing slash is trimmed, so "host/dir/" and "host/dir" both request
     * "host/dir/fileslist"; the first mirror that returns text is used, and null is returned when
     * none does.
     */
    suspend fun fetchFileList(url: String, extension: String, timeout: Long): ArrayList<String>? {
        var baseUrl = url
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length - 1)
        }
        val listUrl = "$baseUrl/fileslist"
        println("Network_Log get $listUrl")
        var fetchText: String? = null
        for (mirror in mirrors.textRequests) {
            fetchText = mirrors.fetchText(mirror, listUrl, timeout)
            if (fetchText != null) {
                break
            }
        }
        if (fetchText == null) {
            println("Network_Log failed to load $listUrl")
            return null
        }
        val split = fetchText.split(", ")
        val arrayList = ArrayList<String>()
        // keep only the names whose extension matches
        for (next in split) {
            // The text after the last dot is compared exactly, so with extension "png" the
            // response "a.png, b.txt" yields [a.png]; a name with no dot is compared whole,
            // because lastIndexOf gives -1 and substring starts at 0.
            if (next.substring(next.lastIndexOf(".") + 1)
                    .equals(extension)
            ) {
                arrayList.add(next)
            }
        }
        println("Network_Log ${java.lang.String.join(", ", arrayList)}")
        return arrayList
    }

    /**
     * Responses without the marker are ignored; otherwise everything up to the first pipe is
     * dropped and the rest is read as id, name and priority groups, each ended by a pipe, so
     * "1|foo|5|" gives id 1, name foo and priority 5.
     */
    fun parseMirrorList(response: String) {
        var rest = response
        if (rest.contains("|?!|!|!?|")) {
            rest = rest.substring(rest.indexOf("|") + 1)
            val entries = ArrayList<PriorityEntry>(11)
            // entries come as "id|name|priority|" triples
            while (true) {
                if (!rest.contains("|")) {
                    break
                }
                val idText = rest.substring(0, rest.indexOf("|"))
                val afterId = rest.substring(rest.indexOf("|") + 1)
                if (!afterId.contains("|")) {
                    break
                }
                val name = afterId.substring(0, afterId.indexOf("|"))
                val afterName = afterId.substring(afterId.indexOf("|") + 1)
                if (!afterName.contains("|")) {
                    break
                }
                val priorityText = afterName.substring(0, afterName.indexOf("|"))
                rest = afterName.substring(afterName.indexOf("|") + 1)
                try {
                    val id = idText.toInt()
                    val priority = priorityText.toInt()
                    val entry = PriorityEntry()
                    entry.value = id
                    entry.priority = priority
                    entry.name = name
                    entries.add(entry)
                } catch (e: Exception) {
                    // A non-integer id or priority ends parsing, but the entries read before it
                    // are still handed to the menu.
                    break
                }
            }
            // An interrupted thread returns before the menu's fragments are replaced.
            if (Thread.currentThread().isInterrupted) {
                return
            }
            val loader = mirrors
            loader.app.gameManager.root.getMenu()
            (loader.app.gameManager.root.getMenu() as MainMenuScreen).fragments = entries
        }
    }

    companion object {
        /**
         * Blank lines are skipped and the streams are closed by use; a missing file gives an empty
         * list, while other I/O errors reach the caller.
         */
        fun readAdSettings(app: GameApplicationSDK16): ArrayList<String> {
            val arrayList = ArrayList<String>()
            try {
                val openFileInput = app.openFileInput("ad_settings.txt")
                openFileInput.use {
                    InputStreamReader(openFileInput).use { inputStreamReader ->
                        BufferedReader(inputStreamReader).use { bufferedReader ->
                            while (true) {
                                val line: String? = bufferedReader.readLine()
                                if (line == null) {
                                    break
                                } else if (!line.equals("", ignoreCase = true) && line.length != 0) {
                                    arrayList.add(line)
                                }
                            }
                            app.logger.d(
                                "Network_Log",
                                ("ad_settings.txt" +
                                        " read success. ")
                            )
                        }
                    }
                }
                return arrayList
            } catch (e: FileNotFoundException) {
                return arrayList
            }
        }
    }
}

// The network files' other names for Logger's calls.
internal fun Logger.d(tag: String, msg: String) = logWithTag(tag, msg)
internal fun Logger.log(tag: String, msg: String) = logWithTag(tag, msg)
/**
 * Unlike d and log, this forwards the message to the one-argument log, with no tag.
 */
internal fun Logger.error(msg: String) = log(msg)
