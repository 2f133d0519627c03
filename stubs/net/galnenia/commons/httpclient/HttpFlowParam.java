/*
 * Stand-in for the maker's net.galnenia.commons HTTP client library (served by no registry).
 * One request of a flow: its url, an XML body, and the processers of its response.
 */
package net.galnenia.commons.httpclient;

public class HttpFlowParam {

    private String url;
    private byte[] xml;
    private ResponseProcesser processer;
    private HtmlDownResponseProcesser downHtml;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getXml() {
        return xml;
    }

    public void setXml(byte[] xml) {
        this.xml = xml;
    }

    public ResponseProcesser getProcesser() {
        return processer;
    }

    public void setProcesser(ResponseProcesser processer) {
        this.processer = processer;
    }

    public HtmlDownResponseProcesser getDownHtml() {
        return downHtml;
    }

    public void setDownHtml(HtmlDownResponseProcesser downHtml) {
        this.downHtml = downHtml;
    }
}
