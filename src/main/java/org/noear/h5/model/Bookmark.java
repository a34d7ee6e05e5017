/*
 * A pending download's URL, file name and image flag, held by WebActivity.
 */
package org.noear.h5.model;

public final class Bookmark {
    public String url;
    public String fileName;
    public boolean isImage;
}
