/*
 * Mutable bean for one lookup result: every field is private, starts as null and has a plain
 * setter, and every field except author also has a getter.
 */
package com.fanzhou.document;

/**
 * A book found for a scanned code: ssnum, author, title, cover, file (pdfUrl) and page; qiHao
 * carries the server's refusal message.
 */
public class SearchResultInfo {

    private String ssnum;
    private String author;
    private String title;
    private String coverUrl;
    private String pdfUrl;
    private String referenceUrl;
    private String qiHao;

    public String getSsnum() {
        return ssnum;
    }

    public void setSsnum(String ssnum) {
        this.ssnum = ssnum;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * pdfUrl and referenceUrl are separate fields; setting one does not touch the other.
     */
    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getReferenceUrl() {
        return referenceUrl;
    }

    public void setReferenceUrl(String referenceUrl) {
        this.referenceUrl = referenceUrl;
    }

    public String getQiHao() {
        return qiHao;
    }

    public void setQiHao(String qiHao) {
        this.qiHao = qiHao;
    }
}
