/*
 * Binds the update attendees dialog layout, a LinearLayout root, to its count input and its title
 * text. inflate builds the view tree and hands its root to bind. bind looks up both views in order
 * and builds the binding only if both exist; otherwise it throws a NullPointerException naming the
 * first missing id.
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

import com.google.android.material.textfield.TextInputEditText;
import com.brarevo.app.R;

@SuppressWarnings("unused")
public final class DialogUpdateAttendeesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A TextInputEditText holding raw text; any parsing of the typed count into a number is done by
   * the caller, not here.
   */
  @NonNull
  public final TextInputEditText attendeesCountEditText;

  /**
   * Held as a field so that callers can change the title text.
   */
  @NonNull
  public final TextView updateAttendeesTitle;

  private DialogUpdateAttendeesBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText attendeesCountEditText,
      @NonNull TextView updateAttendeesTitle) {
    this.rootView = rootView;
    this.attendeesCountEditText = attendeesCountEditText;
    this.updateAttendeesTitle = updateAttendeesTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateAttendeesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and unattached; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateAttendeesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the LinearLayout itself, which bind casts; passing
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_update_attendees, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateAttendeesBinding bind(@NonNull View rootView) {
    // On leaving the block by break, id holds the view id that was not found.
    int id;
    missingId: {
      id = R.id.attendeesCountEditText;
      TextInputEditText attendeesCountEditText = ViewBindings.findChildViewById(rootView, id);
      if (attendeesCountEditText == null) {
        break missingId;
      }

      id = R.id.updateAttendeesTitle;
      TextView updateAttendeesTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateAttendeesTitle == null) {
        break missingId;
      }

      return new DialogUpdateAttendeesBinding((LinearLayout) rootView, attendeesCountEditText,
          updateAttendeesTitle);
    }
    // If the edit text is absent, the title is never looked up, so the message names
    // attendeesCountEditText even when both views are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
