/*
 * Immutable; ControlManager.newPlayCast writes these fields into DIDL-Lite metadata and sends url
 * as the transport URI.
 */
package com.melvinor.lib_screen.entity;

/**
 * A network media item to cast: its DIDL id, title, creator, size in bytes, duration, resolution
 * and url.
 */
public class RemoteItem {

    private final String title;
    private final String id;
    private final String creator;
    private final long size;
    private final String duration;
    private final String resolution;
    private final String url;

    /**
     * Title comes before id here, while createItemMetadata takes id first; both are strings, so
     * swapping them still compiles. Null text fields are written as empty by ControlManager's
     * escape.
     */
    public RemoteItem(String title, String id, String creator, long size, String duration, String resolution, String url) {
        this.title = title;
        this.id = id;
        this.creator = creator;
        this.size = size;
        this.duration = duration;
        this.resolution = resolution;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getCreator() {
        return creator;
    }

    public long getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUrl() {
        return url;
    }
}
