/*
 * Binds the child views of a CustomDateView into its fields and routes a debounced click on the
 * main date text to the view's onClick(). The constructor must run first. unbind() then clears
 * those fields and removes the click listener; a second call throws.
 */
package com.mirelio.customfieldviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomDateView_ViewBinding implements Unbinder {
  private CustomDateView target;

  private View mainTextView;

  @UiThread
  public CustomDateView_ViewBinding(CustomDateView target) {
    // Passes the target as the source, so the children are looked up inside the view itself.
    this(target, target);
  }

  @UiThread
  public CustomDateView_ViewBinding(final CustomDateView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // quoted field description goes into that error message.
    target.validityIcon = Utils.findRequiredViewAsType(source, R.id.custom_date_view_validity_icon, "field 'validityIcon'", ImageView.class);
    target.txtHintLayout = Utils.findRequiredViewAsType(source, R.id.custom_date_view_text_hint_layout, "field 'txtHintLayout'", ViewGroup.class);
    target.txtHint = Utils.findRequiredViewAsType(source, R.id.custom_date_view_text_hint, "field 'txtHint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.custom_date_view_text_main, "field 'dateText'");
    target.dateText = Utils.castView(view, R.id.custom_date_view_text_main, "field 'dateText'", TextView.class);
    // Kept here so that unbind can remove the listener even after the target's own dateText field
    // has been cleared.
    mainTextView = view;
    // Debounced, so rapid repeated taps on the date text do not each call onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomDateView target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.validityIcon = null;
    target.txtHintLayout = null;
    target.txtHint = null;
    target.dateText = null;

    // Removing the listener drops the anonymous listener's reference to the target view.
    mainTextView.setOnClickListener(null);
    mainTextView = null;
  }
}
