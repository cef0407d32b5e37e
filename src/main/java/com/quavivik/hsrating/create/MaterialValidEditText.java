/*
 * Text field that reruns its validators whenever focus changes and decides whether a failing
 * validator's error is shown. Focus changes go through an internal listener that records the new
 * focus and calls validate. validate reads the submit and star-rating flags set by the owning
 * screen and reports the result to an optional ValidateListener. Set the flags before focus moves
 * or validate is called, because they are read only at validation time.
 */
package com.quavivik.hsrating.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

public class MaterialValidEditText extends MaterialEditText {

    private boolean isSubmit;
    private boolean isChangeStar;

    public MaterialValidEditText(Context context) {
        this(context, null);
    }

    public MaterialValidEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialValidEditText(final Context context, final AttributeSet attrs,
                                 final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered through super so that validation runs on every focus change; the focus state
        // recorded there decides whether the error is shown.
        super.setOnFocusChangeListener(internalFocusListener);
    }

    public interface ValidateListener {
        void onValidated(boolean isValid);
    }

    private ValidateListener validListener;

    View.OnFocusChangeListener internalFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean isFocused) {
            // Stored before validate() runs so the error-visibility check sees the new focus
            // state.
            hasFocus = isFocused;
            validate();
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, isFocused);
            }
        }
    };

    View.OnFocusChangeListener focusChangeListener;
    private boolean hasFocus;

    @Override
    public boolean validate() {
        // With no validators the field counts as valid, and neither the error nor the listener is
        // touched.
        if (getValidators() == null || getValidators().isEmpty()) {
            return true;
        }

        CharSequence text = getText();

        boolean isEmpty = text.length() == 0;

        // Validators.
        boolean isValid = true;
        // Validators run in order and the loop stops at the first failure, so later validators are
        // not evaluated and only the first failing message can be shown.
        for (METValidator validator : getValidators()) {
            if (isValid) {
                isValid = validator.isValid(text, isEmpty);
            } else {
                // once we're invalid, everything else is invalid.
                isValid = false;
            }

            if (!isValid) {
                // Without submit, the error shows only while unfocused and not changed by the star rating.
                String error = !isChangeStar && !hasFocus ? validator.getErrorMessage() : null;
                // Submit forces the message to show. For example, with isSubmit false and the
                // field focused, setError(null) hides the error; with isSubmit true the message
                // shows regardless of focus or star changes.
                setError(isSubmit ? validator.getErrorMessage() : error);
                if (validListener != null) {
                    validListener.onValidated(false);
                }
                break;
            }
        }

        // Clears any error left over from an earlier failed run.
        if (isValid) {
            setError(null);
        }

        if (validListener != null) {
            validListener.onValidated(isValid);
        }

        // Requests a redraw so the change in error state appears.
        postInvalidate();
        return isValid;
    }

    public void setEditTextValidListener(ValidateListener validListener) {
        this.validListener = validListener;
    }

    public void setIsSubmit(boolean isSubmit) {
        this.isSubmit = isSubmit;
    }

    public void setIsChangeStar(boolean isChangeStar) {
        this.isChangeStar = isChangeStar;
    }

}
