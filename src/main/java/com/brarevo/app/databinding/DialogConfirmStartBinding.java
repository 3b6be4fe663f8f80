/*
 * Binds the eight input views of the dialog_confirm_start layout to typed public fields, so
 * callers can read and edit them without looking each one up. Callers either use inflate, which
 * inflates the layout and passes its root to bind, or call bind on a view tree they already hold.
 * bind resolves every required id in a fixed order and builds an instance only when all of them
 * are found, so every public field is non-null afterwards. The first missing id ends in a
 * NullPointerException that names that view.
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
import com.google.android.material.textfield.TextInputLayout;
import com.brarevo.app.R;

/**
 * Instances come only from bind, because the constructor is private; each instance wraps the views
 * of exactly one inflated tree.
 */
@SuppressWarnings("unused")
public final class DialogConfirmStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four fields come in pairs of an edit text and its surrounding TextInputLayout: the
   * Material wrapper shows hint and error text, and the edit text holds the typed value. Each is
   * set once in the constructor.
   */
  @NonNull
  public final TextInputEditText realAttendeesEditText;

  @NonNull
  public final TextInputLayout realAttendeesInputLayout;

  @NonNull
  public final TextInputEditText realMedicalEditText;

  @NonNull
  public final TextInputLayout realMedicalInputLayout;

  @NonNull
  public final TextInputEditText realPoliceEditText;

  @NonNull
  public final TextInputLayout realPoliceInputLayout;

  @NonNull
  public final TextInputEditText realVehiclesEditText;

  @NonNull
  public final TextInputLayout realVehiclesInputLayout;

  /**
   * Stores the arguments as given and does no null checks, because bind calls it only after every
   * lookup has returned a view.
   */
  private DialogConfirmStartBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText realAttendeesEditText,
      @NonNull TextInputLayout realAttendeesInputLayout,
      @NonNull TextInputEditText realMedicalEditText,
      @NonNull TextInputLayout realMedicalInputLayout,
      @NonNull TextInputEditText realPoliceEditText,
      @NonNull TextInputLayout realPoliceInputLayout,
      @NonNull TextInputEditText realVehiclesEditText,
      @NonNull TextInputLayout realVehiclesInputLayout) {
    this.rootView = rootView;
    this.realAttendeesEditText = realAttendeesEditText;
    this.realAttendeesInputLayout = realAttendeesInputLayout;
    this.realMedicalEditText = realMedicalEditText;
    this.realMedicalInputLayout = realMedicalInputLayout;
    this.realPoliceEditText = realPoliceEditText;
    this.realPoliceInputLayout = realPoliceInputLayout;
    this.realVehiclesEditText = realVehiclesEditText;
    this.realVehiclesInputLayout = realVehiclesInputLayout;
  }

  /**
   * Returns the same object that was passed to bind, cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container until it is added to one.
   */
  @NonNull
  public static DialogConfirmStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Callers passing attachToParent true must also pass a non-null parent, because addView is
   * called on it directly.
   */
  @NonNull
  public static DialogConfirmStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching: with false the inflater returns the layout's own root
    // instead of the parent, which the cast in bind needs, while a given parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.dialog_confirm_start, parent, false);
    // Attaching by hand after inflation gives the same tree as letting the inflater attach, but
    // keeps root pointing at the inflated view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all eight ids, but rootView must itself be a LinearLayout,
   * or the cast at the end throws ClassCastException after every lookup has succeeded.
   */
  @NonNull
  public static DialogConfirmStartBinding bind(@NonNull View rootView) {
    // On leaving the block by break, id holds the view id that was not found.
    int id;
    // Lookup order decides which id is reported: when several views are absent, only the first one
    // in this sequence is named.
    missingId: {
      id = R.id.realAttendeesEditText;
      TextInputEditText realAttendeesEditText = ViewBindings.findChildViewById(rootView, id);
      if (realAttendeesEditText == null) {
        break missingId;
      }

      id = R.id.realAttendeesInputLayout;
      TextInputLayout realAttendeesInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (realAttendeesInputLayout == null) {
        break missingId;
      }

      id = R.id.realMedicalEditText;
      TextInputEditText realMedicalEditText = ViewBindings.findChildViewById(rootView, id);
      if (realMedicalEditText == null) {
        break missingId;
      }

      id = R.id.realMedicalInputLayout;
      TextInputLayout realMedicalInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (realMedicalInputLayout == null) {
        break missingId;
      }

      id = R.id.realPoliceEditText;
      TextInputEditText realPoliceEditText = ViewBindings.findChildViewById(rootView, id);
      if (realPoliceEditText == null) {
        break missingId;
      }

      id = R.id.realPoliceInputLayout;
      TextInputLayout realPoliceInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (realPoliceInputLayout == null) {
        break missingId;
      }

      id = R.id.realVehiclesEditText;
      TextInputEditText realVehiclesEditText = ViewBindings.findChildViewById(rootView, id);
      if (realVehiclesEditText == null) {
        break missingId;
      }

      id = R.id.realVehiclesInputLayout;
      TextInputLayout realVehiclesInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (realVehiclesInputLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views, which is what lets every public field
      // be declared @NonNull.
      return new DialogConfirmStartBinding((LinearLayout) rootView, realAttendeesEditText,
          realAttendeesInputLayout, realMedicalEditText, realMedicalInputLayout,
          realPoliceEditText, realPoliceInputLayout, realVehiclesEditText,
          realVehiclesInputLayout);
    }
    // Turns the numeric id into its full resource name. For example, if only
    // realMedicalInputLayout is absent, the first three lookups succeed, the fourth breaks, and
    // the message ends with a name of the form package:id/realMedicalInputLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
