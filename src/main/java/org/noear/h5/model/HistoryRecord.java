/*
 * Plain record of a visited page: id, title, URL, logo and visit time.
 */
package org.noear.h5.model;

import java.util.Date;

public final class HistoryRecord {
    public int id;
    public String title;
    public String url;
    public String logo;
    public Date visitTime;
}
