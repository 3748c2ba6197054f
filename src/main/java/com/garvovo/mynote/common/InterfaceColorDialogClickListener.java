/*
 * Callback that receives each color code string the color dialog reports.
 */
package com.garvovo.mynote.common;

public interface InterfaceColorDialogClickListener {
    void onClick(String mStringSelectedColor);
}
