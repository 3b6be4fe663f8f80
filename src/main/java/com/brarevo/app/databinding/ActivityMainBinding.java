/*
 * Binds the views of the activity_main layout to typed fields so an activity can use them without
 * repeated lookups. The two inflate overloads build the view tree and pass its root to bind, which
 * finds each required view by id under that root and hands them all to the private constructor. If
 * any lookup fails, bind throws before an instance exists, so every instance holds a full set of
 * non-null views. After construction the binding holds no other state; all fields are final and
 * keep the view objects found at bind time.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.brarevo.app.R;

/**
 * Each public field gives direct, typed access to one child view of the layout, and getRoot gives
 * the top-level ConstraintLayout. Instances come only from bind, directly or through inflate,
 * because the constructor is private.
 */
public final class ActivityMainBinding implements ViewBinding {

    /**
     * This is the inflated layout root, which bind casts to ConstraintLayout. getRoot returns it,
     * typically so an activity can pass it to setContentView.
     */
    @NonNull private final ConstraintLayout rootView;

    /**
     * Every public view field is final and assigned once in the constructor. Each refers to the
     * view instance found when bind ran, so if a view is later removed or replaced in the tree,
     * the field still points at the old object.
     */
    @NonNull public final LinearLayout actionsLayout;
    @NonNull public final MaterialCardView activePilgrimageCard;
    @NonNull public final MaterialButton addAssistancePointButton;
    @NonNull public final MaterialButton addEventButton;
    @NonNull public final TextView assistanceDescriptionTextView;
    @NonNull public final TextView assistanceStatusTextView;
    @NonNull public final LinearLayout availablePilgrimagesContainer;
    @NonNull public final MaterialCardView coordinatorRequestsCard;
    @NonNull public final RecyclerView coordinatorRequestsRecyclerView;
    /**
     * Each location filter uses two separate ids, one for the AutoCompleteTextView and one for its
     * TextInputLayout. bind looks up and requires each of them on its own, so deleting either id
     * from the layout makes bind throw.
     */
    @NonNull public final AutoCompleteTextView countryFilterAutoComplete;
    @NonNull public final TextInputLayout countryFilterLayout;
    @NonNull public final MaterialButton createPilgrimageButton;
    @NonNull public final MaterialButton decreaseAttendeesButton;
    @NonNull public final MaterialButton delegateLeaderButton;
    @NonNull public final AutoCompleteTextView departmentFilterAutoComplete;
    @NonNull public final TextInputLayout departmentFilterLayout;
    @NonNull public final MaterialCardView distanceContainer;
    @NonNull public final MaterialButton editPilgrimageButton;
    @NonNull public final MaterialButton editProfileButton;
    @NonNull public final MaterialCardView eventHistoryCard;
    @NonNull public final RecyclerView eventHistoryRecyclerView;
    @NonNull public final MaterialCardView filtersContainer;
    @NonNull public final MaterialButton finishPilgrimageButton;
    @NonNull public final MaterialCardView generalAssistanceCard;
    @NonNull public final MaterialButton increaseAttendeesButton;
    @NonNull public final MaterialButton individualPilgrimageButton;
    @NonNull public final RecyclerView interventionsRecyclerView;
    @NonNull public final MaterialButton leavePilgrimageButton;
    @NonNull public final LinearLayout liveStatusLayout;
    @NonNull public final AutoCompleteTextView localityFilterAutoComplete;
    @NonNull public final TextInputLayout localityFilterLayout;
    @NonNull public final MaterialButton logoutButton;
    @NonNull public final MaterialButton manageCoordinatorsButton;
    @NonNull public final AutoCompleteTextView municipalityFilterAutoComplete;
    @NonNull public final TextInputLayout municipalityFilterLayout;
    @NonNull public final MaterialButton nextAssistancePointButton;
    @NonNull public final TextView noPilgrimageTextView;
    @NonNull public final TextView pilgrimageDetailsTextView;
    @NonNull public final TextView pilgrimageNameTextView;
    @NonNull public final TextView pilgrimageStatusTextView;
    @NonNull public final TextView pilgrimageTotalAttendeesTextView;
    @NonNull public final RecyclerView pilgrimagesRecyclerView;
    @NonNull public final AutoCompleteTextView provinceFilterAutoComplete;
    @NonNull public final TextInputLayout provinceFilterLayout;
    @NonNull public final MaterialCardView quickActionsCard;
    @NonNull public final MaterialButton quickNextAssistancePointButton;
    @NonNull public final MaterialButton quickRequestAssistanceButton;
    @NonNull public final TextView remainingDistanceTextView;
    @NonNull public final MaterialButton requestAssistanceButton;
    @NonNull public final MaterialButton resetFiltersButton;
    @NonNull public final MaterialButton resolveAssistanceButton;
    @NonNull public final MaterialButton searchButton;
    @NonNull public final MaterialButton startPilgrimageButton;
    @NonNull public final MaterialButton toggleLocationButton;
    @NonNull public final TextView welcomeTextView;

    /**
     * Arguments are positional, and many share a type: there are many MaterialButton and TextView
     * parameters in a row. Swapping two of the same type in the call from bind still compiles but
     * silently binds each field to the other's view, so a new parameter must keep the same
     * position here, in the field list and in the call.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout actionsLayout,
            @NonNull MaterialCardView activePilgrimageCard,
            @NonNull MaterialButton addAssistancePointButton,
            @NonNull MaterialButton addEventButton, @NonNull TextView assistanceDescriptionTextView,
            @NonNull TextView assistanceStatusTextView,
            @NonNull LinearLayout availablePilgrimagesContainer,
            @NonNull MaterialCardView coordinatorRequestsCard,
            @NonNull RecyclerView coordinatorRequestsRecyclerView,
            @NonNull AutoCompleteTextView countryFilterAutoComplete,
            @NonNull TextInputLayout countryFilterLayout,
            @NonNull MaterialButton createPilgrimageButton,
            @NonNull MaterialButton decreaseAttendeesButton,
            @NonNull MaterialButton delegateLeaderButton,
            @NonNull AutoCompleteTextView departmentFilterAutoComplete,
            @NonNull TextInputLayout departmentFilterLayout,
            @NonNull MaterialCardView distanceContainer,
            @NonNull MaterialButton editPilgrimageButton, @NonNull MaterialButton editProfileButton,
            @NonNull MaterialCardView eventHistoryCard,
            @NonNull RecyclerView eventHistoryRecyclerView,
            @NonNull MaterialCardView filtersContainer,
            @NonNull MaterialButton finishPilgrimageButton,
            @NonNull MaterialCardView generalAssistanceCard,
            @NonNull MaterialButton increaseAttendeesButton,
            @NonNull MaterialButton individualPilgrimageButton,
            @NonNull RecyclerView interventionsRecyclerView,
            @NonNull MaterialButton leavePilgrimageButton,
            @NonNull LinearLayout liveStatusLayout,
            @NonNull AutoCompleteTextView localityFilterAutoComplete,
            @NonNull TextInputLayout localityFilterLayout, @NonNull MaterialButton logoutButton,
            @NonNull MaterialButton manageCoordinatorsButton,
            @NonNull AutoCompleteTextView municipalityFilterAutoComplete,
            @NonNull TextInputLayout municipalityFilterLayout,
            @NonNull MaterialButton nextAssistancePointButton,
            @NonNull TextView noPilgrimageTextView,
            @NonNull TextView pilgrimageDetailsTextView,
            @NonNull TextView pilgrimageNameTextView,
            @NonNull TextView pilgrimageStatusTextView,
            @NonNull TextView pilgrimageTotalAttendeesTextView,
            @NonNull RecyclerView pilgrimagesRecyclerView,
            @NonNull AutoCompleteTextView provinceFilterAutoComplete,
            @NonNull TextInputLayout provinceFilterLayout,
            @NonNull MaterialCardView quickActionsCard,
            @NonNull MaterialButton quickNextAssistancePointButton,
            @NonNull MaterialButton quickRequestAssistanceButton,
            @NonNull TextView remainingDistanceTextView,
            @NonNull MaterialButton requestAssistanceButton,
            @NonNull MaterialButton resetFiltersButton,
            @NonNull MaterialButton resolveAssistanceButton, @NonNull MaterialButton searchButton,
            @NonNull MaterialButton startPilgrimageButton,
            @NonNull MaterialButton toggleLocationButton, @NonNull TextView welcomeTextView) {
        // The @NonNull markers are not checked at run time; non-null values are guaranteed only
        // because bind returns early on any null lookup before calling this constructor.
        this.rootView = rootView;
        this.actionsLayout = actionsLayout;
        this.activePilgrimageCard = activePilgrimageCard;
        this.addAssistancePointButton = addAssistancePointButton;
        this.addEventButton = addEventButton;
        this.assistanceDescriptionTextView = assistanceDescriptionTextView;
        this.assistanceStatusTextView = assistanceStatusTextView;
        this.availablePilgrimagesContainer = availablePilgrimagesContainer;
        this.coordinatorRequestsCard = coordinatorRequestsCard;
        this.coordinatorRequestsRecyclerView = coordinatorRequestsRecyclerView;
        this.countryFilterAutoComplete = countryFilterAutoComplete;
        this.countryFilterLayout = countryFilterLayout;
        this.createPilgrimageButton = createPilgrimageButton;
        this.decreaseAttendeesButton = decreaseAttendeesButton;
        this.delegateLeaderButton = delegateLeaderButton;
        this.departmentFilterAutoComplete = departmentFilterAutoComplete;
        this.departmentFilterLayout = departmentFilterLayout;
        this.distanceContainer = distanceContainer;
        this.editPilgrimageButton = editPilgrimageButton;
        this.editProfileButton = editProfileButton;
        this.eventHistoryCard = eventHistoryCard;
        this.eventHistoryRecyclerView = eventHistoryRecyclerView;
        this.filtersContainer = filtersContainer;
        this.finishPilgrimageButton = finishPilgrimageButton;
        this.generalAssistanceCard = generalAssistanceCard;
        this.increaseAttendeesButton = increaseAttendeesButton;
        this.individualPilgrimageButton = individualPilgrimageButton;
        this.interventionsRecyclerView = interventionsRecyclerView;
        this.leavePilgrimageButton = leavePilgrimageButton;
        this.liveStatusLayout = liveStatusLayout;
        this.localityFilterAutoComplete = localityFilterAutoComplete;
        this.localityFilterLayout = localityFilterLayout;
        this.logoutButton = logoutButton;
        this.manageCoordinatorsButton = manageCoordinatorsButton;
        this.municipalityFilterAutoComplete = municipalityFilterAutoComplete;
        this.municipalityFilterLayout = municipalityFilterLayout;
        this.nextAssistancePointButton = nextAssistancePointButton;
        this.noPilgrimageTextView = noPilgrimageTextView;
        this.pilgrimageDetailsTextView = pilgrimageDetailsTextView;
        this.pilgrimageNameTextView = pilgrimageNameTextView;
        this.pilgrimageStatusTextView = pilgrimageStatusTextView;
        this.pilgrimageTotalAttendeesTextView = pilgrimageTotalAttendeesTextView;
        this.pilgrimagesRecyclerView = pilgrimagesRecyclerView;
        this.provinceFilterAutoComplete = provinceFilterAutoComplete;
        this.provinceFilterLayout = provinceFilterLayout;
        this.quickActionsCard = quickActionsCard;
        this.quickNextAssistancePointButton = quickNextAssistancePointButton;
        this.quickRequestAssistanceButton = quickRequestAssistanceButton;
        this.remainingDistanceTextView = remainingDistanceTextView;
        this.requestAssistanceButton = requestAssistanceButton;
        this.resetFiltersButton = resetFiltersButton;
        this.resolveAssistanceButton = resolveAssistanceButton;
        this.searchButton = searchButton;
        this.startPilgrimageButton = startPilgrimageButton;
        this.toggleLocationButton = toggleLocationButton;
        this.welcomeTextView = welcomeTextView;
    }

    /**
     * This satisfies the ViewBinding interface, narrowing the return type to ConstraintLayout so
     * callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so root layout parameters that depend on a parent are not
     * resolved. The result is not attached anywhere, and the caller must add getRoot() to the
     * screen itself.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent together with false keeps the three-argument overload from calling
        // addView on a null parent.
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: when attachToParent is true, parent must be non-null, because parent.addView
     * is called on it directly. With a non-null parent and false, the parent is only used to
     * resolve the root's layout parameters and is not modified.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always called with attachToRoot false, even when the caller asks to
        // attach. With true, inflate would return the parent instead of the layout root, and bind
        // would then search the wrong view and cast the parent to ConstraintLayout.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // Attaching by hand after inflation gives the same end result as attachToRoot true, while
        // root still refers to the inflated layout itself.
        if (attachToParent) {
            // addView runs before bind, so the view is already in the parent's hierarchy if bind
            // then throws for a missing id.
            parent.addView(root);
        }
        // Any NullPointerException or ClassCastException thrown by bind passes straight through to
        // the caller of inflate.
        return bind(root);
    }

    /**
     * Can be used on a view that was inflated elsewhere, as long as it is the root of this layout.
     * rootView must be a ConstraintLayout, or the cast before the constructor call throws
     * ClassCastException once all lookups have succeeded. Returns a new binding on each call;
     * earlier bindings for the same tree stay valid and share the same view objects.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        // The labelled block is left normally only through the return at its end, so control
        // reaches the code after the block only through a break. The label and the later local
        // String share the name missingId without a clash, because Java keeps statement labels and
        // variable names in separate namespaces.
        missingId: {
            // id is set before each lookup so that, on a break, it still holds the id that failed.
            // Assigning it after the lookup would report the wrong view.
            id = R.id.actionsLayout;
            // findChildViewById searches the views under rootView and returns null when none has
            // the id. Its generic return type is cast at this assignment, so a view with this id
            // but an unrelated class would throw ClassCastException here rather than break out of
            // the block.
            LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
            // A missing view ends the whole lookup at once; the later checks are skipped, so only
            // the first missing id is ever reported, even when several are missing.
            if (actionsLayout == null) {
                break missingId;
            }

            // The checks run in the same order as the fields and constructor parameters, and that
            // order decides which id appears in the error when more than one view is absent.
            id = R.id.activePilgrimageCard;
            MaterialCardView activePilgrimageCard = ViewBindings.findChildViewById(rootView, id);
            if (activePilgrimageCard == null) {
                break missingId;
            }

            id = R.id.addAssistancePointButton;
            MaterialButton addAssistancePointButton = ViewBindings.findChildViewById(rootView, id);
            if (addAssistancePointButton == null) {
                break missingId;
            }

            id = R.id.addEventButton;
            MaterialButton addEventButton = ViewBindings.findChildViewById(rootView, id);
            if (addEventButton == null) {
                break missingId;
            }

            id = R.id.assistanceDescriptionTextView;
            TextView assistanceDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (assistanceDescriptionTextView == null) {
                break missingId;
            }

            id = R.id.assistanceStatusTextView;
            TextView assistanceStatusTextView = ViewBindings.findChildViewById(rootView, id);
            if (assistanceStatusTextView == null) {
                break missingId;
            }

            id = R.id.availablePilgrimagesContainer;
            LinearLayout availablePilgrimagesContainer = ViewBindings.findChildViewById(rootView, id);
            if (availablePilgrimagesContainer == null) {
                break missingId;
            }

            id = R.id.coordinatorRequestsCard;
            MaterialCardView coordinatorRequestsCard = ViewBindings.findChildViewById(rootView, id);
            if (coordinatorRequestsCard == null) {
                break missingId;
            }

            id = R.id.coordinatorRequestsRecyclerView;
            RecyclerView coordinatorRequestsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (coordinatorRequestsRecyclerView == null) {
                break missingId;
            }

            id = R.id.countryFilterAutoComplete;
            // The declared type only has to be a supertype of the real view. A
            // MaterialAutoCompleteTextView placed in the layout would still bind here, since it
            // extends AutoCompleteTextView.
            AutoCompleteTextView countryFilterAutoComplete = ViewBindings.findChildViewById(rootView, id);
            if (countryFilterAutoComplete == null) {
                break missingId;
            }

            id = R.id.countryFilterLayout;
            // A TextInputLayout and the field it wraps are checked separately. The field's lookup
            // above does not prove this wrapper exists, because the two have different ids.
            TextInputLayout countryFilterLayout = ViewBindings.findChildViewById(rootView, id);
            if (countryFilterLayout == null) {
                break missingId;
            }

            id = R.id.createPilgrimageButton;
            MaterialButton createPilgrimageButton = ViewBindings.findChildViewById(rootView, id);
            if (createPilgrimageButton == null) {
                break missingId;
            }

            id = R.id.decreaseAttendeesButton;
            MaterialButton decreaseAttendeesButton = ViewBindings.findChildViewById(rootView, id);
            if (decreaseAttendeesButton == null) {
                break missingId;
            }

            id = R.id.delegateLeaderButton;
            MaterialButton delegateLeaderButton = ViewBindings.findChildViewById(rootView, id);
            if (delegateLeaderButton == null) {
                break missingId;
            }

            id = R.id.departmentFilterAutoComplete;
            AutoCompleteTextView departmentFilterAutoComplete = ViewBindings.findChildViewById(rootView, id);
            if (departmentFilterAutoComplete == null) {
                break missingId;
            }

            id = R.id.departmentFilterLayout;
            TextInputLayout departmentFilterLayout = ViewBindings.findChildViewById(rootView, id);
            if (departmentFilterLayout == null) {
                break missingId;
            }

            id = R.id.distanceContainer;
            // The distance container is looked up as a MaterialCardView, so changing it to another
            // container type in the layout needs the type changed here, in the field and in the
            // constructor parameter together.
            MaterialCardView distanceContainer = ViewBindings.findChildViewById(rootView, id);
            if (distanceContainer == null) {
                break missingId;
            }

            id = R.id.editPilgrimageButton;
            MaterialButton editPilgrimageButton = ViewBindings.findChildViewById(rootView, id);
            if (editPilgrimageButton == null) {
                break missingId;
            }

            id = R.id.editProfileButton;
            MaterialButton editProfileButton = ViewBindings.findChildViewById(rootView, id);
            if (editProfileButton == null) {
                break missingId;
            }

            id = R.id.eventHistoryCard;
            MaterialCardView eventHistoryCard = ViewBindings.findChildViewById(rootView, id);
            if (eventHistoryCard == null) {
                break missingId;
            }

            id = R.id.eventHistoryRecyclerView;
            RecyclerView eventHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (eventHistoryRecyclerView == null) {
                break missingId;
            }

            id = R.id.filtersContainer;
            MaterialCardView filtersContainer = ViewBindings.findChildViewById(rootView, id);
            if (filtersContainer == null) {
                break missingId;
            }

            id = R.id.finishPilgrimageButton;
            MaterialButton finishPilgrimageButton = ViewBindings.findChildViewById(rootView, id);
            if (finishPilgrimageButton == null) {
                break missingId;
            }

            id = R.id.generalAssistanceCard;
            MaterialCardView generalAssistanceCard = ViewBindings.findChildViewById(rootView, id);
            if (generalAssistanceCard == null) {
                break missingId;
            }

            id = R.id.increaseAttendeesButton;
            MaterialButton increaseAttendeesButton = ViewBindings.findChildViewById(rootView, id);
            if (increaseAttendeesButton == null) {
                break missingId;
            }

            id = R.id.individualPilgrimageButton;
            MaterialButton individualPilgrimageButton = ViewBindings.findChildViewById(rootView, id);
            if (individualPilgrimageButton == null) {
                break missingId;
            }

            id = R.id.interventionsRecyclerView;
            RecyclerView interventionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (interventionsRecyclerView == null) {
                break missingId;
            }

            id = R.id.leavePilgrimageButton;
            MaterialButton leavePilgrimageButton = ViewBindings.findChildViewById(rootView, id);
            if (leavePilgrimageButton == null) {
                break missingId;
            }

            id = R.id.liveStatusLayout;
            LinearLayout liveStatusLayout = ViewBindings.findChildViewById(rootView, id);
            if (liveStatusLayout == null) {
                break missingId;
            }

            id = R.id.localityFilterAutoComplete;
            AutoCompleteTextView localityFilterAutoComplete = ViewBindings.findChildViewById(rootView, id);
            if (localityFilterAutoComplete == null) {
                break missingId;
            }

            id = R.id.localityFilterLayout;
            TextInputLayout localityFilterLayout = ViewBindings.findChildViewById(rootView, id);
            if (localityFilterLayout == null) {
                break missingId;
            }

            id = R.id.logoutButton;
            MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            id = R.id.manageCoordinatorsButton;
            MaterialButton manageCoordinatorsButton = ViewBindings.findChildViewById(rootView, id);
            if (manageCoordinatorsButton == null) {
                break missingId;
            }

            id = R.id.municipalityFilterAutoComplete;
            AutoCompleteTextView municipalityFilterAutoComplete = ViewBindings.findChildViewById(rootView, id);
            if (municipalityFilterAutoComplete == null) {
                break missingId;
            }

            id = R.id.municipalityFilterLayout;
            TextInputLayout municipalityFilterLayout = ViewBindings.findChildViewById(rootView, id);
            if (municipalityFilterLayout == null) {
                break missingId;
            }

            id = R.id.nextAssistancePointButton;
            MaterialButton nextAssistancePointButton = ViewBindings.findChildViewById(rootView, id);
            if (nextAssistancePointButton == null) {
                break missingId;
            }

            id = R.id.noPilgrimageTextView;
            TextView noPilgrimageTextView = ViewBindings.findChildViewById(rootView, id);
            if (noPilgrimageTextView == null) {
                break missingId;
            }

            id = R.id.pilgrimageDetailsTextView;
            TextView pilgrimageDetailsTextView = ViewBindings.findChildViewById(rootView, id);
            if (pilgrimageDetailsTextView == null) {
                break missingId;
            }

            id = R.id.pilgrimageNameTextView;
            TextView pilgrimageNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (pilgrimageNameTextView == null) {
                break missingId;
            }

            id = R.id.pilgrimageStatusTextView;
            TextView pilgrimageStatusTextView = ViewBindings.findChildViewById(rootView, id);
            if (pilgrimageStatusTextView == null) {
                break missingId;
            }

            id = R.id.pilgrimageTotalAttendeesTextView;
            TextView pilgrimageTotalAttendeesTextView = ViewBindings.findChildViewById(rootView, id);
            if (pilgrimageTotalAttendeesTextView == null) {
                break missingId;
            }

            id = R.id.pilgrimagesRecyclerView;
            RecyclerView pilgrimagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (pilgrimagesRecyclerView == null) {
                break missingId;
            }

            id = R.id.provinceFilterAutoComplete;
            AutoCompleteTextView provinceFilterAutoComplete = ViewBindings.findChildViewById(rootView, id);
            if (provinceFilterAutoComplete == null) {
                break missingId;
            }

            id = R.id.provinceFilterLayout;
            TextInputLayout provinceFilterLayout = ViewBindings.findChildViewById(rootView, id);
            if (provinceFilterLayout == null) {
                break missingId;
            }

            id = R.id.quickActionsCard;
            MaterialCardView quickActionsCard = ViewBindings.findChildViewById(rootView, id);
            if (quickActionsCard == null) {
                break missingId;
            }

            id = R.id.quickNextAssistancePointButton;
            MaterialButton quickNextAssistancePointButton = ViewBindings.findChildViewById(rootView, id);
            if (quickNextAssistancePointButton == null) {
                break missingId;
            }

            id = R.id.quickRequestAssistanceButton;
            MaterialButton quickRequestAssistanceButton = ViewBindings.findChildViewById(rootView, id);
            if (quickRequestAssistanceButton == null) {
                break missingId;
            }

            id = R.id.remainingDistanceTextView;
            TextView remainingDistanceTextView = ViewBindings.findChildViewById(rootView, id);
            if (remainingDistanceTextView == null) {
                break missingId;
            }

            id = R.id.requestAssistanceButton;
            MaterialButton requestAssistanceButton = ViewBindings.findChildViewById(rootView, id);
            if (requestAssistanceButton == null) {
                break missingId;
            }

            id = R.id.resetFiltersButton;
            MaterialButton resetFiltersButton = ViewBindings.findChildViewById(rootView, id);
            if (resetFiltersButton == null) {
                break missingId;
            }

            id = R.id.resolveAssistanceButton;
            MaterialButton resolveAssistanceButton = ViewBindings.findChildViewById(rootView, id);
            if (resolveAssistanceButton == null) {
                break missingId;
            }

            id = R.id.searchButton;
            MaterialButton searchButton = ViewBindings.findChildViewById(rootView, id);
            if (searchButton == null) {
                break missingId;
            }

            id = R.id.startPilgrimageButton;
            MaterialButton startPilgrimageButton = ViewBindings.findChildViewById(rootView, id);
            if (startPilgrimageButton == null) {
                break missingId;
            }

            // Example: if a layout lacks toggleLocationButton but has every view before it, all
            // earlier checks pass, id becomes R.id.toggleLocationButton, this test breaks, and the
            // message ends with a name of the form package:id/toggleLocationButton.
            id = R.id.toggleLocationButton;
            MaterialButton toggleLocationButton = ViewBindings.findChildViewById(rootView, id);
            if (toggleLocationButton == null) {
                break missingId;
            }

            // This is the last check. If it passes, every local view reference is non-null, which
            // is what lets the constructor call below skip any further checks.
            id = R.id.welcomeTextView;
            TextView welcomeTextView = ViewBindings.findChildViewById(rootView, id);
            if (welcomeTextView == null) {
                break missingId;
            }

            // The unchecked cast to ConstraintLayout happens only after all lookups succeed, so a
            // wrong root type with a missing child reports the missing child, not a
            // ClassCastException.
            return new ActivityMainBinding((ConstraintLayout) rootView, actionsLayout,
                    activePilgrimageCard, addAssistancePointButton, addEventButton,
                    assistanceDescriptionTextView, assistanceStatusTextView,
                    availablePilgrimagesContainer, coordinatorRequestsCard,
                    coordinatorRequestsRecyclerView, countryFilterAutoComplete, countryFilterLayout,
                    createPilgrimageButton, decreaseAttendeesButton, delegateLeaderButton,
                    departmentFilterAutoComplete, departmentFilterLayout, distanceContainer,
                    editPilgrimageButton, editProfileButton, eventHistoryCard,
                    eventHistoryRecyclerView, filtersContainer, finishPilgrimageButton,
                    generalAssistanceCard, increaseAttendeesButton, individualPilgrimageButton,
                    interventionsRecyclerView, leavePilgrimageButton, liveStatusLayout,
                    localityFilterAutoComplete, localityFilterLayout, logoutButton,
                    manageCoordinatorsButton, municipalityFilterAutoComplete,
                    municipalityFilterLayout, nextAssistancePointButton, noPilgrimageTextView,
                    pilgrimageDetailsTextView, pilgrimageNameTextView, pilgrimageStatusTextView,
                    pilgrimageTotalAttendeesTextView, pilgrimagesRecyclerView,
                    provinceFilterAutoComplete, provinceFilterLayout, quickActionsCard,
                    quickNextAssistancePointButton, quickRequestAssistanceButton,
                    remainingDistanceTextView, requestAssistanceButton, resetFiltersButton,
                    resolveAssistanceButton, searchButton, startPilgrimageButton,
                    toggleLocationButton, welcomeTextView);
        }
        // Reached only after a break, so id holds the failed lookup's id. getResourceName turns it
        // into a readable package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is used to signal a missing view, so callers catching exceptions
        // around inflate or bind must catch this type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
