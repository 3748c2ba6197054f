// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection (not served by
// any registry here); written from this app's calls in AddToDoListFragmentNew.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * A Section that keeps no state of its own; subclasses supply the items and view holders.
 */
public abstract class StatelessSection extends Section {

    public StatelessSection(SectionParameters parameters) {
        super(parameters);
    }
}
