/*
 * Sends a POST whose body is built from a params map and an optional map of field names to local
 * file paths, and parses the reply into a JSONObject. The constructors copy the params and add the
 * cached user code when the key is absent. Volley then calls getBodyContentType and getBody, which
 * both branch on isMultipart, so the header and the body always describe the same format.
 * parseNetworkResponse turns the bytes into JSON, and deliverResponse sends the result to one of
 * two listeners.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.ParamsTag;
import com.evronia.administrator.absclient.model.UserData;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's request: posts the params as a form (multipart when files are given) and hands the
 * JSON answer ({success, msg, data}) to the listener.
 * <p>
 * The logged-in user's pspcode is added to every request that does not carry one. An answer with
 * "auth": false means the server refused that pspcode (the account signed in elsewhere); it goes
 * to the TokenListener when one is set, otherwise to the response listener like any answer.
 */
public class HitRequest extends Request<JSONObject> {

    public interface HitResponseListener {
        void onResponse(JSONObject response);
    }

    public interface TokenListener {
        void onTokenError(JSONObject response);
    }

    /**
     * Starts each part and, followed by "--", ends the multipart body; the same string goes into
     * the Content-Type header, so the two must stay in step.
     */
    private static final String BOUNDARY = "----HitRequestBoundary7MA4YWxkTrZu0gW";

    /**
     * A private copy: entries added here, such as the user code, never reach the caller's map, and
     * a null params argument still leaves an empty map that can be written to.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * May be null or empty, and either case sends a plain urlencoded form.
     */
    private final Map<String, String> files;
    private final HitResponseListener listener;
    private TokenListener tokenListener = null;

    public HitRequest(Context context, String url, Map<String, String> params,
                      HitResponseListener listener, Response.ErrorListener errorListener) {
        this(context, url, params, null, listener, errorListener);
    }

    /**
     * @param files field name -> local file path, sent as file parts of a multipart form
     */
    public HitRequest(Context context, String url, Map<String, String> params, Map<String, String> files,
                      HitResponseListener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        // Answers depend on the posted form, so none is taken from Volley's cache.
        setShouldCache(false);
        this.listener = listener;
        this.files = files;
        if (params != null) {
            this.params.putAll(params);
        }
        // A USPCODE the caller supplied wins. The cached code is added only when the key is
        // missing and a code can be read.
        if (!this.params.containsKey(ParamsTag.USPCODE)) {
            String pspcode = getPspcode();
            if (pspcode != null) {
                this.params.put(ParamsTag.USPCODE, pspcode);
            }
        }
    }

    public void setOnTokenListener(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    private static String getPspcode() {
        try {
            // If the cache lookup yields null, Gson returns null. Any cache or parse failure is
            // caught, so the request is built without the code instead of failing.
            UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
            return userData == null ? null : userData.getPSP_CODE();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isMultipart() {
        return files != null && files.size() > 0;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the live map, but getBody below encodes the body itself and does not rely on
        // Request's default encoding of this map.
        return params;
    }

    @Override
    public String getBodyContentType() {
        if (isMultipart()) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        // getParamsEncoding is Volley's UTF-8 unless a subclass overrides it.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    public byte[] getBody() {
        try {
            if (!isMultipart()) {
                // Joins URL-encoded key=value pairs with '&'. For example {a: "x y", b: null}
                // gives "a=x+y&b=". Pairs follow HashMap iteration order, which can be any order.
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), getParamsEncoding()));
                    body.append('=');
                    body.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), getParamsEncoding()));
                }
                return body.toString().getBytes(getParamsEncoding());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Text fields come first, each as its own part, with a blank line between the part
            // header and the value.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                write(out, "--" + BOUNDARY + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                write(out, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
            }
            for (Map.Entry<String, String> entry : files.entrySet()) {
                File file = new File(entry.getValue());
                // Guesses the MIME type from the file extension. An unknown extension falls back
                // to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(out, "--" + BOUNDARY + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n");
                write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
                // Reads the whole file into memory in 8 KB chunks, and the finally closes the
                // stream even if a read fails. A missing file throws FileNotFoundException, an
                // IOException, which the outer catch rethrows.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                // CRLF ends the file bytes before the next boundary line.
                write(out, "\r\n");
            }
            write(out, "--" + BOUNDARY + "--\r\n");
            return out.toByteArray();
        } catch (IOException e) {
            // getBody declares no checked exceptions, so any I/O failure surfaces unchecked.
            throw new RuntimeException("Could not build the request body", e);
        }
    }

    private void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        // Always UTF-8, so multipart headers and text values ignore getParamsEncoding.
        byte[] bytes = text.getBytes("UTF-8");
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from the Content-Type header, falling back to utf-8. A body
            // that is not a JSON object throws here and reaches the error listener as a
            // ParseError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // A missing auth key counts as true, so only an explicit false goes to tokenListener.
        // Without a tokenListener even a false auth reaches listener, and with neither listener
        // set the response is dropped.
        if (tokenListener != null && !response.optBoolean(ParamsTag.AUTH, true)) {
            tokenListener.onTokenError(response);
        } else if (listener != null) {
            listener.onResponse(response);
        }
    }
}
