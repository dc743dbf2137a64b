/*
 * Resumes a suspended SelectionItemListener.execute call: invokeSuspend stores the incoming
 * result, sets the high bit of label, then re-enters execute with this object so it can read
 * result and label.
 */
package app.coroutine;

import m3.c_2;

public final class SuspendResumer extends c_2 {
    public SuspendResumer(SelectionItemListener callee, c_2 continuation) {
        super(continuation);
        this.callee = callee;
    }

    public SelectionItemListener savedCallee;

    public Object result;

    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // flag the continuation as resumed before re-entering the suspend call
        label |= Integer.MIN_VALUE;
        return this.callee.execute(null, this);
    }

    public final SelectionItemListener callee;
}
