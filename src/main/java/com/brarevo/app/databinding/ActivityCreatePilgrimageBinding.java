/*
 * Gives typed, non-null access to the 46 id-bearing views of the activity_create_pilgrimage
 * layout, plus its ScrollView root. Either inflate overload builds the view tree and passes its
 * root to bind. bind looks up every id under that root, stops at the first lookup that returns
 * null and throws, and otherwise calls the private constructor. A binding therefore exists only
 * when every field holds a view. The instance keeps no other state: it holds the references, and
 * callers read and drive the views through the public final fields.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brarevo.app.R;

public final class ActivityCreatePilgrimageBinding implements ViewBinding {
  /**
   * getRoot returns this field. Its type is ScrollView because bind casts the given root to that
   * class, so the layout's outermost element must be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each of the 11 TextInputEditText fields has a TextInputLayout field with the same prefix. The
   * binding keeps both, so a caller can read text from the inner field and use the wrapping layout
   * for hints or error display.
   */
  @NonNull
  public final TextInputEditText accommodationEditText;

  @NonNull
  public final TextInputLayout accommodationInputLayout;

  @NonNull
  public final TextInputEditText arrivalDateEditText;

  @NonNull
  public final TextInputLayout arrivalDateInputLayout;

  @NonNull
  public final TextInputEditText arrivalTimeEditText;

  @NonNull
  public final TextInputLayout arrivalTimeInputLayout;

  @NonNull
  public final TextInputEditText attendeesEditText;

  @NonNull
  public final TextInputLayout attendeesInputLayout;

  /**
   * The six AutoCompleteTextView fields (country, department, locality, mobility, municipality,
   * province) are also paired with same-prefixed TextInputLayout fields. This class attaches no
   * adapter or listener to them; suggestions must be supplied by whoever holds the binding.
   */
  @NonNull
  public final AutoCompleteTextView countryAutoComplete;

  @NonNull
  public final TextInputLayout countryInputLayout;

  @NonNull
  public final TextInputEditText dateEditText;

  @NonNull
  public final TextInputLayout dateInputLayout;

  @NonNull
  public final AutoCompleteTextView departmentAutoComplete;

  @NonNull
  public final TextInputLayout departmentInputLayout;

  /**
   * The three LinearLayout fields (endDatesLayout, startDatesLayout, supportLayout) are kept only
   * as container references. Nothing here changes their children or visibility.
   */
  @NonNull
  public final LinearLayout endDatesLayout;

  @NonNull
  public final TextView endPointLabel;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final AutoCompleteTextView localityAutoComplete;

  @NonNull
  public final TextInputLayout localityInputLayout;

  @NonNull
  public final TextInputEditText medicalSupportEditText;

  @NonNull
  public final TextInputLayout medicalSupportInputLayout;

  @NonNull
  public final TextView meetingPointLabel;

  @NonNull
  public final AutoCompleteTextView mobilityAutoComplete;

  @NonNull
  public final TextInputLayout mobilityInputLayout;

  @NonNull
  public final AutoCompleteTextView municipalityAutoComplete;

  @NonNull
  public final TextInputLayout municipalityInputLayout;

  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final TextView originLabel;

  @NonNull
  public final TextInputEditText policeDetailsEditText;

  @NonNull
  public final TextInputLayout policeDetailsInputLayout;

  @NonNull
  public final TextInputEditText policeSupportEditText;

  @NonNull
  public final TextInputLayout policeSupportInputLayout;

  @NonNull
  public final AutoCompleteTextView provinceAutoComplete;

  @NonNull
  public final TextInputLayout provinceInputLayout;

  /**
   * The three MaterialButton fields get no click listeners here, so each button does nothing until
   * the caller attaches one.
   */
  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialButton selectEndLocationButton;

  @NonNull
  public final MaterialButton selectStartLocationButton;

  /**
   * The two selected-location TextViews, like the four label TextViews, are only referenced here.
   * Any text they show is set by code outside this class.
   */
  @NonNull
  public final TextView selectedEndLocationTextView;

  @NonNull
  public final TextView selectedStartLocationTextView;

  @NonNull
  public final LinearLayout startDatesLayout;

  @NonNull
  public final LinearLayout supportLayout;

  @NonNull
  public final TextInputEditText timeEditText;

  @NonNull
  public final TextInputLayout timeInputLayout;

  @NonNull
  public final TextInputEditText vehicleSupportEditText;

  @NonNull
  public final TextInputLayout vehicleSupportInputLayout;

  /**
   * The constructor is private, so bind is the only way to make an instance. bind calls it only
   * after all 46 lookups have returned non-null, so every field is non-null for the binding's
   * lifetime, and final fields keep it that way.
   */
  private ActivityCreatePilgrimageBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText accommodationEditText,
      @NonNull TextInputLayout accommodationInputLayout,
      @NonNull TextInputEditText arrivalDateEditText,
      @NonNull TextInputLayout arrivalDateInputLayout,
      @NonNull TextInputEditText arrivalTimeEditText,
      @NonNull TextInputLayout arrivalTimeInputLayout,
      @NonNull TextInputEditText attendeesEditText,
      @NonNull TextInputLayout attendeesInputLayout,
      @NonNull AutoCompleteTextView countryAutoComplete,
      @NonNull TextInputLayout countryInputLayout,
      @NonNull TextInputEditText dateEditText, @NonNull TextInputLayout dateInputLayout,
      @NonNull AutoCompleteTextView departmentAutoComplete,
      @NonNull TextInputLayout departmentInputLayout, @NonNull LinearLayout endDatesLayout,
      @NonNull TextView endPointLabel, @NonNull TextView headerTitle,
      @NonNull AutoCompleteTextView localityAutoComplete,
      @NonNull TextInputLayout localityInputLayout,
      @NonNull TextInputEditText medicalSupportEditText,
      @NonNull TextInputLayout medicalSupportInputLayout, @NonNull TextView meetingPointLabel,
      @NonNull AutoCompleteTextView mobilityAutoComplete,
      @NonNull TextInputLayout mobilityInputLayout,
      @NonNull AutoCompleteTextView municipalityAutoComplete,
      @NonNull TextInputLayout municipalityInputLayout, @NonNull TextInputEditText nameEditText,
      @NonNull TextInputLayout nameInputLayout, @NonNull TextView originLabel,
      @NonNull TextInputEditText policeDetailsEditText,
      @NonNull TextInputLayout policeDetailsInputLayout,
      @NonNull TextInputEditText policeSupportEditText,
      @NonNull TextInputLayout policeSupportInputLayout,
      @NonNull AutoCompleteTextView provinceAutoComplete,
      @NonNull TextInputLayout provinceInputLayout, @NonNull MaterialButton saveButton,
      @NonNull MaterialButton selectEndLocationButton,
      @NonNull MaterialButton selectStartLocationButton,
      @NonNull TextView selectedEndLocationTextView,
      @NonNull TextView selectedStartLocationTextView, @NonNull LinearLayout startDatesLayout,
      @NonNull LinearLayout supportLayout, @NonNull TextInputEditText timeEditText,
      @NonNull TextInputLayout timeInputLayout,
      @NonNull TextInputEditText vehicleSupportEditText,
      @NonNull TextInputLayout vehicleSupportInputLayout) {
    this.rootView = rootView;
    this.accommodationEditText = accommodationEditText;
    this.accommodationInputLayout = accommodationInputLayout;
    this.arrivalDateEditText = arrivalDateEditText;
    this.arrivalDateInputLayout = arrivalDateInputLayout;
    this.arrivalTimeEditText = arrivalTimeEditText;
    this.arrivalTimeInputLayout = arrivalTimeInputLayout;
    this.attendeesEditText = attendeesEditText;
    this.attendeesInputLayout = attendeesInputLayout;
    this.countryAutoComplete = countryAutoComplete;
    this.countryInputLayout = countryInputLayout;
    this.dateEditText = dateEditText;
    this.dateInputLayout = dateInputLayout;
    this.departmentAutoComplete = departmentAutoComplete;
    this.departmentInputLayout = departmentInputLayout;
    this.endDatesLayout = endDatesLayout;
    this.endPointLabel = endPointLabel;
    this.headerTitle = headerTitle;
    this.localityAutoComplete = localityAutoComplete;
    this.localityInputLayout = localityInputLayout;
    this.medicalSupportEditText = medicalSupportEditText;
    this.medicalSupportInputLayout = medicalSupportInputLayout;
    this.meetingPointLabel = meetingPointLabel;
    this.mobilityAutoComplete = mobilityAutoComplete;
    this.mobilityInputLayout = mobilityInputLayout;
    this.municipalityAutoComplete = municipalityAutoComplete;
    this.municipalityInputLayout = municipalityInputLayout;
    this.nameEditText = nameEditText;
    this.nameInputLayout = nameInputLayout;
    this.originLabel = originLabel;
    this.policeDetailsEditText = policeDetailsEditText;
    this.policeDetailsInputLayout = policeDetailsInputLayout;
    this.policeSupportEditText = policeSupportEditText;
    this.policeSupportInputLayout = policeSupportInputLayout;
    this.provinceAutoComplete = provinceAutoComplete;
    this.provinceInputLayout = provinceInputLayout;
    this.saveButton = saveButton;
    this.selectEndLocationButton = selectEndLocationButton;
    this.selectStartLocationButton = selectStartLocationButton;
    this.selectedEndLocationTextView = selectedEndLocationTextView;
    this.selectedStartLocationTextView = selectedStartLocationTextView;
    this.startDatesLayout = startDatesLayout;
    this.supportLayout = supportLayout;
    this.timeEditText = timeEditText;
    this.timeInputLayout = timeInputLayout;
    this.vehicleSupportEditText = vehicleSupportEditText;
    this.vehicleSupportInputLayout = vehicleSupportInputLayout;
  }

  /**
   * Returns the same ScrollView that was passed to bind. Narrowing the ViewBinding return type to
   * ScrollView saves callers a cast when they need scroll-specific calls.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false. The layout's root layout attributes are then not resolved
   * against any container, and nothing is attached; the caller must place the returned root
   * itself.
   */
  @NonNull
  public static ActivityCreatePilgrimageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreatePilgrimageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because LayoutInflater would otherwise return parent
    // instead of the layout's root. That would break the ScrollView cast in bind. parent still
    // supplies layout parameters, and attaching is done by hand just below.
    View root = inflater.inflate(R.layout.activity_create_pilgrimage, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws for a missing view, a root attached above stays in parent, because nothing
    // removes it on failure.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds all 46 ids, not only one produced by inflate. The argument
   * itself must be a ScrollView, or the cast in the final return throws ClassCastException after
   * all lookups have succeeded.
   */
  @NonNull
  public static ActivityCreatePilgrimageBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first one missing is reported by its resource name.
    int id;
    // The labeled block turns each failed lookup into a jump past the return. id is declared
    // outside the block so that the code after it still knows which lookup failed.
    missingId: {
      // findChildViewById searches the views under rootView for this id and returns null when none
      // matches. Its generic result is cast to the variable's type, so a view with this id but of
      // another class fails here with ClassCastException rather than with the missing-view
      // message.
      id = R.id.accommodationEditText;
      TextInputEditText accommodationEditText = ViewBindings.findChildViewById(rootView, id);
      if (accommodationEditText == null) {
        break missingId;
      }

      id = R.id.accommodationInputLayout;
      TextInputLayout accommodationInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (accommodationInputLayout == null) {
        break missingId;
      }

      id = R.id.arrivalDateEditText;
      TextInputEditText arrivalDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (arrivalDateEditText == null) {
        break missingId;
      }

      id = R.id.arrivalDateInputLayout;
      TextInputLayout arrivalDateInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (arrivalDateInputLayout == null) {
        break missingId;
      }

      id = R.id.arrivalTimeEditText;
      TextInputEditText arrivalTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTimeEditText == null) {
        break missingId;
      }

      id = R.id.arrivalTimeInputLayout;
      TextInputLayout arrivalTimeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTimeInputLayout == null) {
        break missingId;
      }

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

      // Lookups run in ASCII order of id name, which need not match the order of views in the
      // layout. The error therefore names the missing id that sorts first. For example, if
      // countryAutoComplete and nameEditText are both absent, only countryAutoComplete is
      // reported.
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

      id = R.id.dateEditText;
      TextInputEditText dateEditText = ViewBindings.findChildViewById(rootView, id);
      if (dateEditText == null) {
        break missingId;
      }

      id = R.id.dateInputLayout;
      TextInputLayout dateInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateInputLayout == null) {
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

      id = R.id.endDatesLayout;
      LinearLayout endDatesLayout = ViewBindings.findChildViewById(rootView, id);
      if (endDatesLayout == null) {
        break missingId;
      }

      id = R.id.endPointLabel;
      TextView endPointLabel = ViewBindings.findChildViewById(rootView, id);
      if (endPointLabel == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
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

      id = R.id.medicalSupportEditText;
      TextInputEditText medicalSupportEditText = ViewBindings.findChildViewById(rootView, id);
      if (medicalSupportEditText == null) {
        break missingId;
      }

      id = R.id.medicalSupportInputLayout;
      TextInputLayout medicalSupportInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (medicalSupportInputLayout == null) {
        break missingId;
      }

      // meetingPointLabel is checked after medicalSupportInputLayout because "med" sorts before
      // "mee". Swapping these blocks changes only which missing view gets reported, not the result
      // when all views exist.
      id = R.id.meetingPointLabel;
      TextView meetingPointLabel = ViewBindings.findChildViewById(rootView, id);
      if (meetingPointLabel == null) {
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

      id = R.id.nameEditText;
      TextInputEditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.nameInputLayout;
      TextInputLayout nameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.originLabel;
      TextView originLabel = ViewBindings.findChildViewById(rootView, id);
      if (originLabel == null) {
        break missingId;
      }

      id = R.id.policeDetailsEditText;
      TextInputEditText policeDetailsEditText = ViewBindings.findChildViewById(rootView, id);
      if (policeDetailsEditText == null) {
        break missingId;
      }

      id = R.id.policeDetailsInputLayout;
      TextInputLayout policeDetailsInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (policeDetailsInputLayout == null) {
        break missingId;
      }

      id = R.id.policeSupportEditText;
      TextInputEditText policeSupportEditText = ViewBindings.findChildViewById(rootView, id);
      if (policeSupportEditText == null) {
        break missingId;
      }

      id = R.id.policeSupportInputLayout;
      TextInputLayout policeSupportInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (policeSupportInputLayout == null) {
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

      // Example: if saveButton and timeEditText are both absent, the block exits here. The later
      // lookups, including timeEditText, never run, so the message names saveButton alone.
      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // selectEndLocationButton is checked before selectedEndLocationTextView because uppercase E
      // sorts before lowercase e in ASCII.
      id = R.id.selectEndLocationButton;
      MaterialButton selectEndLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (selectEndLocationButton == null) {
        break missingId;
      }

      id = R.id.selectStartLocationButton;
      MaterialButton selectStartLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (selectStartLocationButton == null) {
        break missingId;
      }

      id = R.id.selectedEndLocationTextView;
      TextView selectedEndLocationTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedEndLocationTextView == null) {
        break missingId;
      }

      id = R.id.selectedStartLocationTextView;
      TextView selectedStartLocationTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedStartLocationTextView == null) {
        break missingId;
      }

      id = R.id.startDatesLayout;
      LinearLayout startDatesLayout = ViewBindings.findChildViewById(rootView, id);
      if (startDatesLayout == null) {
        break missingId;
      }

      id = R.id.supportLayout;
      LinearLayout supportLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportLayout == null) {
        break missingId;
      }

      id = R.id.timeEditText;
      TextInputEditText timeEditText = ViewBindings.findChildViewById(rootView, id);
      if (timeEditText == null) {
        break missingId;
      }

      id = R.id.timeInputLayout;
      TextInputLayout timeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeInputLayout == null) {
        break missingId;
      }

      id = R.id.vehicleSupportEditText;
      TextInputEditText vehicleSupportEditText = ViewBindings.findChildViewById(rootView, id);
      if (vehicleSupportEditText == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all 46 views were found.
      id = R.id.vehicleSupportInputLayout;
      TextInputLayout vehicleSupportInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (vehicleSupportInputLayout == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly. Many neighbouring
      // parameters share a type, such as the TextInputLayout runs, so swapping two of them would
      // still compile but store the wrong view in each field.
      return new ActivityCreatePilgrimageBinding((ScrollView) rootView, accommodationEditText,
          accommodationInputLayout, arrivalDateEditText, arrivalDateInputLayout,
          arrivalTimeEditText, arrivalTimeInputLayout, attendeesEditText, attendeesInputLayout,
          countryAutoComplete, countryInputLayout, dateEditText, dateInputLayout,
          departmentAutoComplete, departmentInputLayout, endDatesLayout, endPointLabel, headerTitle,
          localityAutoComplete, localityInputLayout, medicalSupportEditText, medicalSupportInputLayout, meetingPointLabel,
          mobilityAutoComplete, mobilityInputLayout, municipalityAutoComplete, municipalityInputLayout,
          nameEditText, nameInputLayout, originLabel, policeDetailsEditText,
          policeDetailsInputLayout, policeSupportEditText, policeSupportInputLayout,
          provinceAutoComplete, provinceInputLayout, saveButton, selectEndLocationButton, selectStartLocationButton,
          selectedEndLocationTextView, selectedStartLocationTextView, startDatesLayout, supportLayout, timeEditText,
          timeInputLayout, vehicleSupportEditText, vehicleSupportInputLayout);
    }
    // This runs only after a break. getResourceName turns the failing int id into its
    // package:type/entry name, so the crash message is readable without looking up numbers.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so the @NonNull return holds and
    // no caller can receive a binding with a missing field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
