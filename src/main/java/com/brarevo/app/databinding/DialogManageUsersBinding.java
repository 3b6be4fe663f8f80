/*
 * Binds the manage users dialog layout, a LinearLayout root holding one RecyclerView, so callers
 * reach the list directly. inflate builds the tree and passes its root to bind. bind returns a
 * binding only if the RecyclerView is present and otherwise throws a NullPointerException naming
 * its id.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevo.app.R;

@SuppressWarnings("unused")
public final class DialogManageUsersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set once by the constructor; the binding sets no adapter or layout manager, so both are left
   * to the caller.
   */
  @NonNull
  public final RecyclerView usersRecyclerView;

  private DialogManageUsersBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView usersRecyclerView) {
    this.rootView = rootView;
    this.usersRecyclerView = usersRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogManageUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogManageUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the LinearLayout itself, so the cast in bind holds; when
    // attaching, the parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_manage_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogManageUsersBinding bind(@NonNull View rootView) {
    // On leaving the block by break, id holds the view id that was not found.
    int id;
    missingId: {
      id = R.id.usersRecyclerView;
      RecyclerView usersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (usersRecyclerView == null) {
        break missingId;
      }

      return new DialogManageUsersBinding((LinearLayout) rootView, usersRecyclerView);
    }
    // With only one lookup, usersRecyclerView is the only id that can be named here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
