/*
 * Dialog button listener that reports true to its callback when clicked, which the download
 * dialog's callback treats as consent and uses to start the download.
 */
package org.noear.h5.dao;

import android.content.DialogInterface;

import org.noear.h5.utils.callback.ResultCallback;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    private final ResultCallback callback;

    private ConfirmDownloadListener(ResultCallback callback) {
        this.callback = callback;
    }

    public static DialogInterface.OnClickListener create(ResultCallback callback) {
        return new ConfirmDownloadListener(callback);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.onResult(true);
    }
}
