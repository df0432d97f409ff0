package app.ui.snap;

import j.r;

public final class RequestUtils {
    public static boolean permitsRequestBody(String method) {
        // The match is case-sensitive, so "get" permits a body; a null method throws.
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    public static String requestTarget(r url) {
        String targetPath = url.e();
        String query = url.g();
        // A null query returns the bare path; an empty query still appends '?'.
        return (query != null) ? (targetPath + '?' + query) : targetPath;
    }
}
