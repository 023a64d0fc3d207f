// Stands in for the cancelled state of androidx.work's AbstractFuture (its package-private Cancellation
// value, R8 name o0.a_2), which BackgroundTask kind 15 tests a future's state against.
package o0

class a_2
