/*
 * Binds one assistance point item layout, a LinearLayout root, to its name text and its edit and
 * delete image buttons. inflate builds the tree and passes its root to bind. bind finds the three
 * views in order and returns a binding only if all of them exist; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevo.app.R;

@SuppressWarnings("unused")
public final class ItemAssistancePointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both buttons are plain ImageButtons, and the binding attaches no listeners, so whoever holds
   * it decides what edit and delete do.
   */
  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton editButton;

  @NonNull
  public final TextView pointNameTextView;

  private ItemAssistancePointBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton deleteButton, @NonNull ImageButton editButton,
      @NonNull TextView pointNameTextView) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.pointNameTextView = pointNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssistancePointBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container until it is added to one.
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with a parent and attachToParent false lets the parent supply layout params while
   * the caller decides when the item is added; passing true needs a non-null parent.
   */
  @NonNull
  public static ItemAssistancePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the item's own LinearLayout instead of the parent, which the
    // cast in bind relies on.
    View root = inflater.inflate(R.layout.item_assistance_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssistancePointBinding bind(@NonNull View rootView) {
    // On leaving the block by break, id holds the view id that was not found.
    int id;
    missingId: {
      // Lookup order is delete, edit, then name; if several views are absent, only the first of
      // these is reported.
      id = R.id.deleteButton;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      ImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.pointNameTextView;
      TextView pointNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointNameTextView == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root passes all three lookups and then fails
      // the cast with ClassCastException.
      return new ItemAssistancePointBinding((LinearLayout) rootView, deleteButton, editButton,
          pointNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
