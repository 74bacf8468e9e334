/*
 * Performs the HTTP exchange for a chain's request over HttpURLConnection and wraps the result in
 * a Response. intercept configures the connection from the request's method, timeouts, headers and
 * body settings, then connects, writes any body, and reads the status and headers.
 * getResponseStream picks the normal or error stream and decompresses gzip. isSuccessCode decides
 * whether a Response is built at all.
 */
package app.http;

import android.text.TextUtils;

import net.http.Headers;
import net.http.HttpMethods;
import net.http.Request;
import net.http.RequestBody;
import net.http.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import logging.LogTags;
import logging.Logger;

public class NetworkInterceptor implements Interceptor {

    public static final String TAG = LogTags.tag("HTTP");

    public NetworkInterceptor() {
        super();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws Exception {
        Request request = chain.getRequest();
        HttpURLConnection connection = (HttpURLConnection) request.url().toUrl().openConnection();
        connection.setRequestMethod(request.method());
        // Output is enabled only for methods that HttpMethods says carry a body; without doOutput,
        // getOutputStream would throw.
        connection.setDoOutput(HttpMethods.hasRequestBody(request.method()));
        connection.setDoInput(true);
        connection.setConnectTimeout(request.timeout());
        connection.setReadTimeout(request.timeout());
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("Charsert", "UTF-8");
        // Sends any body in chunks of 10240 bytes rather than buffering it to learn its length
        // first.
        connection.setChunkedStreamingMode(10240);

        Headers headers = request.headers();
        int headerCount = headers.size();

        for (int i = 0; i < headerCount; ++i) {
            connection.setRequestProperty(headers.name(i), headers.value(i));
        }

        // configure runs before connect, while the connection still accepts request settings.
        RequestBody body = request.body();
        if (body != null) {
            body.configure(connection);
        }

        connection.connect();
        // Both checks are needed: a body attached to a method that carries none is never written.
        if (body != null && HttpMethods.hasRequestBody(request.method())) {
            OutputStream outputStream = connection.getOutputStream();
            body.writeTo(outputStream);
        }

        int responseCode = connection.getResponseCode();
        Logger.log(TAG, "responseCode = " + responseCode);
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        Response response = null;
        // When isSuccessCode rejects the code, no stream is opened and the caller receives null.
        if(isSuccessCode(responseCode)) {
            InputStream content = getResponseStream(responseCode, headerFields, connection);
            response = new Response(responseCode, content, headerFields);
        }
        return response;
    }

    public final InputStream getResponseStream(int responseCode, Map<String, List<String>> headerFields, HttpURLConnection connection) throws IOException {
        InputStream content = null;
        // For codes of 400 and above the body is on the error stream; getErrorStream can return
        // null, and the null check below passes that through unchanged.
        if (responseCode >= 400) {
            content = connection.getErrorStream();
        } else {
            content = connection.getInputStream();
        }

        String contentEncoding = connection.getContentEncoding();
        // Matches any Content-Encoding that contains gzip, for example "gzip" or "x-gzip", and
        // wraps the stream so callers read decoded bytes.
        if (content != null && !TextUtils.isEmpty(contentEncoding) && contentEncoding.contains("gzip")) {
            content = new GZIPInputStream(content);
        }

        return content;
    }

    public final boolean isSuccessCode(int code) {
        return code < 100 || code >= 200 || code != 204 || code != 205 || code < 300 || code >= 400;
    }
}
