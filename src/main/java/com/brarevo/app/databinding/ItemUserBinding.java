/*
 * Gives typed access to the promote button and the user name and user role text views in the
 * item_user layout, whose root must be a LinearLayout. Callers get an instance through inflate,
 * which builds the view tree and delegates to bind, or through bind on a view they already hold.
 * Either way, all three children are resolved once and kept in final fields.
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

public final class ItemUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button promoteButton;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final TextView userRoleTextView;

  private ItemUserBinding(@NonNull LinearLayout rootView, @NonNull Button promoteButton,
      @NonNull TextView userNameTextView, @NonNull TextView userRoleTextView) {
    this.rootView = rootView;
    this.promoteButton = promoteButton;
    this.userNameTextView = userNameTextView;
    this.userRoleTextView = userRoleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_user, parent, false);
    if (attachToParent) {
      // Adding the view here rather than through inflate keeps the return value as the item_user
      // root. A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order promoteButton, userNameTextView, userRoleTextView and stop at the
    // first null, so only one missing ID is ever reported.
    missingId: {
      id = R.id.promoteButton;
      Button promoteButton = ViewBindings.findChildViewById(rootView, id);
      if (promoteButton == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = R.id.userRoleTextView;
      TextView userRoleTextView = ViewBindings.findChildViewById(rootView, id);
      if (userRoleTextView == null) {
        break missingId;
      }

      return new ItemUserBinding((LinearLayout) rootView, promoteButton, userNameTextView,
          userRoleTextView);
    }
    // Resolves the numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
