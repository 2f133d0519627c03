/*
 * Stand-in for the maker's net.galnenia.commons HTTP client library (served by no registry).
 * Takes an HTML page down: its href and src links are made absolute against the page's url,
 * and the page is written to file when one is set.
 */
package net.galnenia.commons.httpclient;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlDownResponseProcesser implements ResponseProcesser {

    private static final Pattern LINK = Pattern.compile("(?i)\\b(href|src)\\s*=\\s*([\"'])(.*?)\\2");

    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    @Override
    public String process(String html, String url, HttpFlow flow) throws Exception {
        URI base = url == null ? null : new URI(url);
        Matcher matcher = LINK.matcher(html);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String link = matcher.group(3);
            try {
                if (base != null) link = base.resolve(link.trim()).toString();
            } catch (IllegalArgumentException e) {
                // not a URI: kept as written
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(matcher.group(1) + "=" + matcher.group(2) + link + matcher.group(2)));
        }
        matcher.appendTail(out);
        if (file != null) Files.write(Paths.get(file), out.toString().getBytes(StandardCharsets.UTF_8));
        return out.toString();
    }
}
