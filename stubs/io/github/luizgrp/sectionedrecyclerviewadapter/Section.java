// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.Section (not served by any
// registry here); written from this app's calls in AddToDoListFragmentNew.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One block of rows in a SectionedRecyclerViewAdapter: a header row when the parameters name a
 * header layout, followed by getContentItemsTotal() item rows. Item positions passed to the
 * section count from 0 within the section.
 */
public abstract class Section {

    private final SectionParameters parameters;

    Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    int getItemResourceId() {
        return parameters.itemResourceId;
    }

    int getHeaderResourceId() {
        return parameters.headerResourceId;
    }

    boolean hasHeader() {
        return parameters.headerResourceId != 0;
    }

    /** Rows the section takes in the list: the header, if any, plus its items. */
    int getSectionItemsTotal() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }
}
