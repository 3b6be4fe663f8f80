/*
 * Gives typed access to the approve button, reject button and requester name text inside the
 * item_coordinator_request layout. Both inflate overloads inflate that layout and pass its root to
 * bind. bind looks up each child by ID and throws a NullPointerException naming the first one not
 * found. The object holds only final references into that one view tree.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevo.app.R;

public final class ItemCoordinatorRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button approveButton;

  @NonNull
  public final Button rejectButton;

  @NonNull
  public final TextView requesterName;

  private ItemCoordinatorRequestBinding(@NonNull LinearLayout rootView,
      @NonNull Button approveButton, @NonNull Button rejectButton,
      @NonNull TextView requesterName) {
    this.rootView = rootView;
    this.approveButton = approveButton;
    this.rejectButton = rejectButton;
    this.requesterName = requesterName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoordinatorRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCoordinatorRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is always done on the line below, so
    // inflate returns the layout root and not the parent.
    View root = inflater.inflate(R.layout.item_coordinator_request, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoordinatorRequestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup, so a break leaves it holding the first missing child's ID,
    // and the remaining lookups are skipped.
    missingId: {
      id = R.id.approveButton;
      Button approveButton = ViewBindings.findChildViewById(rootView, id);
      if (approveButton == null) {
        break missingId;
      }

      id = R.id.rejectButton;
      Button rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.requesterName;
      TextView requesterName = ViewBindings.findChildViewById(rootView, id);
      if (requesterName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemCoordinatorRequestBinding((LinearLayout) rootView, approveButton, rejectButton,
          requesterName);
    }
    // getResourceName yields a string such as com.brarevo.app:id/rejectButton for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
