package unnamed;

/**
 * Result of an asynchronous job. Producers call onSuccess or onResult, and onError; each has an
 * alias that a receiver may override instead: onSuccess and onResult hand on to each other (once),
 * onError to onFailure, and onError with a partial result to onError(String).
 */
public abstract class Callback<T> {
    private boolean handingOn;

    public void onSuccess(T result) {
        handOn(result, true);
    }

    public void onResult(T result) {
        handOn(result, false);
    }

    private void handOn(T result, boolean toResult) {
        if (handingOn) {
            return;
        }
        handingOn = true;
        try {
            if (toResult) {
                onResult(result);
            } else {
                onSuccess(result);
            }
        } finally {
            handingOn = false;
        }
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
