/*
 * Stand-in for the Lobi SDK's text input: an EditText that reports each change with itself.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class UIEditText extends EditText {

    public interface OnTextChangedListener {
        void onTextChanged(UIEditText textInput, CharSequence text, int start, int before, int after);
    }

    public UIEditText(Context context) {
        super(context);
    }

    public void setOnTextChangedListener(final OnTextChangedListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(UIEditText.this, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
