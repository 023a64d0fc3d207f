// Stands in for play-services-appset's internal client interface (obfuscated, not public): a client
// whose fetch completes a Play services Task (SharedHelper kind 0).
package client

import com.google.android.gms.tasks.Task

interface AsyncClient {
    fun fetchAsync(): Task<*>
}
