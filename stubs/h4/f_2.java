/*
 * Stand-in for a small HTTP library's future, kept under the minified name the code gives: it
 * runs the request and hands the reply's body, or the failure, to the completion callback, once it
 * is set and the request is over. Cancelling interrupts the request.
 */
package h4;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class f_2 extends FutureTask<String> {
    private g_2<String> callback;

    public f_2(Callable<String> request) {
        super(request);
    }

    public void ˉ(g_2<String> callback) {
        synchronized (this) {
            if (!isDone()) {
                this.callback = callback;
                return;
            }
        }
        report(callback);
    }

    @Override
    protected void done() {
        g_2<String> waiting;
        synchronized (this) {
            waiting = callback;
            callback = null;
        }
        if (waiting != null) {
            report(waiting);
        }
    }

    private void report(g_2<String> callback) {
        String result;
        try {
            result = get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            callback.ʾ(cause instanceof Exception ? (Exception) cause : e, null);
            return;
        } catch (Exception e) {
            callback.ʾ(e, null);
            return;
        }
        callback.ʾ(null, result);
    }
}
