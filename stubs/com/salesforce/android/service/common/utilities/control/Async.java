// Stand-in for the Salesforce service SDK's Async, which is not served here: holds one result and
// hands it to every handler, at once if it is already there, otherwise when setResult is called.
package com.salesforce.android.service.common.utilities.control;

import java.util.ArrayList;
import java.util.List;

public class Async<T> {

    public interface ResultHandler<T> {
        void handleResult(Async<?> operation, T result);
    }

    private final List<ResultHandler<? super T>> handlers = new ArrayList<>();
    private boolean complete;
    private T result;

    public Async<T> onResult(ResultHandler<? super T> handler) {
        synchronized (this) {
            if (!complete) {
                handlers.add(handler);
                return this;
            }
        }
        handler.handleResult(this, result);
        return this;
    }

    /** Stores the result and hands it to the handlers added so far; later calls are ignored. */
    public void setResult(T value) {
        List<ResultHandler<? super T>> waiting;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            waiting = new ArrayList<>(handlers);
            handlers.clear();
        }
        for (ResultHandler<? super T> handler : waiting) {
            handler.handleResult(this, value);
        }
    }
}
