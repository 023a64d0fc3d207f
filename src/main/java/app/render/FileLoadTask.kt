/*
 * Downloads one file from a remote path into the app's files directory, then runs the optional
 * onSync callback.
 */
package app.render

class FileLoadTask(val name: String, val location: String, private val downloader: ResourceLoader, private val loader: NetworkLoader, val overwrite: Boolean, private val onSync: Runnable?) {
    suspend fun run(){
        val host= downloader.app;
        // All slashes are stripped from both parts, so name "a/b" and location "c/d.png" become
        // "ab/cd.png".
        val sourceFullPath=name.replace("/","")+"/"+location.replace("/","");
        val targetFullPath=host.filesDir.toString()+"/"+location.replace("/","");
        host.logger.logWithTag( "Network_Log","file $location  -start load");
        loader.downloadFile(sourceFullPath,targetFullPath,overwrite,5000);
        if(onSync!=null) onSync.run();
        return;
    }
}
