// Stand-in for the private id writer of WorkManager's CommandHandler (androidx.work
// systemalarm): puts a work item's id and generation into a command intent, under the extra
// keys SystemAlarmService reads back.
package work.alarm

import android.content.Intent
import androidx.work.impl.model.WorkGenerationalId

object CommandIntents {
    fun putWorkSpecId(intent: Intent, id: WorkGenerationalId): Intent =
        intent.putExtra("KEY_WORKSPEC_ID", id.workSpecId).putExtra("KEY_WORKSPEC_GENERATION", id.generation)
}
