/*
 * Stand-in for the maker's net.galnenia.commons HTTP client library (served by no registry).
 */
package net.galnenia.commons.httpclient;

public class HttpMethod {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
}
