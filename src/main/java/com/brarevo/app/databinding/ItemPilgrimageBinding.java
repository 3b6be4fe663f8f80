/*
 * Gives typed access to the pilgrimageDate and pilgrimageName text views of the item_pilgrimage
 * layout, whose root is a MaterialCardView. The caller inflates through either inflate overload,
 * or wraps an existing view with bind, then reads the two fields; getRoot returns the card itself.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.brarevo.app.R;

public final class ItemPilgrimageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView pilgrimageDate;

  @NonNull
  public final TextView pilgrimageName;

  private ItemPilgrimageBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView pilgrimageDate, @NonNull TextView pilgrimageName) {
    this.rootView = rootView;
    this.pilgrimageDate = pilgrimageDate;
    this.pilgrimageName = pilgrimageName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPilgrimageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPilgrimageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. The view is added to it afterwards only when
    // attachToParent is true, which lets the method return the card rather than the parent.
    View root = inflater.inflate(R.layout.item_pilgrimage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPilgrimageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.pilgrimageDate;
      TextView pilgrimageDate = ViewBindings.findChildViewById(rootView, id);
      if (pilgrimageDate == null) {
        break missingId;
      }

      id = R.id.pilgrimageName;
      TextView pilgrimageName = ViewBindings.findChildViewById(rootView, id);
      if (pilgrimageName == null) {
        break missingId;
      }

      // Reached only when both children exist. If the root is not a MaterialCardView, the cast
      // throws ClassCastException instead of the NullPointerException below.
      return new ItemPilgrimageBinding((MaterialCardView) rootView, pilgrimageDate, pilgrimageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
