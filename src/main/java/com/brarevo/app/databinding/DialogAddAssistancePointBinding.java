/*
 * Holds typed references to the three text input fields of the add-assistance-point dialog layout.
 * inflate builds the tree from R.layout.dialog_add_assistance_point, optionally adds it to a
 * parent, and passes its root to bind. bind looks up each field by id and either returns a binding
 * with all three set or throws, naming the first missing id.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.brarevo.app.R;

public final class DialogAddAssistancePointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText pointDateEditText;

  @NonNull
  public final TextInputEditText pointNameEditText;

  @NonNull
  public final TextInputEditText pointTimeEditText;

  private DialogAddAssistancePointBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText pointDateEditText, @NonNull TextInputEditText pointNameEditText,
      @NonNull TextInputEditText pointTimeEditText) {
    this.rootView = rootView;
    this.pointDateEditText = pointDateEditText;
    this.pointNameEditText = pointNameEditText;
    this.pointTimeEditText = pointTimeEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddAssistancePointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddAssistancePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the layout root rather than parent; attaching
    // happens in addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_add_assistance_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddAssistancePointBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups run date, name, time; if name and time are both missing, the message names
    // pointNameEditText, because the block breaks at the first miss.
    missingId: {
      id = R.id.pointDateEditText;
      TextInputEditText pointDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (pointDateEditText == null) {
        break missingId;
      }

      id = R.id.pointNameEditText;
      TextInputEditText pointNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (pointNameEditText == null) {
        break missingId;
      }

      id = R.id.pointTimeEditText;
      TextInputEditText pointTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (pointTimeEditText == null) {
        break missingId;
      }

      // The root is cast only here, so a layout whose root is not a LinearLayout throws
      // ClassCastException after its three fields were found.
      return new DialogAddAssistancePointBinding((LinearLayout) rootView, pointDateEditText,
          pointNameEditText, pointTimeEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so the @NonNull return holds for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
