package com.leon.base.model;

/**
 * A help file the server lists (a PDF or a video).
 */
public class SysPdf {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
