/*
 * Binds the views of the activity_pilgrimage_detail layout (six TextViews, four
 * ExtendedFloatingActionButtons and a Toolbar under a CoordinatorLayout root) to typed fields.
 * inflate builds the tree and hands its root to bind. bind finds each id in turn and either
 * constructs the binding or throws a NullPointerException naming the first id it could not find.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.brarevo.app.R;

/**
 * The private constructor leaves bind as the only way to obtain an instance, so every field refers
 * to a view found under this root.
 */
public final class ActivityPilgrimageDetailBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout because bind casts the passed root to it; a root of another class
   * fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView detailAddressTextView;

  @NonNull
  public final TextView detailDateTextView;

  @NonNull
  public final TextView detailLeaderTextView;

  @NonNull
  public final TextView detailNameTextView;

  @NonNull
  public final TextView detailTimeTextView;

  @NonNull
  public final TextView detailTravelDaysTextView;

  /**
   * The four buttons share one type, so their order in the constructor call must match the
   * parameter order, or a button reference lands in the wrong field without any compile error.
   */
  @NonNull
  public final ExtendedFloatingActionButton joinAsPoliceButton;

  @NonNull
  public final ExtendedFloatingActionButton joinButton;

  @NonNull
  public final ExtendedFloatingActionButton managePilgrimageButton;

  @NonNull
  public final ExtendedFloatingActionButton requestCoordinatorButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Plain assignments with no checks; bind has already rejected every null lookup before calling.
   */
  private ActivityPilgrimageDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView detailAddressTextView, @NonNull TextView detailDateTextView,
      @NonNull TextView detailLeaderTextView, @NonNull TextView detailNameTextView,
      @NonNull TextView detailTimeTextView, @NonNull TextView detailTravelDaysTextView,
      @NonNull ExtendedFloatingActionButton joinAsPoliceButton,
      @NonNull ExtendedFloatingActionButton joinButton,
      @NonNull ExtendedFloatingActionButton managePilgrimageButton,
      @NonNull ExtendedFloatingActionButton requestCoordinatorButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.detailAddressTextView = detailAddressTextView;
    this.detailDateTextView = detailDateTextView;
    this.detailLeaderTextView = detailLeaderTextView;
    this.detailNameTextView = detailNameTextView;
    this.detailTimeTextView = detailTimeTextView;
    this.detailTravelDaysTextView = detailTravelDaysTextView;
    this.joinAsPoliceButton = joinAsPoliceButton;
    this.joinButton = joinButton;
    this.managePilgrimageButton = managePilgrimageButton;
    this.requestCoordinatorButton = requestCoordinatorButton;
    this.toolbar = toolbar;
  }

  /**
   * Returns the CoordinatorLayout directly through a covariant override of the ViewBinding method.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPilgrimageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since parent.addView is called on it.
   */
  @NonNull
  public static ActivityPilgrimageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, not parent, which is what
    // bind must cast and search.
    View root = inflater.inflate(R.layout.activity_pilgrimage_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPilgrimageDetailBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw, with id left on the first identifier
    // not found.
    missingId: {
      id = R.id.detailAddressTextView;
      TextView detailAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailAddressTextView == null) {
        break missingId;
      }

      id = R.id.detailDateTextView;
      TextView detailDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailDateTextView == null) {
        break missingId;
      }

      id = R.id.detailLeaderTextView;
      TextView detailLeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailLeaderTextView == null) {
        break missingId;
      }

      id = R.id.detailNameTextView;
      TextView detailNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailNameTextView == null) {
        break missingId;
      }

      id = R.id.detailTimeTextView;
      TextView detailTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailTimeTextView == null) {
        break missingId;
      }

      id = R.id.detailTravelDaysTextView;
      TextView detailTravelDaysTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailTravelDaysTextView == null) {
        break missingId;
      }

      id = R.id.joinAsPoliceButton;
      ExtendedFloatingActionButton joinAsPoliceButton = ViewBindings.findChildViewById(rootView, id);
      if (joinAsPoliceButton == null) {
        break missingId;
      }

      id = R.id.joinButton;
      ExtendedFloatingActionButton joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.managePilgrimageButton;
      ExtendedFloatingActionButton managePilgrimageButton = ViewBindings.findChildViewById(rootView, id);
      if (managePilgrimageButton == null) {
        break missingId;
      }

      id = R.id.requestCoordinatorButton;
      ExtendedFloatingActionButton requestCoordinatorButton = ViewBindings.findChildViewById(rootView, id);
      if (requestCoordinatorButton == null) {
        break missingId;
      }

      // The Toolbar is the androidx.appcompat class, so a framework Toolbar under this id fails
      // the assignment's cast.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the root cast happens last.
      return new ActivityPilgrimageDetailBinding((CoordinatorLayout) rootView,
          detailAddressTextView, detailDateTextView, detailLeaderTextView, detailNameTextView,
          detailTimeTextView, detailTravelDaysTextView, joinAsPoliceButton, joinButton,
          managePilgrimageButton, requestCoordinatorButton, toolbar);
    }
    // getResourceName gives the id's package:type/entry form for the message, or throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
