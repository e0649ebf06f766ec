package unnamed;

/**
 * Result of an asynchronous job. Producers call onSuccess and onError; each has an alias that a
 * receiver may override instead: onSuccess hands on to onResult, onError to onFailure, and
 * onError with a partial result to onError(String).
 */
public abstract class Callback<T> {
    public void onSuccess(T result) {
        onResult(result);
    }

    public void onResult(T result) {
    }

    public void onResult(T result, String messageId) {
        onResult(result);
    }

    public void onError(String message) {
        onFailure(message);
    }

    public void onFailure(String message) {
    }

    public void onError(T result, String message) {
        onError(message);
    }
}
