/*
 * Builds a title-less dialog with one EditText and an OK button in a single horizontal row, set up
 * from the TextInputAttribute given at construction. The EditText only exists after onCreate.
 * setKeyBoardReturnType therefore records its value in mReturnType for onCreate to apply, and both
 * setters post changes to an EditText that already exists. The IME action key and the OK button
 * both go through confirm.
 */
package com.veltevio.view.textinput;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text entry over the game: confirming hands the text to the C++ game and dismisses.
 * Dialog.dismiss() is safe from any thread (it posts itself to the dialog's thread).
 * The return / input types are the C++ values, applied as imeOptions / inputType.
 */
public class TextInputPanel extends Dialog {

    /**
     * Plain holder that onCreate reads once; changing its fields later does not reach a panel that
     * is already shown.
     */
    public static class TextInputAttribute {
        public String originalText;
        public String hintText;
        public int maxLength;
        public boolean isMultiLine;

        public TextInputAttribute(String originalText, String hintText, int maxLength, boolean isMultiLine) {
            this.originalText = originalText;
            this.hintText = hintText;
            this.maxLength = maxLength;
            this.isMultiLine = isMultiLine;
        }
    }

    private final TextInputAttribute mAttr;
    private EditText mEditText;
    /**
     * Kept so that a return type set before onCreate is still applied there; 0 is the starting
     * imeOptions value.
     */
    private int mReturnType = 0;

    public TextInputPanel(Context context, TextInputAttribute attr) {
        super(context);
        mAttr = attr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mEditText = new EditText(getContext());
        mEditText.setSingleLine(!mAttr.isMultiLine);
        mEditText.setText(mAttr.originalText);
        mEditText.setHint(mAttr.hintText);
        // A maxLength of zero or less adds no filter, so input is unlimited; a maxLength of 20
        // caps input at 20 characters.
        if (mAttr.maxLength > 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mAttr.maxLength)});
        }
        mEditText.setImeOptions(mReturnType);
        // Any editor action id, including Enter on a single-line field, confirms; returning true
        // consumes the event.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                confirm();
                return true;
            }
        });

        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 lets the field take all the width the button leaves.
        layout.addView(mEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(ok);
        setContentView(layout);
    }

    private void confirm() {
        // The native side gets the text before the dismiss; mEditText must exist, so confirm only
        // works after onCreate.
        nativeTextConfirmed(mEditText.getText().toString());
        dismiss();
    }

    // the setters may come from the C++ thread: the EditText is changed on its own thread
    public void setKeyBoardReturnType(final int returnType) {
        mReturnType = returnType;
        if (mEditText != null) {
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    mEditText.setImeOptions(returnType);
                }
            });
        }
    }

    /**
     * Returns the last requested value, even when the posted change has not run yet.
     */
    public int getKeyBoardReturnType() {
        return mReturnType;
    }

    public void setKeyBoardInputType(final int inputType) {
        if (mEditText != null) {
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    mEditText.setInputType(inputType);
                }
            });
        }
    }

    private static native void nativeTextConfirmed(String text);
}
