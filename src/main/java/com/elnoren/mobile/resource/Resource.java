/*
 * Describes one library item and, through parent and subResource, its place in a folder tree.
 * getContents turns the JSON content into a typed object by delegating to ResourceClassBridge,
 * which picks the class from cataid. Only the flat fields survive Java serialization, so a copy
 * passed through an Intent loses its tree links.
 */
package com.elnoren.mobile.resource;

import java.io.Serializable;
import java.util.List;

/**
 * One item of the resource library: its category (cataid), key, the folder it lies in (cfid) and
 * its category's contents as JSON. In the tree a folder holds its children.
 */
public class Resource implements Serializable {
    public String cataid;

    public String cataName;

    public String key;

    public long cfid;

    public String content;

    public int topsign;

    public int order;

    public String owner;

    /**
     * Transient, so this is null after deserialization even if the item had a parent.
     */
    public transient Resource parent;

    /**
     * Also transient, so a deserialized folder has null here; the folder chooser treats null as
     * having no children.
     */
    public transient List<Resource> subResource;

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The contents parsed as the category's class (FolderInfo for a folder), or null.
     */
    public Object getContents() {
        // Parses afresh on every call. Returns null for categories other than folder or cloud
        // disk, for blank content, or for JSON that fails to parse.
        return ResourceClassBridge.parseContent(this);
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Resource getParent() {
        return parent;
    }

    public void setParent(Resource parent) {
        this.parent = parent;
    }

    public List<Resource> getSubResource() {
        return subResource;
    }

    public void setSubResource(List<Resource> subResource) {
        this.subResource = subResource;
    }
}
