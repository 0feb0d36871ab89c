package com.leon.base.event;

/**
 * Answer of a policy page request: the page's title and url, or the error message.
 */
public class ProxyEvent {
    private final boolean success;
    private final String title;
    private final String url;
    private final String message;

    public ProxyEvent(boolean success, String title, String url, String message) {
        this.success = success;
        this.title = title;
        this.url = url;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
