/*
 * Keeps the suspended state of GameApplicationSDK16's loadAll routine between its suspensions.
 * invokeSuspend stores the result it is resumed with and sets the sign bit of stateFlags. It then
 * calls loadAll again with this same continuation as its state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspension state of [GameApplicationSDK16]'s loading routine; resuming it re-enters that routine. */
internal class SdkContinuation(@JvmField val sdk: GameApplicationSDK16, completion: ContinuationImpl?):
    ContinuationImpl(completion) {
    @JvmField var ref: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null
    @JvmField var sdkField: GameApplicationSDK16? = null
    @JvmField var stateFlags: Int = 0
    @JvmField var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.stateFlags = this.stateFlags or Int.MIN_VALUE
        return (GameApplicationSDK16.Companion::loadAll as (GameApplicationSDK16, Continuation<Any?>) -> Any?)(sdk, this)
    }
}
