// Names androidx.work's Result.Failure, Result.Retry and Logger as the R8 build of WorkManager names
// them (d0.n_2, o_2, s_2).
package d0

typealias n_2 = androidx.work.ListenableWorker.Result.Failure
typealias o_2 = androidx.work.ListenableWorker.Result.Retry
typealias s_2 = androidx.work.Logger
