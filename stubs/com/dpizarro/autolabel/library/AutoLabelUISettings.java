// Stand-in for com.dpizarro.autolabel.library.AutoLabelUISettings (not served by any registry
// here); written from this app's calls in AddNoteFragment and AddToDoListFragmentNew and read by
// the app's own com.garvovo.mynote.widget.AutoTextUI.
package com.dpizarro.autolabel.library;

/**
 * The look of the tag labels: background drawable, text colour and size (as resource ids) and
 * padding.
 */
public class AutoLabelUISettings {

    private final int backgroundResource;
    private final int textColor;
    private final int textSize;
    private final int labelPadding;

    private AutoLabelUISettings(Builder builder) {
        backgroundResource = builder.backgroundResource;
        textColor = builder.textColor;
        textSize = builder.textSize;
        labelPadding = builder.labelPadding;
    }

    /** A drawable resource id. */
    public int getBackgroundResource() {
        return backgroundResource;
    }

    /** A color resource id. */
    public int getTextColor() {
        return textColor;
    }

    /** A dimen resource id. */
    public int getTextSize() {
        return textSize;
    }

    public int getLabelPadding() {
        return labelPadding;
    }

    public static class Builder {
        private int backgroundResource;
        private int textColor;
        private int textSize;
        private int labelPadding;

        public Builder withBackgroundResource(int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        /** Accepted and not kept: AutoTextUI shows no remove cross. */
        public Builder withShowCross(boolean showCross) {
            return this;
        }

        /** Accepted and not kept: AutoTextUI sets no label click listener. */
        public Builder withLabelsClickables(boolean labelsClickables) {
            return this;
        }

        public Builder withTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder withTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder withLabelPadding(int labelPadding) {
            this.labelPadding = labelPadding;
            return this;
        }

        public AutoLabelUISettings build() {
            return new AutoLabelUISettings(this);
        }
    }
}
