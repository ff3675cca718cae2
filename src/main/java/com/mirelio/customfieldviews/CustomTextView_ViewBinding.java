/*
 * Binds a CustomTextView to its child views by looking up each required child by id in the given
 * root view and storing it in the target's fields. The main edit text is also wired so that focus
 * changes call inputFocusChanged and each finished edit calls nameChanged. unbind reverses all of
 * this exactly once, clearing the fields and detaching both listeners, and a second call throws.
 * The input view and its watcher are kept as fields so unbind can remove the same instances that
 * were added.
 */
package com.mirelio.customfieldviews;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

public class CustomTextView_ViewBinding implements Unbinder
{
    private CustomTextView target;
    private View inputView;
    private TextWatcher textWatcher;

    @UiThread
    public CustomTextView_ViewBinding(CustomTextView customTextView)
    {
        // The single-argument form searches the custom view's own hierarchy, so every id looked up
        // below must be inside it.
        this(customTextView, customTextView);
    }

    @UiThread
    public CustomTextView_ViewBinding(final CustomTextView customTextView, View view)
    {
        this.target = customTextView;
        customTextView.txtHintLayout = Utils.findRequiredViewAsType(view, R.id.custom_text_view_text_hint_layout, "field 'txtHintLayout'", ViewGroup.class);
        customTextView.validityIcon = Utils.findRequiredViewAsType(view, R.id.custom_text_view_validity_icon, "field 'validityIcon'", ImageView.class);
        customTextView.validityAnimation = Utils.findRequiredViewAsType(view, R.id.custom_text_view_validity_animation, "field 'validityAnimation'", AVLoadingIndicatorView.class);
        customTextView.txtHint = Utils.findRequiredViewAsType(view, R.id.custom_text_view_text_hint, "field 'txtHint'", TextView.class);
        customTextView.errorView = Utils.findRequiredViewAsType(view, R.id.custom_text_view_error_view, "field 'errorView'", TextView.class);
        // The view is fetched once as a plain View so one reference serves the field cast, both
        // listeners and unbind; the description lists every binding that depends on this id, for
        // the error raised if it is absent.
        view = Utils.findRequiredView(view, R.id.custom_text_view_text_main, "field 'inputEditText', method 'inputFocusChanged', and method 'nameChanged'");
        customTextView.inputEditText = Utils.castView(view, R.id.custom_text_view_text_main, "field 'inputEditText'", EditText.class);
        // Kept separately because unbind nulls target.inputEditText but still needs this view to
        // detach its listeners.
        this.inputView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View focusedView, boolean hasFocus)
            {
                customTextView.inputFocusChanged(hasFocus);
            }
        });
        // Only afterTextChanged forwards to the target, so nameChanged runs once per edit with the
        // final text; the other two callbacks do nothing.
        this.textWatcher = new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable)
            {
                // castParam passes the Editable on as a CharSequence; the callback name and
                // parameter indexes are there only to describe a failed cast.
                customTextView.nameChanged((CharSequence) Utils.castParam(editable, "afterTextChanged", 0, "nameChanged", 0));
            }

            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after)
            {
            }

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count)
            {
            }
        };
        ((TextView)view).addTextChangedListener(this.textWatcher);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        final CustomTextView target = this.target;
        // The target field doubles as the bound flag: null means unbind has already run.
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else
        {
            this.target = null;
            target.txtHintLayout = null;
            target.validityIcon = null;
            target.validityAnimation = null;
            target.txtHint = null;
            target.errorView = null;
            target.inputEditText = null;
            // Listeners are detached before inputView is cleared, and the stored watcher is needed
            // because removeTextChangedListener only removes the same instance that was added.
            this.inputView.setOnFocusChangeListener(null);
            ((TextView)this.inputView).removeTextChangedListener(this.textWatcher);
            this.textWatcher = null;
            this.inputView = null;
        }
    }
}
