/*
 * Holds typed references to the views of the survey screen layout, so callers reach them as fields
 * instead of looking them up by id. Control enters through one of the two inflate methods or
 * directly through bind. inflate builds the view tree from R.layout.activity_survey, optionally
 * adds it to a parent, then hands the root to bind. bind finds each required child by id and
 * passes all of them to the private constructor. Since bind either returns a binding with every
 * field set or throws, no instance exists with a null field, and the final fields tie each binding
 * to the one view tree it was built from.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.brarevo.app.R;

public final class ActivitySurveyBinding implements ViewBinding {
  /**
   * The outermost view of the layout, kept private and exposed only through getRoot; bind casts
   * the view it receives to ScrollView, so the layout's root must be a ScrollView or a subclass of
   * it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Radio groups and their buttons are exposed as separate fields, so a caller can read a group's
   * checked id or test one button directly; the binding itself keeps no link between a group and
   * its buttons.
   */
  @NonNull
  public final RadioGroup appComplexityRadioGroup;

  @NonNull
  public final RadioGroup appUsefulnessRadioGroup;

  @NonNull
  public final RadioButton complexityHigh;

  @NonNull
  public final RadioButton complexityLow;

  @NonNull
  public final RadioButton complexityMedium;

  @NonNull
  public final RadioButton monitoringBad;

  @NonNull
  public final RadioButton monitoringGood;

  @NonNull
  public final RadioGroup monitoringRatingRadioGroup;

  @NonNull
  public final RadioButton monitoringRegular;

  @NonNull
  public final RadioButton monitoringVeryBad;

  @NonNull
  public final RadioButton monitoringVeryGood;

  @NonNull
  public final TextView pilgrimageNameTextView;

  @NonNull
  public final RadioButton policeBad;

  @NonNull
  public final RadioButton policeGood;

  @NonNull
  public final RadioButton policeRegular;

  @NonNull
  public final RadioGroup policeSatisfactionRadioGroup;

  /**
   * Typed as LinearLayout, so the view under this id may be any LinearLayout subclass, but any
   * other kind of view makes bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout policeSuggestionsContainer;

  @NonNull
  public final RadioButton policeVeryBad;

  @NonNull
  public final RadioButton policeVeryGood;

  /**
   * Bound like every other view; nothing in this binding changes its visibility or progress.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * The six question labels are separate TextView fields rather than an array, so code that walks
   * them has to name each one.
   */
  @NonNull
  public final TextView question1Label;

  @NonNull
  public final TextView question2Label;

  @NonNull
  public final TextView question3Label;

  @NonNull
  public final TextView question4Label;

  @NonNull
  public final TextView question5Label;

  @NonNull
  public final TextView question6Label;

  @NonNull
  public final RadioGroup securityPerceptionRadioGroup;

  @NonNull
  public final RadioButton securityRegular;

  @NonNull
  public final RadioButton securitySafe;

  @NonNull
  public final RadioButton securityUnsafe;

  @NonNull
  public final RadioButton securityVerySafe;

  @NonNull
  public final RadioButton securityVeryUnsafe;

  /**
   * Typed as MaterialButton rather than Button, so its Material Components methods are reachable
   * without a cast, and a plain Button under this id fails in bind.
   */
  @NonNull
  public final MaterialButton submitSurveyButton;

  @NonNull
  public final CheckBox suggestionFasterResponse;

  @NonNull
  public final CheckBox suggestionMoreCameras;

  @NonNull
  public final CheckBox suggestionMoreCommunication;

  @NonNull
  public final CheckBox suggestionMoreControls;

  @NonNull
  public final CheckBox suggestionMorePersonnel;

  @NonNull
  public final CheckBox suggestionMoreVehicles;

  @NonNull
  public final CheckBox suggestionNone;

  @NonNull
  public final TextView surveyHeaderTitle;

  @NonNull
  public final RadioButton usefulNo;

  @NonNull
  public final RadioButton usefulYes;

  private ActivitySurveyBinding(@NonNull ScrollView rootView,
      @NonNull RadioGroup appComplexityRadioGroup, @NonNull RadioGroup appUsefulnessRadioGroup,
      @NonNull RadioButton complexityHigh, @NonNull RadioButton complexityLow,
      @NonNull RadioButton complexityMedium, @NonNull RadioButton monitoringBad,
      @NonNull RadioButton monitoringGood, @NonNull RadioGroup monitoringRatingRadioGroup,
      @NonNull RadioButton monitoringRegular, @NonNull RadioButton monitoringVeryBad,
      @NonNull RadioButton monitoringVeryGood, @NonNull TextView pilgrimageNameTextView,
      @NonNull RadioButton policeBad, @NonNull RadioButton policeGood,
      @NonNull RadioButton policeRegular, @NonNull RadioGroup policeSatisfactionRadioGroup,
      @NonNull LinearLayout policeSuggestionsContainer, @NonNull RadioButton policeVeryBad,
      @NonNull RadioButton policeVeryGood, @NonNull ProgressBar progressBar,
      @NonNull TextView question1Label, @NonNull TextView question2Label,
      @NonNull TextView question3Label, @NonNull TextView question4Label,
      @NonNull TextView question5Label, @NonNull TextView question6Label,
      @NonNull RadioGroup securityPerceptionRadioGroup, @NonNull RadioButton securityRegular,
      @NonNull RadioButton securitySafe, @NonNull RadioButton securityUnsafe,
      @NonNull RadioButton securityVerySafe, @NonNull RadioButton securityVeryUnsafe,
      @NonNull MaterialButton submitSurveyButton, @NonNull CheckBox suggestionFasterResponse,
      @NonNull CheckBox suggestionMoreCameras, @NonNull CheckBox suggestionMoreCommunication,
      @NonNull CheckBox suggestionMoreControls, @NonNull CheckBox suggestionMorePersonnel,
      @NonNull CheckBox suggestionMoreVehicles, @NonNull CheckBox suggestionNone,
      @NonNull TextView surveyHeaderTitle, @NonNull RadioButton usefulNo,
      @NonNull RadioButton usefulYes) {
    this.rootView = rootView;
    this.appComplexityRadioGroup = appComplexityRadioGroup;
    this.appUsefulnessRadioGroup = appUsefulnessRadioGroup;
    this.complexityHigh = complexityHigh;
    this.complexityLow = complexityLow;
    this.complexityMedium = complexityMedium;
    this.monitoringBad = monitoringBad;
    this.monitoringGood = monitoringGood;
    this.monitoringRatingRadioGroup = monitoringRatingRadioGroup;
    this.monitoringRegular = monitoringRegular;
    this.monitoringVeryBad = monitoringVeryBad;
    this.monitoringVeryGood = monitoringVeryGood;
    this.pilgrimageNameTextView = pilgrimageNameTextView;
    this.policeBad = policeBad;
    this.policeGood = policeGood;
    this.policeRegular = policeRegular;
    this.policeSatisfactionRadioGroup = policeSatisfactionRadioGroup;
    this.policeSuggestionsContainer = policeSuggestionsContainer;
    this.policeVeryBad = policeVeryBad;
    this.policeVeryGood = policeVeryGood;
    this.progressBar = progressBar;
    this.question1Label = question1Label;
    this.question2Label = question2Label;
    this.question3Label = question3Label;
    this.question4Label = question4Label;
    this.question5Label = question5Label;
    this.question6Label = question6Label;
    this.securityPerceptionRadioGroup = securityPerceptionRadioGroup;
    this.securityRegular = securityRegular;
    this.securitySafe = securitySafe;
    this.securityUnsafe = securityUnsafe;
    this.securityVerySafe = securityVerySafe;
    this.securityVeryUnsafe = securityVeryUnsafe;
    this.submitSurveyButton = submitSurveyButton;
    this.suggestionFasterResponse = suggestionFasterResponse;
    this.suggestionMoreCameras = suggestionMoreCameras;
    this.suggestionMoreCommunication = suggestionMoreCommunication;
    this.suggestionMoreControls = suggestionMoreControls;
    this.suggestionMorePersonnel = suggestionMorePersonnel;
    this.suggestionMoreVehicles = suggestionMoreVehicles;
    this.suggestionNone = suggestionNone;
    this.surveyHeaderTitle = surveyHeaderTitle;
    this.usefulNo = usefulNo;
    this.usefulYes = usefulYes;
  }

  /**
   * Narrows the View return type of ViewBinding to ScrollView, so a caller needing scroll methods
   * gets them without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is neither attached nor given LayoutParams, and the root's
   * layout_ attributes from the XML are not applied.
   */
  @NonNull
  public static ActivitySurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent,
   * parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivitySurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns the layout's own root rather than parent,
    // which bind needs to cast to ScrollView; parent is still passed so the root's layout
    // attributes become LayoutParams of parent's type.
    View root = inflater.inflate(R.layout.activity_survey, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation adds the root as the last child of parent, and bind
      // below works on the same tree whether or not it was attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already inflated view, not only one from inflate, as long as it is a ScrollView
   * holding every required child; lookups run in a fixed order and stop at the first miss.
   */
  @NonNull
  public static ActivitySurveyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labeled block lets each failed lookup jump past the return to the error path, with id
    // still holding the id that failed; the block can only be left by a break or by the return at
    // its end.
    missingId: {
      // Each lookup assigns the generic findChildViewById result to a typed local, so a child with
      // the right id but an incompatible view type throws ClassCastException here instead of
      // reaching a break.
      id = R.id.appComplexityRadioGroup;
      RadioGroup appComplexityRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (appComplexityRadioGroup == null) {
        // Example: if the layout lacks this group, id still equals R.id.appComplexityRadioGroup
        // when the break lands, and none of the later lookups run.
        break missingId;
      }

      id = R.id.appUsefulnessRadioGroup;
      RadioGroup appUsefulnessRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (appUsefulnessRadioGroup == null) {
        break missingId;
      }

      id = R.id.complexityHigh;
      RadioButton complexityHigh = ViewBindings.findChildViewById(rootView, id);
      if (complexityHigh == null) {
        break missingId;
      }

      id = R.id.complexityLow;
      RadioButton complexityLow = ViewBindings.findChildViewById(rootView, id);
      if (complexityLow == null) {
        break missingId;
      }

      id = R.id.complexityMedium;
      RadioButton complexityMedium = ViewBindings.findChildViewById(rootView, id);
      if (complexityMedium == null) {
        break missingId;
      }

      id = R.id.monitoringBad;
      RadioButton monitoringBad = ViewBindings.findChildViewById(rootView, id);
      if (monitoringBad == null) {
        break missingId;
      }

      id = R.id.monitoringGood;
      RadioButton monitoringGood = ViewBindings.findChildViewById(rootView, id);
      if (monitoringGood == null) {
        break missingId;
      }

      id = R.id.monitoringRatingRadioGroup;
      RadioGroup monitoringRatingRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (monitoringRatingRadioGroup == null) {
        break missingId;
      }

      id = R.id.monitoringRegular;
      RadioButton monitoringRegular = ViewBindings.findChildViewById(rootView, id);
      if (monitoringRegular == null) {
        break missingId;
      }

      id = R.id.monitoringVeryBad;
      RadioButton monitoringVeryBad = ViewBindings.findChildViewById(rootView, id);
      if (monitoringVeryBad == null) {
        break missingId;
      }

      id = R.id.monitoringVeryGood;
      RadioButton monitoringVeryGood = ViewBindings.findChildViewById(rootView, id);
      if (monitoringVeryGood == null) {
        break missingId;
      }

      id = R.id.pilgrimageNameTextView;
      TextView pilgrimageNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (pilgrimageNameTextView == null) {
        break missingId;
      }

      id = R.id.policeBad;
      RadioButton policeBad = ViewBindings.findChildViewById(rootView, id);
      if (policeBad == null) {
        break missingId;
      }

      id = R.id.policeGood;
      RadioButton policeGood = ViewBindings.findChildViewById(rootView, id);
      if (policeGood == null) {
        break missingId;
      }

      id = R.id.policeRegular;
      RadioButton policeRegular = ViewBindings.findChildViewById(rootView, id);
      if (policeRegular == null) {
        break missingId;
      }

      id = R.id.policeSatisfactionRadioGroup;
      RadioGroup policeSatisfactionRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (policeSatisfactionRadioGroup == null) {
        break missingId;
      }

      // The only container looked up as LinearLayout; a RadioGroup would pass this cast as a
      // subclass, while any other ViewGroup would not.
      id = R.id.policeSuggestionsContainer;
      LinearLayout policeSuggestionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (policeSuggestionsContainer == null) {
        break missingId;
      }

      id = R.id.policeVeryBad;
      RadioButton policeVeryBad = ViewBindings.findChildViewById(rootView, id);
      if (policeVeryBad == null) {
        break missingId;
      }

      id = R.id.policeVeryGood;
      RadioButton policeVeryGood = ViewBindings.findChildViewById(rootView, id);
      if (policeVeryGood == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.question1Label;
      TextView question1Label = ViewBindings.findChildViewById(rootView, id);
      if (question1Label == null) {
        break missingId;
      }

      id = R.id.question2Label;
      TextView question2Label = ViewBindings.findChildViewById(rootView, id);
      if (question2Label == null) {
        break missingId;
      }

      id = R.id.question3Label;
      TextView question3Label = ViewBindings.findChildViewById(rootView, id);
      if (question3Label == null) {
        break missingId;
      }

      id = R.id.question4Label;
      TextView question4Label = ViewBindings.findChildViewById(rootView, id);
      if (question4Label == null) {
        break missingId;
      }

      id = R.id.question5Label;
      TextView question5Label = ViewBindings.findChildViewById(rootView, id);
      if (question5Label == null) {
        break missingId;
      }

      id = R.id.question6Label;
      TextView question6Label = ViewBindings.findChildViewById(rootView, id);
      if (question6Label == null) {
        break missingId;
      }

      id = R.id.securityPerceptionRadioGroup;
      RadioGroup securityPerceptionRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (securityPerceptionRadioGroup == null) {
        break missingId;
      }

      id = R.id.securityRegular;
      RadioButton securityRegular = ViewBindings.findChildViewById(rootView, id);
      if (securityRegular == null) {
        break missingId;
      }

      id = R.id.securitySafe;
      RadioButton securitySafe = ViewBindings.findChildViewById(rootView, id);
      if (securitySafe == null) {
        break missingId;
      }

      id = R.id.securityUnsafe;
      RadioButton securityUnsafe = ViewBindings.findChildViewById(rootView, id);
      if (securityUnsafe == null) {
        break missingId;
      }

      id = R.id.securityVerySafe;
      RadioButton securityVerySafe = ViewBindings.findChildViewById(rootView, id);
      if (securityVerySafe == null) {
        break missingId;
      }

      id = R.id.securityVeryUnsafe;
      RadioButton securityVeryUnsafe = ViewBindings.findChildViewById(rootView, id);
      if (securityVeryUnsafe == null) {
        break missingId;
      }

      // Because lookups stop at the first miss, a missing submit button is reported only when
      // every view checked before it was found.
      id = R.id.submitSurveyButton;
      MaterialButton submitSurveyButton = ViewBindings.findChildViewById(rootView, id);
      if (submitSurveyButton == null) {
        break missingId;
      }

      id = R.id.suggestionFasterResponse;
      CheckBox suggestionFasterResponse = ViewBindings.findChildViewById(rootView, id);
      if (suggestionFasterResponse == null) {
        break missingId;
      }

      id = R.id.suggestionMoreCameras;
      CheckBox suggestionMoreCameras = ViewBindings.findChildViewById(rootView, id);
      if (suggestionMoreCameras == null) {
        break missingId;
      }

      id = R.id.suggestionMoreCommunication;
      CheckBox suggestionMoreCommunication = ViewBindings.findChildViewById(rootView, id);
      if (suggestionMoreCommunication == null) {
        break missingId;
      }

      id = R.id.suggestionMoreControls;
      CheckBox suggestionMoreControls = ViewBindings.findChildViewById(rootView, id);
      if (suggestionMoreControls == null) {
        break missingId;
      }

      id = R.id.suggestionMorePersonnel;
      CheckBox suggestionMorePersonnel = ViewBindings.findChildViewById(rootView, id);
      if (suggestionMorePersonnel == null) {
        break missingId;
      }

      id = R.id.suggestionMoreVehicles;
      CheckBox suggestionMoreVehicles = ViewBindings.findChildViewById(rootView, id);
      if (suggestionMoreVehicles == null) {
        break missingId;
      }

      // Example of the first-miss rule: if suggestionNone and usefulYes are both absent, the
      // exception names suggestionNone, and usefulYes is never looked up.
      id = R.id.suggestionNone;
      CheckBox suggestionNone = ViewBindings.findChildViewById(rootView, id);
      if (suggestionNone == null) {
        break missingId;
      }

      id = R.id.surveyHeaderTitle;
      TextView surveyHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (surveyHeaderTitle == null) {
        break missingId;
      }

      id = R.id.usefulNo;
      RadioButton usefulNo = ViewBindings.findChildViewById(rootView, id);
      if (usefulNo == null) {
        break missingId;
      }

      // Last lookup; once it succeeds, every local above is non-null and the constructor call
      // below runs.
      id = R.id.usefulYes;
      RadioButton usefulYes = ViewBindings.findChildViewById(rootView, id);
      if (usefulYes == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; many neighbours share a
      // type, so a swap would still compile and bind the wrong view to a field. rootView is cast
      // only here, so a root of another type throws ClassCastException after all children were
      // found.
      return new ActivitySurveyBinding((ScrollView) rootView, appComplexityRadioGroup,
          appUsefulnessRadioGroup, complexityHigh, complexityLow, complexityMedium, monitoringBad,
          monitoringGood, monitoringRatingRadioGroup, monitoringRegular, monitoringVeryBad,
          monitoringVeryGood, pilgrimageNameTextView, policeBad, policeGood, policeRegular,
          policeSatisfactionRadioGroup, policeSuggestionsContainer, policeVeryBad, policeVeryGood,
          progressBar, question1Label, question2Label, question3Label, question4Label,
          question5Label, question6Label, securityPerceptionRadioGroup, securityRegular,
          securitySafe, securityUnsafe, securityVerySafe, securityVeryUnsafe, submitSurveyButton,
          suggestionFasterResponse, suggestionMoreCameras, suggestionMoreCommunication,
          suggestionMoreControls, suggestionMorePersonnel, suggestionMoreVehicles, suggestionNone,
          surveyHeaderTitle, usefulNo, usefulYes);
    }
    // getResourceName yields the full "package:id/name" form, for example
    // "com.brarevo.app:id/usefulYes", so the message points at the exact entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return true for every caller, so a
    // layout that lacks a view fails at bind time rather than at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
