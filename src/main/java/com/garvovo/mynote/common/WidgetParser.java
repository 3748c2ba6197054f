/*
 * Mutable holder for three strings, WidgetID, NoteID and IsNote, each starting empty and read or
 * replaced through a plain getter and setter.
 */
package com.garvovo.mynote.common;

public class WidgetParser {


    String WidgetID = "";
    String NoteID = "";
    String IsNote = "";

    public String getWidgetID() {
        return WidgetID;
    }

    public void setWidgetID(String widgetID) {
        WidgetID = widgetID;
    }

    public String getNoteID() {
        return NoteID;
    }

    public void setNoteID(String noteID) {
        NoteID = noteID;
    }

    public String getIsNote() {
        return IsNote;
    }

    public void setIsNote(String isNote) {
        IsNote = isNote;
    }
}
