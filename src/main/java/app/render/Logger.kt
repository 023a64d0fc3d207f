package app.render

class Logger {

    fun log(msg: String) {
        // Uses an empty tag, so the output starts with a colon.
        logWithTag("", msg)
    }

    fun logWithTag(tag: String, msg: String) {
        println(tag+":"+msg)
    }

    fun logError(e: Throwable) {
        e.printStackTrace()
    }
}
