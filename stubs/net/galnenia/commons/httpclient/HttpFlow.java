/*
 * Stand-in for the maker's net.galnenia.commons HTTP client library (served by no registry).
 * A flow of requests: doCall() holds its steps, start() runs them, and each request is sent
 * with the JDK's HTTP client (java.net.http, which, unlike HttpURLConnection, sends any method,
 * PATCH included). A status of 400 or above fails the request.
 */
package net.galnenia.commons.httpclient;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpFlow {

    protected Map<String, Object> args = new HashMap<String, Object>();

    private final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
    private String lastUrl;

    protected abstract Object doCall() throws Exception;

    public Object start() throws Exception {
        return doCall();
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public void request(String method, HttpFlowParam param) throws Exception {
        byte[] xml = param.getXml();
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(param.getUrl()))
                .method(method, xml == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(xml));
        if (xml != null) builder.header("Content-Type", "text/xml; charset=UTF-8");
        HttpResponse<String> response = client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
        lastUrl = response.uri().toString();
        if (response.statusCode() >= 400)
            throw new IOException("HTTP " + response.statusCode() + " from " + method + " " + lastUrl);
        if (param.getProcesser() != null) param.getProcesser().process(response.body(), lastUrl, this);
        if (param.getDownHtml() != null) param.getDownHtml().process(response.body(), lastUrl, this);
    }
}
