/*
 * Holds shared string constants, grouped by screen, that name screens, events and their
 * parameters. Being static, they are read without an instance; because none is final, they are not
 * compile-time constants and can't serve as switch case labels.
 */
package com.garvovo.mynote.common;

public class EventType {
    public static String SCREEN_VIEW = "visible_screen";
    public static String SCREEN_NAME = "name_of_screen";

    /* My Note Screen */
    public static String NOTE_SCREEN = "mynote_list_screen";
    public static String NOTE_SCREEN_FILTER_EVENT = "filter_event";
    public static String NOTE_SCREEN_FILTER_TYPE = "filter_type";

    /* Add Note Screen */
    public static String ADD_NOTE_SCREEN = "add_note_screen";
    public static String ADD_NOTE_EVENT = "add_note";
    public static String ADD_NOTE_COLOR = "note_color";
    public static String ADD_NOTE_ATTACH_TAG = "note_attach_tag";

    /* Add ToDo Screen */
    public static String ADD_TODO_SCREEN = "add_todo_screen";
    public static String ADD_TODO_EVENT = "add_todo";
    public static String ADD_TODO_COLOR = "todo_color";
    public static String ADD_TODO_ATTACH_TAG = "todo_attach_tag";

    /* Tag List Screen */
    public static String TAG_LIST_SCREEN = "tag_list_screen";
    public static String TAG_LIST_EVENT = "tag_list";
    public static String TAG_TITLE = "tag_title";

    /**
     * Unlike the groups above, these screen names have no event or parameter constants of their
     * own, apart from the setting screen just below.
     */
    public static String FEEDBACK_SCREEN = "feedback_screen";
    public static String MORE_APPS_SCREEN = "more_apps_screen";
    public static String BACKUP_RESTORE_SCREEN = "backup_restore_screen";
    public static String SETTING_SCREEN = "setting_screen";
    public static String PRIVACY_POLICY_SCREEN = "privacy_policy_screen";
    /* Setting Screen */
    public static String SETTING_EVENT = "setting_event";
    public static String SETTING_THEME_COLOR = "theme_color";

}
