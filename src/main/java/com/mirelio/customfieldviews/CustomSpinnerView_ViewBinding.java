/*
 * Binds the two hint views of a CustomSpinnerView as required fields. The spinner and the root
 * view are optional and are wired only when findViewById finds them. A selected spinner item sends
 * its position to onItemSelected, and a debounced click on the root view calls onClickDrop.
 * unbind() clears the fields and any listeners it set, once only.
 */
package com.mirelio.customfieldviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomSpinnerView_ViewBinding implements Unbinder {
  private CustomSpinnerView target;

  private View spinnerMainView;

  private View rootView;

  @UiThread
  public CustomSpinnerView_ViewBinding(CustomSpinnerView target) {
    this(target, target);
  }

  @UiThread
  public CustomSpinnerView_ViewBinding(final CustomSpinnerView target, View source) {
    this.target = target;

    target.txtHintLayout = Utils.findRequiredViewAsType(source, R.id.custom_spinner_view_text_hint_layout, "field 'txtHintLayout'", ViewGroup.class);
    target.txtHint = Utils.findRequiredViewAsType(source, R.id.custom_spinner_view_text_hint, "field 'txtHint'", TextView.class);
    View view;
    // This is a plain findViewById rather than a required lookup, so a layout without the spinner
    // does not throw here.
    view = source.findViewById(R.id.custom_spinner_view_spinner_main);
    target.mSpinner = Utils.castView(view, R.id.custom_spinner_view_spinner_main, "field 'mSpinner'", Spinner.class);
    // When the spinner is absent, spinnerMainView stays null, and unbind relies on that to skip
    // the spinner cleanup.
    if (view != null) {
      spinnerMainView = view;
      ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
          target.onItemSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });
    }
    // Reuses the same local for the optional root view, which follows the same null-guarded
    // pattern as the spinner.
    view = source.findViewById(R.id.custom_spinner_view_root_view);
    if (view != null) {
      rootView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClickDrop();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomSpinnerView target = this.target;
    // A second unbind throws because the target was already set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHintLayout = null;
    target.txtHint = null;
    target.mSpinner = null;

    // These null checks mirror the optional lookups, because only listeners that were actually
    // attached are removed.
    if (spinnerMainView != null) {
      ((AdapterView<?>) spinnerMainView).setOnItemSelectedListener(null);
      spinnerMainView = null;
    }
    if (rootView != null) {
      rootView.setOnClickListener(null);
      rootView = null;
    }
  }
}
