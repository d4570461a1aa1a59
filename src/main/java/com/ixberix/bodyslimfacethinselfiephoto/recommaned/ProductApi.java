/*
 * One blocking HTTP call that can hold the calling thread for up to the 15-second connect timeout
 * plus the 15-second read timeout. Android refuses network access on the main thread, so it must
 * run elsewhere.
 */
package com.ixberix.bodyslimfacethinselfiephoto.recommaned;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Asks the catalog server for JSON.
 */
public class ProductApi {

    /**
     * Sends the request with params as its query string and answers the JSON object in the
     * response body; an empty object when the request or the parsing fails.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                // Names and values are URL-encoded as UTF-8 and joined with &. For example, the
                // pairs (id, 7) and (q, a b) become id=7&q=a+b.
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            if (query.length() > 0) {
                // Joined with & when the url already has a query, otherwise with ?. The params
                // always go in the url, whatever the method.
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            // An error status such as 404 makes getInputStream throw IOException, which takes the
            // failure path.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            // A body that is not a JSON object, such as an array or an HTML page, raises
            // JSONException. Callers therefore always receive an object, and an empty one means
            // failure.
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("ProductApi", "Request to " + url + " failed: " + e);
            return new JSONObject();
        }
    }
}
