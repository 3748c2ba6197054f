// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters (not served by
// any registry here); written from this app's calls in AddToDoListFragmentNew.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * The layouts of a section: one for its items and, optionally, one for its header. A resource id
 * of 0 means the section has no header.
 */
public class SectionParameters {

    final int itemResourceId;
    final int headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int itemResourceId;
        private int headerResourceId;

        private Builder() {
        }

        public Builder itemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            return this;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
