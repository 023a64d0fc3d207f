/*
 * Stores downloaded bytes in a file and resumes the suspended caller with the file on success or
 * null on failure, logging both outcomes under the same tag.
 */
package app.render

import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ByteFileWriter(
    private val file: File,
    private val data: ByteArray?,
    private val cont: CancellableContinuation<File?>,
    private val res: ResourceLoader,
    private val nm: String?
) {

    fun store() {
        val ctx = res.app

        try {
            // A null data array throws at the !! check and is reported through the catch as a load
            // error.
            file.writeBytes(data!!)
            cont.resume(file)

            ctx.logger.log("Network_Log", "file $nm  -loaded")

        } catch (e: Throwable) {

            ctx.logger.log("Network_Log", "file ${nm}  -load error")

            e.printStackTrace()
            cont.resume(null)
        }
    }
}
