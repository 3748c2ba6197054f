package com.garvovo.mynote.common;

/**
 * One product of the "more apps" catalog: title, description, icon URL and store link.
 */
public class MoreAppData {

    private String title;
    private String description;
    private String image;
    // "" until the catalog sets it, so contains() can be called on it at any time.
    private String url = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }
}
