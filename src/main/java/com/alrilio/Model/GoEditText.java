/*
 * Wraps the text-menu action handler so that every registered listener hears of a paste after the
 * framework has done it. Other menu actions pass through untouched.
 */
package com.alrilio.Model;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.alrilio.Interface.GoEditTextListener;

import java.util.ArrayList;

/**
 * An EditText that tells its listeners when text is pasted from its menu.
 */
public class GoEditText extends AppCompatEditText {
    /**
     * Listeners are never removed; one added twice is called twice per paste.
     */
    private final ArrayList<GoEditTextListener> listeners = new ArrayList<>();

    public GoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(GoEditTextListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Runs first, so listeners see the field with the pasted text already in place.
        boolean consumed = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste) {
            for (GoEditTextListener listener : listeners) {
                listener.onUpdate();
            }
        }
        return consumed;
    }
}
