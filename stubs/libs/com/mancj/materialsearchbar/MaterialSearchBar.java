/*
 * Stand-in for MaterialSearchBar (no registry here serves it): a one-line search field. Focusing
 * it opens the search and leaving it closes it (onSearchStateChanged), and the search key confirms
 * the typed text (onSearchConfirmed).
 */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class MaterialSearchBar extends EditText {

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private OnSearchActionListener listener;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener((view, actionId, event) -> {
            if (listener != null) {
                listener.onSearchConfirmed(getText());
            }
            return true;
        });
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (listener != null) {
            listener.onSearchStateChanged(focused);
        }
    }
}
