/*
 * Holds typed references to the two buttons and the list of the assistance points dialog layout.
 * inflate creates the tree from R.layout.dialog_assistance_points_list, optionally adds it to
 * parent, and hands its root to bind. bind finds each view by id and returns a complete binding,
 * or throws naming the first id it could not find.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevo.app.R;

public final class DialogAssistancePointsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addNewPointButton;

  /**
   * Only the RecyclerView itself is bound here; no adapter or layout manager is set on it in this
   * class.
   */
  @NonNull
  public final RecyclerView assistancePointsRecyclerView;

  @NonNull
  public final Button viewAllOnMapButton;

  private DialogAssistancePointsListBinding(@NonNull LinearLayout rootView,
      @NonNull Button addNewPointButton, @NonNull RecyclerView assistancePointsRecyclerView,
      @NonNull Button viewAllOnMapButton) {
    this.rootView = rootView;
    this.addNewPointButton = addNewPointButton;
    this.assistancePointsRecyclerView = assistancePointsRecyclerView;
    this.viewAllOnMapButton = viewAllOnMapButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAssistancePointsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAssistancePointsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning parent, so bind always receives the layout's own
    // LinearLayout root; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_assistance_points_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAssistancePointsListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups run addNewPointButton, assistancePointsRecyclerView, viewAllOnMapButton; the first
    // null result breaks out with id still set to that view's id.
    missingId: {
      id = R.id.addNewPointButton;
      Button addNewPointButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewPointButton == null) {
        break missingId;
      }

      id = R.id.assistancePointsRecyclerView;
      RecyclerView assistancePointsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (assistancePointsRecyclerView == null) {
        break missingId;
      }

      id = R.id.viewAllOnMapButton;
      Button viewAllOnMapButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAllOnMapButton == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout means the layout root must be a LinearLayout or a
      // subclass, or this line throws ClassCastException.
      return new DialogAssistancePointsListBinding((LinearLayout) rootView, addNewPointButton,
          assistancePointsRecyclerView, viewAllOnMapButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
