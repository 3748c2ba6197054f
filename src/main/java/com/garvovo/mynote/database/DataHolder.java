/*
 * Builds table rows as insertion-ordered column-to-value maps. CreateRow starts a new map,
 * setmColoumn fills it and AddRow appends it to the row list. Calling setmColoumn before any
 * CreateRow throws NullPointerException.
 */
package com.garvovo.mynote.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DataHolder {

    private LinkedHashMap<String,String> mColoumn;
    private ArrayList<LinkedHashMap<String, String>> mRow ;


    public DataHolder() {
        mRow  = new ArrayList<>();
    }

    public void setmColoumn(String col, String value) {
        mColoumn.put(col,value);
    }
    public ArrayList<LinkedHashMap<String, String>> getRow() {
        return mRow;
    }

    public boolean IsRowEmpty(){
       return mRow.isEmpty();
    }

    public void CreateRow(){
        mColoumn = new LinkedHashMap<String, String>();
    }
    /**
     * Appends the current map itself, not a copy. Calling it twice without CreateRow adds the same
     * row twice, and a later setmColoumn also changes rows already added.
     */
    public void AddRow(){
        mRow.add(mColoumn);
    }
    /**
     * Calls remove by index, so the rows after it move up one place; an index out of range throws.
     */
    public void RemoveRow(int Position){
        mRow.remove(Position);
    }
    public void addAllRow(ArrayList<LinkedHashMap<String, String>> mAllRow){
        mRow.addAll(mAllRow);
    }
    public boolean mRowAvailable(){
        return mRow.size() > 0;
    }
}
