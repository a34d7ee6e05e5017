/*
 * Declares no methods, so any class can implement it as a marker type.
 */
package org.noear.h5.utils.callback;

public interface Tag {
}
