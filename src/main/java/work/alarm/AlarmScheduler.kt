/*
 * Schedules exact wake-up alarms that send ACTION_DELAY_MET to SystemAlarmService for one work id
 * and generation, and cancels them. The alarm id doubles as the PendingIntent request code. It is
 * stored per work id through systemIdInfoDao, so repeated calls reuse it.
 */
package work.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemalarm.SystemAlarmService
import androidx.work.Logger
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.utils.IdGenerator

object AlarmScheduler {
    private val TAG = Logger.tagWithPrefix("Alarms")

    fun setDelayAlarm(context: Context, db: WorkDatabase, workSpecId: WorkGenerationalId, delayUntil: Long) {
        val systemIdInfoDao = db.systemIdInfoDao()
        // A stored row means this work id and generation already has an alarm id, so its request
        // code is reused.
        val info = systemIdInfoDao.getSystemIdInfo(workSpecId)

        if (info != null) {
            val alarmId = info.systemId
            // Clears any alarm still pending under that id before the new time is set.
            cancelAlarm(context, workSpecId, alarmId)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            val intent = Intent(context, SystemAlarmService::class.java)
            intent.action = "ACTION_DELAY_MET"
            CommandIntents.putWorkSpecId(intent, workSpecId)
            // Request code, service class and action must match cancelAlarm's lookup;
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent.
            val pendingIntent = PendingIntent.getService(
                context,
                alarmId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            if (alarmManager != null) {
                // RTC_WAKEUP reads delayUntil as wall-clock milliseconds since the epoch; without
                // an AlarmManager nothing is scheduled.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, delayUntil, pendingIntent)
            }
        } else {
            val alarmId: Int = IdGenerator(db).nextAlarmManagerId()
            // Persisting the new id sends later calls for this work to the branch above.
            systemIdInfoDao.insertSystemIdInfo(SystemIdInfo(workSpecId.workSpecId, workSpecId.generation, alarmId))
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            val intent = Intent(context, SystemAlarmService::class.java)
            intent.action = "ACTION_DELAY_MET"
            CommandIntents.putWorkSpecId(intent, workSpecId)
            val pendingIntent = PendingIntent.getService(
                context,
                alarmId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            if (alarmManager != null) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, delayUntil, pendingIntent)
            }
        }
    }

    fun cancelAlarm(context: Context, workSpecId: WorkGenerationalId, alarmId: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        val intent = Intent(context, SystemAlarmService::class.java)
        intent.action = "ACTION_DELAY_MET"
        CommandIntents.putWorkSpecId(intent, workSpecId)
        // FLAG_NO_CREATE yields null when no matching intent exists, leaving nothing to cancel.
        val pendingIntent = PendingIntent.getService(
            context,
            alarmId,
            intent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        if (pendingIntent != null && alarmManager != null) {
            Logger.get()
            workSpecId.toString()
            alarmManager.cancel(pendingIntent)
        }
    }
}
