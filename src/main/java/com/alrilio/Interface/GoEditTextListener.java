/*
 * The callback that GoEditText runs after a paste from its text menu.
 */
package com.alrilio.Interface;

public interface GoEditTextListener {
    void onUpdate();
}
