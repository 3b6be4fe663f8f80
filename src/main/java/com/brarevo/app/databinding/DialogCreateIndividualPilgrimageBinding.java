/*
 * Binds the individual pilgrimage dialog layout, whose root is a ScrollView, to fourteen typed
 * public fields. These are the attendees edit text with its layout, and six AutoCompleteTextView
 * inputs, each with its TextInputLayout wrapper. Callers use inflate, which builds the tree and
 * passes its root to bind, or call bind on a tree they already have. bind checks the fourteen ids
 * in declaration order and creates the binding only when all of them resolve, so no public field
 * is null. Otherwise it throws a NullPointerException naming the first id it could not find, and
 * the binding adds no behaviour to the views.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brarevo.app.R;

/**
 * Instances are made only by bind, as the constructor is private; each one wraps a single inflated
 * ScrollView tree.
 */
@SuppressWarnings("unused")
public final class DialogCreateIndividualPilgrimageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The attendees field is a TextInputEditText, unlike the six AutoCompleteTextView inputs, so it
   * takes typed input without a suggestion list.
   */
  @NonNull
  public final TextInputEditText attendeesEditText;

  @NonNull
  public final TextInputLayout attendeesInputLayout;

  /**
   * Each AutoCompleteTextView has a matching TextInputLayout. The binding sets no adapters and
   * links none of these fields to each other, so completion lists and any dependency between
   * inputs are left to the caller.
   */
  @NonNull
  public final AutoCompleteTextView countryAutoComplete;

  @NonNull
  public final TextInputLayout countryInputLayout;

  @NonNull
  public final AutoCompleteTextView departmentAutoComplete;

  @NonNull
  public final TextInputLayout departmentInputLayout;

  @NonNull
  public final AutoCompleteTextView localityAutoComplete;

  @NonNull
  public final TextInputLayout localityInputLayout;

  @NonNull
  public final AutoCompleteTextView mobilityAutoComplete;

  @NonNull
  public final TextInputLayout mobilityInputLayout;

  @NonNull
  public final AutoCompleteTextView municipalityAutoComplete;

  @NonNull
  public final TextInputLayout municipalityInputLayout;

  @NonNull
  public final AutoCompleteTextView provinceAutoComplete;

  @NonNull
  public final TextInputLayout provinceInputLayout;

  /**
   * Stores all fourteen views and the root as passed; it performs no checks because bind calls it
   * only with non-null views.
   */
  private DialogCreateIndividualPilgrimageBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText attendeesEditText,
      @NonNull TextInputLayout attendeesInputLayout,
      @NonNull AutoCompleteTextView countryAutoComplete,
      @NonNull TextInputLayout countryInputLayout,
      @NonNull AutoCompleteTextView departmentAutoComplete,
      @NonNull TextInputLayout departmentInputLayout,
      @NonNull AutoCompleteTextView localityAutoComplete,
      @NonNull TextInputLayout localityInputLayout,
      @NonNull AutoCompleteTextView mobilityAutoComplete,
      @NonNull TextInputLayout mobilityInputLayout,
      @NonNull AutoCompleteTextView municipalityAutoComplete,
      @NonNull TextInputLayout municipalityInputLayout,
      @NonNull AutoCompleteTextView provinceAutoComplete,
      @NonNull TextInputLayout provinceInputLayout) {
    this.rootView = rootView;
    this.attendeesEditText = attendeesEditText;
    this.attendeesInputLayout = attendeesInputLayout;
    this.countryAutoComplete = countryAutoComplete;
    this.countryInputLayout = countryInputLayout;
    this.departmentAutoComplete = departmentAutoComplete;
    this.departmentInputLayout = departmentInputLayout;
    this.localityAutoComplete = localityAutoComplete;
    this.localityInputLayout = localityInputLayout;
    this.mobilityAutoComplete = mobilityAutoComplete;
    this.mobilityInputLayout = mobilityInputLayout;
    this.municipalityAutoComplete = municipalityAutoComplete;
    this.municipalityInputLayout = municipalityInputLayout;
    this.provinceAutoComplete = provinceAutoComplete;
    this.provinceInputLayout = provinceInputLayout;
  }

  /**
   * Returns the ScrollView root, the single view a caller places in a dialog or other container.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is created without parent layout params and is not
   * attached anywhere.
   */
  @NonNull
  public static DialogCreateIndividualPilgrimageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, the parent must be non-null, because addView is invoked on it.
   */
  @NonNull
  public static DialogCreateIndividualPilgrimageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the ScrollView itself instead of the parent, which the
    // cast in bind relies on; a given parent still shapes its layout params.
    View root = inflater.inflate(R.layout.dialog_create_individual_pilgrimage, parent, false);
    // Attaching by hand after inflation yields the same tree as letting the inflater attach, while
    // root keeps pointing at the ScrollView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView whose tree holds all fourteen ids; a root of another type clears
   * every lookup and then throws ClassCastException at the cast.
   */
  @NonNull
  public static DialogCreateIndividualPilgrimageBinding bind(@NonNull View rootView) {
    // On leaving the block by break, id holds the view id that was not found.
    int id;
    missingId: {
      // Ids are checked in declaration order, attendees first and province last; if several are
      // missing, only the first absent one is reported.
      id = R.id.attendeesEditText;
      TextInputEditText attendeesEditText = ViewBindings.findChildViewById(rootView, id);
      if (attendeesEditText == null) {
        break missingId;
      }

      id = R.id.attendeesInputLayout;
      TextInputLayout attendeesInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (attendeesInputLayout == null) {
        break missingId;
      }

      // Each input is looked up before its wrapper layout, so if both are absent, the
      // AutoCompleteTextView id is the one named.
      id = R.id.countryAutoComplete;
      AutoCompleteTextView countryAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (countryAutoComplete == null) {
        break missingId;
      }

      id = R.id.countryInputLayout;
      TextInputLayout countryInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryInputLayout == null) {
        break missingId;
      }

      id = R.id.departmentAutoComplete;
      AutoCompleteTextView departmentAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (departmentAutoComplete == null) {
        break missingId;
      }

      id = R.id.departmentInputLayout;
      TextInputLayout departmentInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (departmentInputLayout == null) {
        break missingId;
      }

      id = R.id.localityAutoComplete;
      AutoCompleteTextView localityAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (localityAutoComplete == null) {
        break missingId;
      }

      id = R.id.localityInputLayout;
      TextInputLayout localityInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (localityInputLayout == null) {
        break missingId;
      }

      id = R.id.mobilityAutoComplete;
      AutoCompleteTextView mobilityAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (mobilityAutoComplete == null) {
        break missingId;
      }

      id = R.id.mobilityInputLayout;
      TextInputLayout mobilityInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (mobilityInputLayout == null) {
        break missingId;
      }

      id = R.id.municipalityAutoComplete;
      AutoCompleteTextView municipalityAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (municipalityAutoComplete == null) {
        break missingId;
      }

      id = R.id.municipalityInputLayout;
      TextInputLayout municipalityInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (municipalityInputLayout == null) {
        break missingId;
      }

      id = R.id.provinceAutoComplete;
      AutoCompleteTextView provinceAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (provinceAutoComplete == null) {
        break missingId;
      }

      id = R.id.provinceInputLayout;
      TextInputLayout provinceInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (provinceInputLayout == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned views, which is why every public field can
      // be @NonNull.
      return new DialogCreateIndividualPilgrimageBinding((ScrollView) rootView, attendeesEditText,
          attendeesInputLayout, countryAutoComplete, countryInputLayout, departmentAutoComplete,
          departmentInputLayout, localityAutoComplete, localityInputLayout, mobilityAutoComplete,
          mobilityInputLayout, municipalityAutoComplete, municipalityInputLayout,
          provinceAutoComplete, provinceInputLayout);
    }
    // Resolves the id to its full resource name for the message. If only mobilityInputLayout were
    // absent, the first nine lookups pass, the tenth breaks, and the message ends with a name like
    // package:id/mobilityInputLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
