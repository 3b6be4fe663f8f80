/*
 * Gives typed access to the views of the item_pilgrimage_event layout: a description, an icon, a
 * timestamp, a user label and a resolve-alert button, all inside a MaterialCardView root. Both
 * inflate overloads end in bind, which checks each of the five children in order and throws a
 * NullPointerException naming the first one missing. The card itself is exposed twice, through
 * getRoot and as eventCard.
 */
package com.brarevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.brarevo.app.R;

public final class ItemPilgrimageEventBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * This is the same object as rootView. bind casts the root into this field rather than searching
   * for a child, so changes made through eventCard apply to the view that getRoot returns.
   */
  @NonNull
  public final MaterialCardView eventCard;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final ImageView eventIcon;

  @NonNull
  public final TextView eventTimestamp;

  @NonNull
  public final TextView eventUser;

  @NonNull
  public final MaterialButton resolveAlertButton;

  private ItemPilgrimageEventBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView eventCard, @NonNull TextView eventDescription,
      @NonNull ImageView eventIcon, @NonNull TextView eventTimestamp, @NonNull TextView eventUser,
      @NonNull MaterialButton resolveAlertButton) {
    this.rootView = rootView;
    this.eventCard = eventCard;
    this.eventDescription = eventDescription;
    this.eventIcon = eventIcon;
    this.eventTimestamp = eventTimestamp;
    this.eventUser = eventUser;
    this.resolveAlertButton = resolveAlertButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPilgrimageEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the card detached, with no parent layout params; the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPilgrimageEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate, so the card is always returned rather than the
    // parent; adding it to the parent happens on the line below.
    View root = inflater.inflate(R.layout.item_pilgrimage_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPilgrimageEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails here with
      // ClassCastException before id is set. This is also why eventCard never causes a break.
      MaterialCardView eventCard = (MaterialCardView) rootView;

      id = R.id.eventDescription;
      TextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.eventIcon;
      ImageView eventIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventIcon == null) {
        break missingId;
      }

      id = R.id.eventTimestamp;
      TextView eventTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (eventTimestamp == null) {
        break missingId;
      }

      id = R.id.eventUser;
      TextView eventUser = ViewBindings.findChildViewById(rootView, id);
      if (eventUser == null) {
        break missingId;
      }

      // This is looked up last, so the message names resolveAlertButton only when all four earlier
      // children were found.
      id = R.id.resolveAlertButton;
      MaterialButton resolveAlertButton = ViewBindings.findChildViewById(rootView, id);
      if (resolveAlertButton == null) {
        break missingId;
      }

      return new ItemPilgrimageEventBinding((MaterialCardView) rootView, eventCard, eventDescription,
          eventIcon, eventTimestamp, eventUser, resolveAlertButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
