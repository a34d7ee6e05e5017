/*
 * Dialog button listener that reports false to the callback it was created with, telling the
 * download dialog's callback the user declined; the callback must not be null.
 */
package org.noear.h5.dao;

import android.content.DialogInterface;

import org.noear.h5.utils.callback.ResultCallback;

final class CancelDownloadListener implements DialogInterface.OnClickListener {
    private final ResultCallback callback;

    private CancelDownloadListener(ResultCallback callback) {
        this.callback = callback;
    }

    public static DialogInterface.OnClickListener create(ResultCallback callback) {
        return new CancelDownloadListener(callback);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.onResult(false);
    }
}
