// Stand-in for the Salesforce service SDK's Async, which is not served here: an operation that is
// already complete, handing its result to each handler at once.
package com.salesforce.android.service.common.utilities.control;

public class Async<T> {

    public interface ResultHandler<T> {
        void handleResult(Async<?> operation, T result);
    }

    private final T result;

    public Async(T result) {
        this.result = result;
    }

    public Async<T> onResult(ResultHandler<? super T> handler) {
        handler.handleResult(this, result);
        return this;
    }
}
