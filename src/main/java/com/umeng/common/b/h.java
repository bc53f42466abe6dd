package com.umeng.common.b;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class h {

    /**
     * build the url according to url and parameters.
     * @param parameters the parameters to append as the query string.
     * @param url the url to build.
     * @return the url link.
     */
    static public String a(Map parameters, String url) {
        if (parameters == null || parameters.isEmpty()) {
            return url;
        }
        StringBuilder request = new StringBuilder(url);
        Set ks = parameters.keySet();
        // A trailing "?" is reused; otherwise one is added.
        if (!url.endsWith("?")) {
            request.append("?");
        }
        for (String k : (Set<String>) ks) {
            request.append(URLEncoder.encode(k) + "=" + URLEncoder.encode(parameters.get(k) == null ? "" : parameters.get(k).toString())
                    + "&");
        }
     
        // Removes the "&" after the last pair. For example {a=1, b=null} gives "url?a=1&b=".
        request.deleteCharAt(request.length() - 1);
        return request.toString();
    }
}
