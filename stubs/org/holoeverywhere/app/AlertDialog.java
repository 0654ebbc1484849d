/*
 * Stand-in for HoloEverywhere's AlertDialog (the UI library is not served in a usable build): a
 * Dialog with a title, an optional content view and negative/positive buttons that report to
 * their listeners and then close the dialog.
 */
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog whose content is only an optional view above a row of negative and positive buttons;
 * unlike the platform AlertDialog that the library mirrors, it has no message, neutral button or
 * item list.
 */
public class AlertDialog extends Dialog {
    private View view;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;

    protected AlertDialog(Context context) {
        super(context);
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        if (view != null) {
            content.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, negativeText, negativeListener, BUTTON_NEGATIVE);
        addButton(buttons, positiveText, positiveListener, BUTTON_POSITIVE);
        content.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
    }

    private void addButton(LinearLayout bar, CharSequence text,
            final DialogInterface.OnClickListener listener, final int which) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AlertDialog.this, which);
                }
                dismiss();
            }
        });
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Keeps only a title and the two buttons, where the library's Builder can also set a message,
     * a view, list items and a neutral button.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle(title);
            dialog.negativeText = negativeText;
            dialog.negativeListener = negativeListener;
            dialog.positiveText = positiveText;
            dialog.positiveListener = positiveListener;
            return dialog;
        }
    }
}
