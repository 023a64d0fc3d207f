/*
 * Volley GET request whose result is the raw response body bytes, handed unchanged to the listener
 * given at construction.
 */
package app.render;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.toolbox.HttpHeaderParser;

public final class ByteArrayRequest extends Request<byte[]> {

    public final Response.Listener<byte[]> listener;

    public ByteArrayRequest(String url, Response.Listener<byte[]> listener, ErrorListener errorListener) {
        super(Request.Method.GET, url, errorListener);
        // With caching off, each dispatch of this request goes to the network.
        setShouldCache(false);
        this.listener = listener;
    }

    @Override
    public final void deliverResponse(byte[] response) {
        byte[] data = (byte[]) response;
        this.listener.onResponse(data);
    }

    @Override
    public final Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body is not decoded; the bytes arrive at deliverResponse exactly as received, with
        // cache headers parsed from the response.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
