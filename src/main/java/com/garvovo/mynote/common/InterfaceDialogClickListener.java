/*
 * Single-method callback with no arguments, so callers learn only that the event happened.
 */
package com.garvovo.mynote.common;

public interface InterfaceDialogClickListener {
    void onClick();
}
