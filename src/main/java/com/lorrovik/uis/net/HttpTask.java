/*
 * Performs one blocking HTTP exchange with HttpURLConnection for an HttpRequest.
 * executeWithProgress checks connectivity, configures the connection from the request and sends
 * the body for non-GET methods. It then rejects status codes of 300 and above, and either reads
 * the response as UTF-8 text or saves it to a hashed file in the cache directory and returns the
 * path. The connection is kept in a field so that disconnect, which AsyncRequestRunner calls after
 * the run, can close it.
 */
package com.lorrovik.uis.net;

import android.net.Uri;
import android.text.TextUtils;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.FileUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.common.util.NetworkUtils;
import com.lorrovik.uis.exp.HttpException;
import com.lorrovik.uis.net.request.AsyncRequestHandler;
import com.lorrovik.uis.net.request.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class HttpTask {
    private HttpURLConnection connection = null;
    private InputStream inputStream = null;
    private int responseCode;
    private HttpRequest request;

    public HttpTask(HttpRequest request) {
        this.request = request;
    }

    public String execute(Callable.CancelCheck cancel, Callable.HeaderCallback headback)
            throws IOException, Callable.CanceledException {
        return this.executeWithProgress(cancel, headback, null);
    }

    /**
     * cancel must be non-null because the read loops poll it; progress may be null.
     */
    public String executeWithProgress(Callable.CancelCheck cancel, Callable.HeaderCallback headback,
            Callable.ChunkCallback progress) throws IOException, Callable.CanceledException {
        String result = null;
        RequestBody body = null;
        do {
            // Fails at once with a connect error when the device reports no network.
            if (!NetworkUtils.getInstance().isNetworkConnected()) {
                throw new HttpException(HttpException.ErrorConnect, "unconnected");
            }

            // A non-empty override replaces the URL built from the request and its parameters.
            String url = TextUtils.isEmpty(request.getOverrideUrl()) ? request.getUrl() : request.getOverrideUrl();
            URL uri = new URL(url);
            String port = "";
            if (uri.getPort() != -1) {
                port = ":" + uri.getPort();
            }
            // The logged line leaves out user info and the fragment, and puts the query on its own
            // line.
            Logger.log("HttpRequest", uri.getProtocol() + "://" + uri.getHost() + port + uri.getPath() + "\n" +
                    DateTimeUtils.emptyIfNull(uri.getQuery()));
            connection = (HttpURLConnection) uri
                    .openConnection();
            Assert.assertTrue("httpConnection is null", this.connection != null);
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setDoInput(request.isDoInput());
            connection.setDoOutput(this.request.isDoOutput());
            connection.setUseCaches(request.isUseCaches());
            connection.setRequestMethod(request.getMethod());

            // 设置通用的请求属性
            body = request.getBody();
            // The body must be non-null, since the charset and content type are read from it
            // unconditionally.
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", body.getCharset());
            connection.setRequestProperty("Content-Type", body.getContentType());

            Map<String, String> headers = request.getHeaders();
            Iterator<String> keys = headers.keySet().iterator();
            String key = "";
            // Custom headers are set after the defaults, so a header with the same name replaces
            // Connection, Charset or Content-Type.
            while (keys.hasNext()) {
                key = keys.next();
                connection.setRequestProperty(key, headers.get(key));
            }

            if (request.isStreaming() && body instanceof AsyncRequestHandler) {
                // Uses chunks of 256 KiB; the body handler then drives its own upload with the
                // progress listener and the cancel check.
                connection.setChunkedStreamingMode(262144);
                body.getContentLength();
                ((AsyncRequestHandler) body).execute(progress, cancel);
            }
            else {
                long contentLength = body.getContentLength();
                // Content-Length is sent only for non-GET methods, and only when the body reports
                // a length of zero or more.
                if (!request.getMethod().equals("GET") && contentLength >= 0) {
                    connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
                }
            }

            // Captured before getOutputStream connects, because HttpURLConnection no longer
            // returns request properties once connected; the header callback receives this
            // snapshot.
            Map<String, List<String>> reqHeaders = connection.getRequestProperties();
            if (!request.getMethod().equals("GET")) {
                body.writeTo(connection.getOutputStream());
            }

            responseCode = connection.getResponseCode();
            // Any status from 300 up, redirects included, ends the request as an HttpException
            // that carries the ErrorUnknownHost code and the server's message.
            if (responseCode >= 300) {
                String responsemsg = connection.getResponseMessage();
                throw new HttpException(HttpException.ErrorUnknownHost, responsemsg);
            }

            long len = connection.getContentLength();

            inputStream = connection.getInputStream();

            long current = 0;
            StringBuilder sb = new StringBuilder();
            Map<String, List<String>> map = connection.getHeaderFields();
            if (headback != null) {
                headback.onHeaders(reqHeaders, map);
            }

            if (!request.isDownload()) {
                InputStreamReader is = null;
                is = new InputStreamReader(inputStream, "UTF-8");
                char[] buffer = new char[1024];
                int rc = 0;
                // Cancellation is checked after each read of up to 1024 chars, so it stops within
                // one buffer.
                while ((rc = is.read(buffer)) >= 0) {
                    if (cancel.isCancelled()) {
                        throw new Callable.CanceledException("user cancel");
                    }

                    sb.append(buffer, 0, rc);
                    current += rc;
                    // An unknown length of -1 becomes 1024, so progress never reports a total of
                    // zero or less.
                    if (len <= 0) {
                        len = 1024;
                    }

                    if (progress != null) {
                        progress.onProgress(len, current, true);
                    }
                }

                is.close();
                Logger.log("HttpRequest", sb.toString());
                result = sb.toString().trim();
            }
            else {
                File file = null;
                String url_hash = "";
                if (request.isForceNetwork()) {
                    // A force-network request gets a ".0" suffix, and so a separate cache file
                    // from a plain GET of the same URL.
                    url_hash += ".0";
                }
                // The file is named by the decoded URL, as the image loader looks it up.
                file = FileUtils.getHashedFile(request.getCacheDir(), Uri.decode(request.getUrl()), url_hash);
                // An existing file is reused, without reading the body, only if its size equals
                // the reported length and exceeds 512 bytes. With a reported length of -1 it never
                // matches, so the file is written again.
                boolean binished = file != null && file.exists() && file.length() == len && file.length() > 512;
                if (!binished) {
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int rc = 0;
                    while ((rc = this.inputStream.read(buffer)) >= 0) {
                        // On cancel the stream is flushed and the partly written file is left in
                        // place.
                        if (cancel.isCancelled()) {
                            fos.flush();
                            throw new Callable.CanceledException("user cancel");
                        }

                        // If the file disappears during the download, the request fails with
                        // ErrorHttpFileNotExist.
                        if (!file.exists()) {
                            throw new HttpException(HttpException.ErrorHttpFileNotExist, "the file not exists");
                        }

                        fos.write(buffer, 0, rc);
                        current += rc;

                        if (progress != null) {
                            progress.onProgress(len, current, true);
                        }
                    }

                    fos.flush();
                    fos.close();
                }

                // The callback receives the file path, whether the file was just written or
                // reused.
                result = file.getPath();
                Logger.log("HttpRequest", result);
            }

        } while (false);

        return result;
    }

    public void disconnect() {
        // Does nothing when no connection was opened, as when the network check failed.
        if (connection != null) {
            connection.disconnect();
        }

    }
}
