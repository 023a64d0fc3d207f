// Names WorkManager's androidx.work.Logger as SharedHelper's R8-merged kind 13 calls it.
package logging

typealias Logger = androidx.work.Logger
