package com.brirador.wygljava.agent.domain;

/**
 * A list row with a title and a detail text.
 */
public class ListTitleDetail45dpObject {
    public int thisPosition;
    public String title;
    public String detail;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
