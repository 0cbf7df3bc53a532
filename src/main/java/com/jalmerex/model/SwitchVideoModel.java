/*
 * Pairs a resolution label with its playback URL; toString returns the label, so code that prints
 * the model shows that name.
 */
package com.jalmerex.model;

/**
 * One selectable resolution of a video: its label (e.g. "720P") and the URL that plays it.
 */
public class SwitchVideoModel {
    private String name;
    private String url;

    public SwitchVideoModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return name;
    }
}
