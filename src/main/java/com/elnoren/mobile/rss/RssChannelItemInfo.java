/*
 * Getter-only holder of an RSS item's fields. With no setters or constructor, every field keeps
 * null or 0 unless something outside this class fills it, so callers should expect null strings
 * and a 0 resourceType.
 */
package com.elnoren.mobile.rss;

/**
 * An item of an RSS channel or of the favourites: an article, or a book (11), journal (12),
 * newspaper (13), activity notice (101) or lecture (102).
 */
public class RssChannelItemInfo {

    private String id;
    private String title;
    /**
     * Compared by callers against the codes named in the class comment; nothing here checks the
     * value.
     */
    private int resourceType;
    private String author;
    private String source;
    private String pubDate;
    private String reVersion;
    private String description;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getAuthor() {
        return author;
    }

    public String getSource() {
        return source;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getReVersion() {
        return reVersion;
    }

    public String getDescription() {
        return description;
    }
}
