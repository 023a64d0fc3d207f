/*
 * Writes downloaded bytes to a file and resumes the waiting coroutine with that file, or with null
 * when the write fails; only success is logged.
 */
package app.render

import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ByteFileSaver(
    private val file: File,
    private val data: ByteArray?,
    private val cont: CancellableContinuation<File?>,
    private val res: ResourceLoader,
    private val nm: String?
) {


    fun store() {

        try {
            // A null array fails the !! check, and the catch resumes with null.
            file.writeBytes(data!!)
            cont.resume(file)

            res.app.logger.log("Network_Log", "file $nm  -loaded")

        } catch (e: Throwable) {

            e.printStackTrace()

            cont.resume(null)

        }
    }
}
