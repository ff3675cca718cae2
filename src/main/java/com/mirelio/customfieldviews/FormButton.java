/*
 * A RelativeLayout that inflates the custom_form_button layout into itself and binds its icon
 * view. When built from XML, it reads an optional buttonIcon drawable from the FormButton
 * styleable and shows it in that icon. Both constructors end in initView; the code-only
 * constructor passes no drawable, so the layout's own icon stays.
 */
package com.mirelio.customfieldviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

public class FormButton extends RelativeLayout
{
    @BindView(com.belteria.online.radio.R.id.category_swipyRefreshLayout)
    protected ImageView separatorIcon;

    public FormButton(final Context context)
    {
        super(context);
        this.initView(context, null);
    }

    public FormButton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        // The drawable is read before recycle, since a TypedArray must not be used after it is
        // recycled.
        final TypedArray attributes = this.getContext().obtainStyledAttributes(attrs, R.styleable.FormButton);
        this.initView(context, attributes.getDrawable(R.styleable.FormButton_buttonIcon));
        attributes.recycle();
    }

    private void initView(final Context context, final Drawable drawable)
    {
        // Inflating with this as the root attaches the layout and returns this, so binding
        // searches the button's own children.
        ButterKnife.bind(this, inflate(context, R.layout.custom_form_button, this));
        // A null drawable, from the code-only constructor or an unset attribute, leaves the icon
        // as the layout defines it.
        if(drawable != null && this.separatorIcon != null)
        {
            this.separatorIcon.setImageDrawable(drawable);
        }
    }
}
