/*
 * Binds the activity_select_location layout, holding its ConstraintLayout root and the single
 * confirmLocationButton. inflate builds the tree and passes the root to bind. bind either returns
 * the binding or throws a NullPointerException naming the button's id if it is absent.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.brarevo.app.R;

public final class ActivitySelectLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton confirmLocationButton;

  private ActivitySelectLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton confirmLocationButton) {
    this.rootView = rootView;
    this.confirmLocationButton = confirmLocationButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view on the layout root, which bind
    // casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_select_location, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectLocationBinding bind(@NonNull View rootView) {
    int id;
    // The only lookup; breaking out leaves id on R.id.confirmLocationButton for the message below.
    missingId: {
      id = R.id.confirmLocationButton;
      MaterialButton confirmLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmLocationButton == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails at this cast with ClassCastException, after
      // the button lookup succeeded.
      return new ActivitySelectLocationBinding((ConstraintLayout) rootView, confirmLocationButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
