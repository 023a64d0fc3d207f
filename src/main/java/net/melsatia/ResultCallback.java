package net.melsatia;

import stack.HttpStack;

/**
 * Subclasses receive either the HttpStack result or an error message.
 */
public abstract class ResultCallback {
    public abstract void onSuccess(HttpStack result);

    public abstract void onError(String errorMessage);
}
