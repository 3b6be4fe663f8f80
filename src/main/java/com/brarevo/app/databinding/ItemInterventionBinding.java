/*
 * Gives typed access to the two text views, interventionMeta and interventionText, inside the
 * item_intervention layout, whose root must be a LinearLayout. inflate creates the view tree and
 * bind resolves the children, so a binding always refers to views that were present when it was
 * built.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevo.app.R;

public final class ItemInterventionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView interventionMeta;

  @NonNull
  public final TextView interventionText;

  private ItemInterventionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView interventionMeta, @NonNull TextView interventionText) {
    this.rootView = rootView;
    this.interventionMeta = interventionMeta;
    this.interventionText = interventionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInterventionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's own XML layout params are not applied, and the view is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInterventionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_intervention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInterventionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first lookup that returns null breaks out with id still set to that child's ID, which
    // the code after the block turns into its resource name.
    missingId: {
      id = R.id.interventionMeta;
      TextView interventionMeta = ViewBindings.findChildViewById(rootView, id);
      if (interventionMeta == null) {
        break missingId;
      }

      id = R.id.interventionText;
      TextView interventionText = ViewBindings.findChildViewById(rootView, id);
      if (interventionText == null) {
        break missingId;
      }

      return new ItemInterventionBinding((LinearLayout) rootView, interventionMeta,
          interventionText);
    }
    // For a missing interventionText this gives a name such as
    // com.brarevo.app:id/interventionText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
