/*
 * Builds a JSON array string by hand from HistoryRecord items. Each item becomes an object with u
 * (url), n (title) and t (visit time as yyyy-MM-dd HH:mm:ss).
 */
package org.noear.h5.dao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.noear.h5.model.HistoryRecord;

public final class HistoryJson {
    /**
     * A null date or a failing format yields an empty string, so t is always present.
     */
    private static String formatDate(Date date, String format) {
        String _rstString = "";
        try {
            if (date == null) {
                return _rstString;
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat(format);
                return formatter.format(date);
            }

        } catch (Exception ex) {
            return _rstString;
        }
    }

    //转义 JSON 字符串中的特殊字符
    private static String escape(String value) {
        // A null value returns null, which toJson's string concatenation writes as the text null
        // inside the quotes.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    public static String toJson(List list) {
        StringBuilder _json_array = new StringBuilder();
        _json_array.append("[");

        int _idx = 0;
        // The raw List is cast without a check, so an element that is not a HistoryRecord throws
        // ClassCastException. An empty list gives [].
        for (HistoryRecord model : (List<HistoryRecord>) list) {
            if (_idx > 0) {
                _json_array.append(",");
            }
            String _json = "{\"u\":\"" + escape(model.url) + "\",\"n\":\"" + escape(model.title) + "\",\"t\":\"" + formatDate(model.visitTime, "yyyy-MM-dd HH:mm:ss") + "\"";
            _json += "}";

            _json_array.append(_json);

            _idx++;
        }

        _json_array.append("]");

        return _json_array.toString();
    }
}
