/*
 * Binds the create-alert dialog layout to typed public fields. Its root is a ScrollView, and the
 * layout holds a type spinner, four general text fields, two LinearLayout containers and two
 * further text fields. inflate builds the view tree and passes its root to bind. bind looks up all
 * nine ids in a fixed order and constructs the binding only when each is present; otherwise it
 * throws a NullPointerException naming the first missing id. Both containers are required ids, so
 * the layout must declare both of them.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.brarevo.app.R;

/**
 * Instances come only from bind, because the constructor is private; each one wraps exactly one
 * inflated tree.
 */
@SuppressWarnings("unused")
public final class DialogCreateAlertBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText alertDetailsEditText;

  @NonNull
  public final TextInputEditText alertDniEditText;

  @NonNull
  public final TextInputEditText alertNameEditText;

  @NonNull
  public final TextInputEditText alertPhoneEditText;

  @NonNull
  public final Spinner alertTypeSpinner;

  /**
   * The two containers are plain LinearLayouts kept as fields, so callers can act on a whole group
   * of inputs at once, for instance by changing its visibility.
   */
  @NonNull
  public final LinearLayout generalAlertFields;

  @NonNull
  public final LinearLayout policeAlertFields;

  @NonNull
  public final TextInputEditText policeAreaEditText;

  @NonNull
  public final TextInputEditText policeResourcesEditText;

  /**
   * Stores each argument unchanged; nulls are not checked here because bind never passes one.
   */
  private DialogCreateAlertBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText alertDetailsEditText, @NonNull TextInputEditText alertDniEditText,
      @NonNull TextInputEditText alertNameEditText,
      @NonNull TextInputEditText alertPhoneEditText, @NonNull Spinner alertTypeSpinner,
      @NonNull LinearLayout generalAlertFields, @NonNull LinearLayout policeAlertFields,
      @NonNull TextInputEditText policeAreaEditText,
      @NonNull TextInputEditText policeResourcesEditText) {
    this.rootView = rootView;
    this.alertDetailsEditText = alertDetailsEditText;
    this.alertDniEditText = alertDniEditText;
    this.alertNameEditText = alertNameEditText;
    this.alertPhoneEditText = alertPhoneEditText;
    this.alertTypeSpinner = alertTypeSpinner;
    this.generalAlertFields = generalAlertFields;
    this.policeAlertFields = policeAlertFields;
    this.policeAreaEditText = policeAreaEditText;
    this.policeResourcesEditText = policeResourcesEditText;
  }

  /**
   * Returns the ScrollView that was bound, so the whole form scrolls as one unit wherever the root
   * is placed.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params at inflation; a container it is later added to
   * supplies them.
   */
  @NonNull
  public static DialogCreateAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the parent must be non-null, since addView is called on it
   * directly.
   */
  @NonNull
  public static DialogCreateAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so that the inflater returns the ScrollView itself
    // rather than the parent; bind requires the ScrollView for its cast.
    View root = inflater.inflate(R.layout.dialog_create_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView that holds all nine ids; a root of another type passes every
   * lookup and then fails the cast with ClassCastException.
   */
  @NonNull
  public static DialogCreateAlertBinding bind(@NonNull View rootView) {
    // On leaving the block by break, id holds the view id that was not found.
    int id;
    missingId: {
      id = R.id.alertDetailsEditText;
      TextInputEditText alertDetailsEditText = ViewBindings.findChildViewById(rootView, id);
      if (alertDetailsEditText == null) {
        break missingId;
      }

      id = R.id.alertDniEditText;
      TextInputEditText alertDniEditText = ViewBindings.findChildViewById(rootView, id);
      if (alertDniEditText == null) {
        break missingId;
      }

      id = R.id.alertNameEditText;
      TextInputEditText alertNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (alertNameEditText == null) {
        break missingId;
      }

      id = R.id.alertPhoneEditText;
      TextInputEditText alertPhoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (alertPhoneEditText == null) {
        break missingId;
      }

      // The spinner is looked up like the text fields; the binding sets no entries or listener on
      // it, so both are left to the caller.
      id = R.id.alertTypeSpinner;
      Spinner alertTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (alertTypeSpinner == null) {
        break missingId;
      }

      id = R.id.generalAlertFields;
      LinearLayout generalAlertFields = ViewBindings.findChildViewById(rootView, id);
      if (generalAlertFields == null) {
        break missingId;
      }

      id = R.id.policeAlertFields;
      LinearLayout policeAlertFields = ViewBindings.findChildViewById(rootView, id);
      if (policeAlertFields == null) {
        break missingId;
      }

      id = R.id.policeAreaEditText;
      TextInputEditText policeAreaEditText = ViewBindings.findChildViewById(rootView, id);
      if (policeAreaEditText == null) {
        break missingId;
      }

      id = R.id.policeResourcesEditText;
      TextInputEditText policeResourcesEditText = ViewBindings.findChildViewById(rootView, id);
      if (policeResourcesEditText == null) {
        break missingId;
      }

      // Reached only after all nine lookups found a view, which is what allows every public field
      // to be @NonNull.
      return new DialogCreateAlertBinding((ScrollView) rootView, alertDetailsEditText,
          alertDniEditText, alertNameEditText, alertPhoneEditText, alertTypeSpinner,
          generalAlertFields, policeAlertFields, policeAreaEditText, policeResourcesEditText);
    }
    // Converts the id to its resource name for the message. If alertTypeSpinner were the only
    // absent view, four lookups succeed, the fifth breaks, and the message ends with a name like
    // package:id/alertTypeSpinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
