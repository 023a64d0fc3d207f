package net.melsatia;

import json.converter.GsonResponseBodyConverter;

/**
 * Subclasses receive either the GsonResponseBodyConverter result or an error message.
 */
public abstract class ResultCallback {
    public abstract void onSuccess(GsonResponseBodyConverter result);

    public abstract void onError(String errorMessage);
}
