/*
 * Stand-in for the maker's net.galnenia.commons HTTP client library (served by no registry).
 * Handles the body of a flow's response; url is the address that answered.
 */
package net.galnenia.commons.httpclient;

public interface ResponseProcesser {
    Object process(String content, String url, HttpFlow flow) throws Exception;
}
