/*
 * HTTP request helpers: only GET and HEAD forbid a body. The request target is the encoded path,
 * plus "?query" when a query exists, as in /a?b=1.
 */
package app.ui.snap;

import okhttp3.HttpUrl;

public final class RequestUtils {
    public static boolean permitsRequestBody(String method) {
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    public static String requestTarget(HttpUrl url) {
        String targetPath = url.encodedPath();
        String query = url.encodedQuery();
        return (query != null) ? (targetPath + '?' + query) : targetPath;
    }
}
