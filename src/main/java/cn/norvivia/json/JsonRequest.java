package cn.norvivia.json;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

public abstract class JsonRequest<T> extends Request<T> {
    private Response.Listener<T> listener;

    private static final String contentType=String.format("application/json; charset=%s", "utf-8");
    private final String requestBody;

    public JsonRequest(int method, String url,String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody=requestBody;
    }

    /**
     * Clearing the listener here makes any later deliverResponse a no-op and drops the reference
     * to the caller's listener.
     */
    @Override
    protected void onFinish() {
        super.onFinish();
        this.listener = null;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * The POST accessors delegate to the body accessors, so both paths send the same bytes and
     * type.
     */
    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    /**
     * A null requestBody sends no body. The body is encoded as UTF-8 to match the charset in
     * contentType.
     */
    @Override
    public byte[] getBody() {
        try {
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
            return null;
        }
    }
}
