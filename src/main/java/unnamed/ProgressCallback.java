/*
 * Callback that also receives integer progress updates and a completion signal.
 */
package unnamed;

public abstract class ProgressCallback<T> extends Callback {
    public abstract void onProgress(Integer t);

    public abstract void onFinished();
}
