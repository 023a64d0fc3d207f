/*
 * Continuation state for AdManager.resumeLoad; it keeps the iterator and slots across suspension
 * points. When resumed, it stores the result, sets the sign bit of label and calls resumeLoad
 * again with itself.
 */
package app.render;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public final AdManager scene;
    public Iterator iterator;
    public AdSlot first;
    public AdSlot second;
    public AdManager owner;
    public int label;
    public Object result;

    public SuspendContinuation(AdManager owner, ContinuationImpl continuation) {
        super(continuation);
        this.scene = owner;
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        this.result = arg;
        // flag the call as a resumption
        this.label |= Integer.MIN_VALUE;
        AdManager owner = this.scene;
        return owner.resumeLoad(this);
    }
}
