package com.garvovo.mynote.common;

/**
 * One to-do item: its text and whether it is ticked ("true" or "false" as stored in the
 * database).
 */
public class DynamicView {

    private String item_name = "";
    private String is_finish;

    public DynamicView() {
    }

    /**
     * Never returns null: a missing name is kept as "".
     */
    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name == null ? "" : item_name;
    }

    public String getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(String is_finish) {
        this.is_finish = is_finish;
    }
}
