/*
 * State holder for the suspending NetworkLoader.fetchFileList. Its L$ and J$ fields keep that
 * method's locals while it is suspended, result records the value it resumed with, and label
 * records where it resumes.
 */
package app.render;

import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadSettingsContinuation extends ContinuationImpl {
    public String L$0;
    public String L$1;
    public Object L$2;
    public Iterator L$3;
    public long J$0;
    public Object result;
    public int label;
    public final NetworkLoader this$0;

    public LoadSettingsContinuation(NetworkLoader networkLoader, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = networkLoader;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks the next call to fetchFileList with this object as a
        // resumption rather than a new call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchFileList(null, null, 0L, this);
    }
}
