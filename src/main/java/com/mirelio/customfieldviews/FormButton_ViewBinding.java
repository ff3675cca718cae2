/*
 * Looks up the required icon child of a FormButton by id and stores it in separatorIcon. unbind
 * clears that field and the stored target, and throws if called a second time.
 */
package com.mirelio.customfieldviews;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FormButton_ViewBinding implements Unbinder
{
    private FormButton target;

    @UiThread
    public FormButton_ViewBinding(FormButton formButton)
    {
        // The one-argument form searches inside the button itself for the icon id.
        this(formButton, formButton);
    }

    @UiThread
    public FormButton_ViewBinding(FormButton formButton, View view)
    {
        this.target = formButton;
        formButton.separatorIcon = Utils.findRequiredViewAsType(view, R.id.custom_form_button_button_icon, "field 'separatorIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        final FormButton target = this.target;
        // A null target means unbind already ran.
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else
        {
            this.target = null;
            target.separatorIcon = null;
        }
    }
}
