/*
 * Single-method callback that receives an untyped result object.
 */
package org.noear.h5.utils.callback;

public interface ResultCallback {
    void onResult(Object data);
}
