package com.brirador.wygljava.agent.domain;

/**
 * A list row with an icon (a resource id or a picture address) and a title.
 */
public class ListIconTitleObject {
    public int thisPosition;
    public int icon;
    public String iconUrl;
    public String title;

    public int getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }
}
