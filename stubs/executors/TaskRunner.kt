// Stands in for WorkManager's task executor interface as the R8-merged SharedHelper kind 14
// implements it (older WorkManagerTaskExecutor shape; not public in that form).
package executors

interface TaskRunner
