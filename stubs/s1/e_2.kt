// Names WorkManager's WorkConstraintsTracker as the R8 build names it (s1.e_2): in this project that is
// SharedHelper's kind 13 (its Trackers + ConstraintsCallback constructor), for BackgroundTask kind 15.
package s1

typealias e_2 = app.appset.SharedHelper
