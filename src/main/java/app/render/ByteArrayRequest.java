package app.render;

import requests.ErrorListener;
import requests.NetworkRequest;
import requests.NetworkResponse;
import requests.ResponseListener;

import parser.MeshLoader;

public final class ByteArrayRequest extends NetworkRequest {

    public final ResponseListener listener;

    public ByteArrayRequest(String url, ResponseListener listener, ErrorListener errorListener) {
        super(url, errorListener);
        // Caching is turned off for every instance before the listener is stored.
        this.shouldCache = false;
        this.listener = listener;
    }

    @Override
    public final void deliverResponse(Object response) {
        // This relies on parseNetworkResponse passing byte[] data through; any other type fails
        // the cast.
        byte[] data = (byte[]) response;
        this.listener.onResponse(data);
    }

    @Override
    public final NetworkResponse parseNetworkResponse(NetworkResponse response) {
        // The raw bytes pass through unchanged, and only the cache headers are derived from the
        // response.
        return new NetworkResponse((byte[]) response.data, MeshLoader.parseCacheHeaders(response));
    }
}
