// Stand-in for com.michael.easydialog.EasyDialog (not served by any registry here); written from
// this app's calls in NoteFragment, AddNoteFragment and AddToDoListFragmentNew.
package com.michael.easydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * A popup shown as a Dialog next to a view. The layout is inflated with a null parent into a
 * wrap_content LinearLayout that carries the background colour, so its ids are found through
 * getDialog().findViewById. The alpha animations are accepted and not played; the popup appears
 * and closes at once.
 */
public class EasyDialog {

    /** Places the popup below the attached view. */
    public static final int GRAVITY_BOTTOM = 1;

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout container;
    private View attachedView;
    private int gravity;
    private boolean matchParent;
    private int marginLeft;
    private int marginRight;

    public EasyDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public EasyDialog setLayoutResourceId(int layoutResourceId) {
        container.removeAllViews();
        container.addView(LayoutInflater.from(context).inflate(layoutResourceId, null));
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        container.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        attachedView = view;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        dialog.setCanceledOnTouchOutside(touchOutsideDismiss);
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /** Margins in pixels kept between the popup and the screen's left and right edges. */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    /**
     * Places the window at the attached view (below it for GRAVITY_BOTTOM), kept inside the
     * margins, then shows it.
     */
    public EasyDialog show() {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int[] location = new int[2];
        Rect frame = new Rect();
        if (attachedView != null) {
            attachedView.getLocationOnScreen(location);
            attachedView.getWindowVisibleDisplayFrame(frame);
        }
        if (matchParent) {
            params.width = screenWidth - marginLeft - marginRight;
            params.x = marginLeft;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int maxX = screenWidth - marginRight - container.getMeasuredWidth();
            params.x = Math.max(marginLeft, Math.min(location[0], maxX));
        }
        // The window is laid out below the status bar, so the frame's top is taken off.
        params.y = location[1] - frame.top;
        if (gravity == GRAVITY_BOTTOM && attachedView != null) {
            params.y += attachedView.getHeight();
        }
        dialog.getWindow().setAttributes(params);
        dialog.show();
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
