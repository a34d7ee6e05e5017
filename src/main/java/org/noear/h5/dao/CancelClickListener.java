/*
 * Dialog button listener that does nothing on click, used where the button only needs to close the
 * dialog; its tag is always null.
 */
package org.noear.h5.dao;

import android.content.DialogInterface;

import org.noear.h5.utils.callback.Tag;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private final Tag tag;

    private CancelClickListener() {
        this.tag = null;
    }

    public static DialogInterface.OnClickListener create() {
        return new CancelClickListener();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
