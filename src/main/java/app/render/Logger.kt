/*
 * Writes messages to standard output as "tag:message", using an empty tag for log, and prints the
 * stack traces of errors.
 */
package app.render

object Logger {

    @JvmStatic
    fun log(msg: String) {
        logWithTag("", msg)
    }

    @JvmStatic
    fun logWithTag(tag: String, msg: String) {
        println(tag+":"+msg)
    }

    @JvmStatic
    fun logError(e: Throwable) {
        e.printStackTrace()
    }
}
