package com.mirelio.customfieldviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * A labelled text field. The validators added with addFocusValidator judge the text when it
 * changes and when the field loses focus; the validity icon and the error line show the result.
 * The label is the view's android:hint.
 */
public class CustomTextView extends LinearLayout {

    public interface FocusListener {
        boolean getTextValidity(CustomTextView view, String text);
    }

    ViewGroup txtHintLayout;
    ImageView validityIcon;
    AVLoadingIndicatorView validityAnimation;
    TextView txtHint;
    TextView errorView;
    public EditText inputEditText;

    private final List<FocusListener> validators = new ArrayList<>();
    private final List<String> errorMessages = new ArrayList<>();

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.custom_text_view, this);
        ButterKnife.bind(this);
        String hint = hint(context, attrs);
        if (hint != null) {
            txtHint.setText(hint);
        }
    }

    /** The view's android:hint, its label: a string resource's text, or null when none is given. */
    static String hint(Context context, AttributeSet attrs) {
        String hint = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
        return hint != null && hint.startsWith("@") ? context.getString(Integer.parseInt(hint.substring(1))) : hint;
    }

    /** Adds a validator; errorMessage (may be null) is shown under the field while it says no. */
    public void addFocusValidator(FocusListener listener, String errorMessage) {
        validators.add(listener);
        errorMessages.add(errorMessage);
    }

    public void setValidity(boolean valid) {
        validityAnimation.setVisibility(View.GONE);
        validityIcon.setVisibility(View.VISIBLE);
        validityIcon.setImageResource(valid ? android.R.drawable.checkbox_on_background
                : android.R.drawable.ic_delete);
        if (valid) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void validate() {
        String text = inputEditText.getText().toString();
        for (int i = 0; i < validators.size(); i++) {
            boolean valid = validators.get(i).getTextValidity(this, text);
            setValidity(valid);
            if (!valid) {
                if (errorMessages.get(i) != null) {
                    errorView.setText(errorMessages.get(i));
                    errorView.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }

    void inputFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            validate();
        }
    }

    void nameChanged(CharSequence text) {
        errorView.setVisibility(View.GONE);
        validate();
    }
}
