/*
 * Binds the views of the activity_create_profile layout to typed fields so callers can reach them
 * without repeated lookups. A caller gets an instance through inflate, which builds the view tree
 * and passes its root to bind, or calls bind directly on a tree that already exists. bind looks up
 * each required child by its R.id in a fixed order. It then either constructs the binding with all
 * of them or throws naming the first id it could not find. The resulting object holds the root
 * ScrollView plus one final reference per view and keeps no other state.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brarevo.app.R;

/**
 * The constructor is private, so instances come only from bind, and every public field refers to a
 * view that bind found under the same root.
 */
public final class ActivityCreateProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot and typed as ScrollView because bind casts the passed root to that class;
   * a layout whose root is another class fails with ClassCastException at that cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field is final and assigned once in the constructor, and bind refuses to
   * construct the object if any lookup returned null, so the NonNull annotations hold for all 39
   * view fields.
   */
  @NonNull
  public final TextInputEditText addressEditText;

  @NonNull
  public final TextInputLayout addressInputLayout;

  @NonNull
  public final TextInputEditText ageEditText;

  @NonNull
  public final TextInputLayout ageInputLayout;

  /**
   * The role radio buttons are looked up independently of roleRadioGroup; bind only checks that
   * each id exists somewhere under the root, not which parent it sits in.
   */
  @NonNull
  public final RadioButton coordinadorRadioButton;

  @NonNull
  public final AutoCompleteTextView countryAutoComplete;

  @NonNull
  public final TextInputLayout countryInputLayout;

  @NonNull
  public final AutoCompleteTextView departmentAutoComplete;

  @NonNull
  public final TextInputLayout departmentInputLayout;

  @NonNull
  public final TextInputEditText dniEditText;

  @NonNull
  public final TextInputLayout dniInputLayout;

  @NonNull
  public final RadioButton femaleRadioButton;

  @NonNull
  public final TextInputEditText fullNameEditText;

  @NonNull
  public final TextInputLayout fullNameInputLayout;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final RadioGroup genderRadioGroup;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextInputEditText legajoEditText;

  @NonNull
  public final TextInputLayout legajoInputLayout;

  @NonNull
  public final AutoCompleteTextView localityAutoComplete;

  @NonNull
  public final TextInputLayout localityInputLayout;

  @NonNull
  public final RadioButton maleRadioButton;

  /**
   * The assignment from the generic ViewBindings.findChildViewById casts to the declared type, so
   * a view of a different class under the minorsSwitch or professionalSwitch id fails in bind with
   * ClassCastException rather than as a missing id.
   */
  @NonNull
  public final SwitchMaterial minorsSwitch;

  @NonNull
  public final AutoCompleteTextView municipalityAutoComplete;

  @NonNull
  public final TextInputLayout municipalityInputLayout;

  @NonNull
  public final RadioButton peregrinoRadioButton;

  @NonNull
  public final LinearLayout personalIdLayout;

  @NonNull
  public final TextInputEditText phoneEditText;

  @NonNull
  public final TextInputLayout phoneInputLayout;

  @NonNull
  public final RadioButton policiaRadioButton;

  @NonNull
  public final SwitchMaterial professionalSwitch;

  @NonNull
  public final ImageButton profileImageButton;

  @NonNull
  public final MaterialCardView profileImageCard;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AutoCompleteTextView provinceAutoComplete;

  @NonNull
  public final TextInputLayout provinceInputLayout;

  @NonNull
  public final TextView roleLabel;

  @NonNull
  public final RadioGroup roleRadioGroup;

  @NonNull
  public final MaterialButton saveProfileButton;

  /**
   * Parameters arrive in the same order that bind passes them. Several share a type, for example
   * eleven TextInputLayout and six TextInputEditText parameters, so swapping two of the same type
   * would still compile but bind the wrong view to a field.
   */
  private ActivityCreateProfileBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText addressEditText, @NonNull TextInputLayout addressInputLayout,
      @NonNull TextInputEditText ageEditText, @NonNull TextInputLayout ageInputLayout,
      @NonNull RadioButton coordinadorRadioButton,
      @NonNull AutoCompleteTextView countryAutoComplete,
      @NonNull TextInputLayout countryInputLayout,
      @NonNull AutoCompleteTextView departmentAutoComplete,
      @NonNull TextInputLayout departmentInputLayout, @NonNull TextInputEditText dniEditText,
      @NonNull TextInputLayout dniInputLayout, @NonNull RadioButton femaleRadioButton,
      @NonNull TextInputEditText fullNameEditText, @NonNull TextInputLayout fullNameInputLayout,
      @NonNull TextView genderLabel, @NonNull RadioGroup genderRadioGroup,
      @NonNull TextView headerTitle, @NonNull TextInputEditText legajoEditText,
      @NonNull TextInputLayout legajoInputLayout,
      @NonNull AutoCompleteTextView localityAutoComplete,
      @NonNull TextInputLayout localityInputLayout, @NonNull RadioButton maleRadioButton,
      @NonNull SwitchMaterial minorsSwitch,
      @NonNull AutoCompleteTextView municipalityAutoComplete,
      @NonNull TextInputLayout municipalityInputLayout,
      @NonNull RadioButton peregrinoRadioButton, @NonNull LinearLayout personalIdLayout,
      @NonNull TextInputEditText phoneEditText, @NonNull TextInputLayout phoneInputLayout,
      @NonNull RadioButton policiaRadioButton, @NonNull SwitchMaterial professionalSwitch,
      @NonNull ImageButton profileImageButton, @NonNull MaterialCardView profileImageCard,
      @NonNull ProgressBar progressBar, @NonNull AutoCompleteTextView provinceAutoComplete,
      @NonNull TextInputLayout provinceInputLayout, @NonNull TextView roleLabel,
      @NonNull RadioGroup roleRadioGroup, @NonNull MaterialButton saveProfileButton) {
    // Plain assignments with no null checks; the non-null guarantee comes from bind, the only
    // caller.
    this.rootView = rootView;
    this.addressEditText = addressEditText;
    this.addressInputLayout = addressInputLayout;
    this.ageEditText = ageEditText;
    this.ageInputLayout = ageInputLayout;
    this.coordinadorRadioButton = coordinadorRadioButton;
    this.countryAutoComplete = countryAutoComplete;
    this.countryInputLayout = countryInputLayout;
    this.departmentAutoComplete = departmentAutoComplete;
    this.departmentInputLayout = departmentInputLayout;
    this.dniEditText = dniEditText;
    this.dniInputLayout = dniInputLayout;
    this.femaleRadioButton = femaleRadioButton;
    this.fullNameEditText = fullNameEditText;
    this.fullNameInputLayout = fullNameInputLayout;
    this.genderLabel = genderLabel;
    this.genderRadioGroup = genderRadioGroup;
    this.headerTitle = headerTitle;
    this.legajoEditText = legajoEditText;
    this.legajoInputLayout = legajoInputLayout;
    this.localityAutoComplete = localityAutoComplete;
    this.localityInputLayout = localityInputLayout;
    this.maleRadioButton = maleRadioButton;
    this.minorsSwitch = minorsSwitch;
    this.municipalityAutoComplete = municipalityAutoComplete;
    this.municipalityInputLayout = municipalityInputLayout;
    this.peregrinoRadioButton = peregrinoRadioButton;
    this.personalIdLayout = personalIdLayout;
    this.phoneEditText = phoneEditText;
    this.phoneInputLayout = phoneInputLayout;
    this.policiaRadioButton = policiaRadioButton;
    this.professionalSwitch = professionalSwitch;
    this.profileImageButton = profileImageButton;
    this.profileImageCard = profileImageCard;
    this.progressBar = progressBar;
    this.provinceAutoComplete = provinceAutoComplete;
    this.provinceInputLayout = provinceInputLayout;
    this.roleLabel = roleLabel;
    this.roleRadioGroup = roleRadioGroup;
    this.saveProfileButton = saveProfileButton;
  }

  /**
   * Overrides the ViewBinding method with the narrower ScrollView return type, so callers get the
   * root without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Overload for a standalone tree: with no parent, the inflated root gets no parent-supplied
   * layout parameters and is not attached anywhere.
   */
  @NonNull
  public static ActivityCreateProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because parent.addView is called on
   * it directly.
   */
  @NonNull
  public static ActivityCreateProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so inflate returns the layout's own
    // root instead of parent, while parent, if given, still supplies layout parameters for that
    // root. bind needs the layout root because it casts it to ScrollView and searches beneath it.
    View root = inflater.inflate(R.layout.activity_create_profile, parent, false);
    // Adding the root by hand after inflation gives the same tree as attaching during inflation,
    // while keeping the returned reference on the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws after the root may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any view tree that contains these ids, including one inflated elsewhere; it does no
   * inflation itself.
   */
  @NonNull
  public static ActivityCreateProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the code after the block can still read the id of
    // the lookup that failed.
    int id;
    // The labeled block works as a forward jump. Each failed lookup breaks out, skipping the
    // return, and control falls to the throw with id still holding that lookup's identifier.
    // Lookups run in the fixed order below, so only the first missing id is reported. For example,
    // if addressEditText is found but addressInputLayout is not, id is R.id.addressInputLayout and
    // no later lookup runs.
    missingId: {
      id = R.id.addressEditText;
      // findChildViewById searches beneath rootView for a view with this id and yields null when
      // none matches.
      TextInputEditText addressEditText = ViewBindings.findChildViewById(rootView, id);
      // Every lookup follows this pattern: set id, find, break on null. Adding a view means adding
      // one such step, plus a matching constructor parameter, assignment and field.
      if (addressEditText == null) {
        break missingId;
      }

      id = R.id.addressInputLayout;
      TextInputLayout addressInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressInputLayout == null) {
        break missingId;
      }

      id = R.id.ageEditText;
      TextInputEditText ageEditText = ViewBindings.findChildViewById(rootView, id);
      if (ageEditText == null) {
        break missingId;
      }

      id = R.id.ageInputLayout;
      TextInputLayout ageInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (ageInputLayout == null) {
        break missingId;
      }

      id = R.id.coordinadorRadioButton;
      RadioButton coordinadorRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (coordinadorRadioButton == null) {
        break missingId;
      }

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

      id = R.id.dniEditText;
      TextInputEditText dniEditText = ViewBindings.findChildViewById(rootView, id);
      if (dniEditText == null) {
        break missingId;
      }

      id = R.id.dniInputLayout;
      TextInputLayout dniInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (dniInputLayout == null) {
        break missingId;
      }

      id = R.id.femaleRadioButton;
      RadioButton femaleRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (femaleRadioButton == null) {
        break missingId;
      }

      id = R.id.fullNameEditText;
      TextInputEditText fullNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (fullNameEditText == null) {
        break missingId;
      }

      id = R.id.fullNameInputLayout;
      TextInputLayout fullNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (fullNameInputLayout == null) {
        break missingId;
      }

      // The labels and the header are required like the inputs; a layout without any one of them
      // fails binding just as a missing input would.
      id = R.id.genderLabel;
      TextView genderLabel = ViewBindings.findChildViewById(rootView, id);
      if (genderLabel == null) {
        break missingId;
      }

      id = R.id.genderRadioGroup;
      RadioGroup genderRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (genderRadioGroup == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.legajoEditText;
      TextInputEditText legajoEditText = ViewBindings.findChildViewById(rootView, id);
      if (legajoEditText == null) {
        break missingId;
      }

      id = R.id.legajoInputLayout;
      TextInputLayout legajoInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (legajoInputLayout == null) {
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

      id = R.id.maleRadioButton;
      RadioButton maleRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (maleRadioButton == null) {
        break missingId;
      }

      id = R.id.minorsSwitch;
      SwitchMaterial minorsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (minorsSwitch == null) {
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

      id = R.id.peregrinoRadioButton;
      RadioButton peregrinoRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (peregrinoRadioButton == null) {
        break missingId;
      }

      // Bound as a LinearLayout, so the view under this id must be a LinearLayout or a subclass,
      // or the assignment's cast fails.
      id = R.id.personalIdLayout;
      LinearLayout personalIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (personalIdLayout == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      TextInputEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.phoneInputLayout;
      TextInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      id = R.id.policiaRadioButton;
      RadioButton policiaRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (policiaRadioButton == null) {
        break missingId;
      }

      id = R.id.professionalSwitch;
      SwitchMaterial professionalSwitch = ViewBindings.findChildViewById(rootView, id);
      if (professionalSwitch == null) {
        break missingId;
      }

      id = R.id.profileImageButton;
      ImageButton profileImageButton = ViewBindings.findChildViewById(rootView, id);
      if (profileImageButton == null) {
        break missingId;
      }

      id = R.id.profileImageCard;
      MaterialCardView profileImageCard = ViewBindings.findChildViewById(rootView, id);
      if (profileImageCard == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.roleLabel;
      TextView roleLabel = ViewBindings.findChildViewById(rootView, id);
      if (roleLabel == null) {
        break missingId;
      }

      id = R.id.roleRadioGroup;
      RadioGroup roleRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (roleRadioGroup == null) {
        break missingId;
      }

      // Last required lookup; getting past it means all 39 views were found.
      id = R.id.saveProfileButton;
      MaterialButton saveProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (saveProfileButton == null) {
        break missingId;
      }

      // The cast to ScrollView runs only after every lookup has succeeded, so a root of the wrong
      // class surfaces here as ClassCastException and never as a missing-id error.
      return new ActivityCreateProfileBinding((ScrollView) rootView, addressEditText,
          addressInputLayout, ageEditText, ageInputLayout, coordinadorRadioButton,
          countryAutoComplete, countryInputLayout, departmentAutoComplete, departmentInputLayout,
          dniEditText, dniInputLayout, femaleRadioButton, fullNameEditText, fullNameInputLayout,
          genderLabel, genderRadioGroup, headerTitle, legajoEditText, legajoInputLayout,
          localityAutoComplete, localityInputLayout, maleRadioButton, minorsSwitch,
          municipalityAutoComplete, municipalityInputLayout, peregrinoRadioButton, personalIdLayout,
          phoneEditText, phoneInputLayout, policiaRadioButton, professionalSwitch,
          profileImageButton, profileImageCard, progressBar, provinceAutoComplete,
          provinceInputLayout, roleLabel, roleRadioGroup, saveProfileButton);
    }
    // The local name missingId is in a different namespace from the block label, so the two do not
    // clash. getResourceName turns the int id into its package:type/entry form; for a missing
    // addressInputLayout the text ends in id/addressInputLayout. If the root's resources do not
    // know the id, getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name in this NullPointerException's message is the only place the missing id is
    // passed back to the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
