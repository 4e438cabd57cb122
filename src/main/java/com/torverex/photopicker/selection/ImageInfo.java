/*
 * Flattens a MediaItem into a plain record of id, name, size, file URI and pixel dimensions, and
 * writes that record out as a JSONObject. fromMediaItem copies each field once, and toJSON reads
 * back through the getters, so a value changed with a setter in between is what ends up in the
 * JSON.
 */
package com.torverex.photopicker.selection;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageInfo {

    private long id;
    private String filename;
    /**
     * Held as a double although MediaItem keeps size as a long; fromMediaItem widens it, and
     * toJSON writes it as a JSON number.
     */
    private double filesize;
    private String uri;
    private int width;
    private int height;

    public static ImageInfo fromMediaItem(MediaItem item) {
        ImageInfo info = new ImageInfo();
        info.setId(item.getId());
        info.setFilename(item.getDisplayName());
        info.setFilesize(item.getSize());
        info.setUri("file://" + item.getPath());
        info.setWidth(item.getWidth());
        info.setHeight(item.getHeight());
        return info;
    }

    /**
     * Writes six keys whose names match the fields; put declares JSONException, which is passed on
     * to the caller.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", getId());
        json.put("filename", getFilename());
        json.put("filesize", getFilesize());
        json.put("uri", getUri());
        json.put("width", getWidth());
        json.put("height", getHeight());
        return json;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public double getFilesize() {
        return filesize;
    }

    public void setFilesize(double filesize) {
        this.filesize = filesize;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
