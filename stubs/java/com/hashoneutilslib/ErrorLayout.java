package com.hashoneutilslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the utility library's error view, which no reachable registry serves: an error
 * text with a Retry button, shown by setError and hidden by removeError.
 */
public class ErrorLayout extends LinearLayout {
    private final Button retryButton;

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("Something went wrong");
        addView(message);
        retryButton = new Button(context);
        retryButton.setText("Retry");
        addView(retryButton);
    }

    public void setError() {
        setVisibility(VISIBLE);
    }

    public void removeError() {
        setVisibility(GONE);
    }

    public void setOnRetryButtonClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
