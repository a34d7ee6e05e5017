package org.noear.h5.model;

public final class Bookmark {
    public String title;
    public String url;
    public boolean checked;
}
