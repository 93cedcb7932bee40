/*
 * Checks the Volley-based JSON pieces: a POST round trip through a request queue to the test
 * base's server, a parse error for a body that is not JSON, and a pooled output stream that grows
 * past its starting size.
 */
package cn.norvivia.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ByteArrayPool;

import cn.evledex.dm.AndroidHost;
import cn.evledex.dm.SdkTestBase;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

public class JsonTest extends SdkTestBase {

    @Test
    public void jsonPostGetsItsParsedResponse() throws Exception {
        RequestQueue queue = RequestQueueFactory.createRequestQueue(app);
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // Method 1 is Volley's POST. The server answers any path other than fullConfig with
        // {"resultcode":1}.
        JsonObjectRequest request = new JsonObjectRequest(1, server.baseUrl() + "echo", "{\"k\":\"值\"}", answer::set, null);
        assertEquals("application/json; charset=utf-8", request.getBodyContentType());
        queue.add(request);
        // Volley delivers the response on another thread, so the test waits until the listener has
        // stored it.
        AndroidHost.await(() -> answer.get() != null);
        queue.stop();
        assertEquals(1, answer.get().getInt("resultcode"));
        // The body reaches the server byte for byte, including the non-ASCII character, so the
        // UTF-8 encoding holds.
        assertEquals("{\"k\":\"值\"}", bodies("echo").get(0));
    }

    @Test
    public void responseThatIsNoJsonIsParseError() {
        JsonObjectRequest request = new JsonObjectRequest(1, server.baseUrl(), null, null, null);
        // A null body string gives a null body.
        assertNull(request.getBody());
        Response<JSONObject> response = request.parseNetworkResponse(new NetworkResponse("<html>".getBytes()));
        assertTrue(response.error instanceof ParseError);
    }

    @Test
    public void pooledStreamGrowsAndKeepsEveryByte() throws Exception {
        // 701 bytes holding i cast to byte, so the values wrap past 127.
        byte[] data = new byte[701];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // The initial size of 10 is far below the 701 bytes written in three steps, which forces
        // the buffer to grow more than once.
        PooledByteArrayOutputStream out = new PooledByteArrayOutputStream(new ByteArrayPool(4096), 10);
        out.write(data, 0, 300);
        out.write(data, 300, 400);
        out.write(data[700]);
        assertArrayEquals(data, out.toByteArray());
        out.close();
    }
}
