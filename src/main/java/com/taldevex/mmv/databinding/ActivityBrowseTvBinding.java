/*
 * Binds the activity_browse_tv layout's views to typed fields, following the same
 * inflate-then-bind path as the browse binding above. There is no back button and no curtain here,
 * so the lookup sequence has two fewer steps. bind walks the required IDs in order, records each
 * before looking it up, and on the first miss throws with that ID's resource name. Instances only
 * carry the found views and have no other state.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.taldevex.mmv.R;
import com.taldevex.mmv.ui.controls.TableRadioGroup;

/**
 * Constructed only from bind, so callers never hold an instance with a missing view.
 */
public final class ActivityBrowseTvBinding implements ViewBinding {
  /**
   * The view given to bind; contentContainer points at this same RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton buttonLanguage;

  @NonNull
  public final ImageButton buttonSettings;

  @NonNull
  public final RelativeLayout collectionContentContainer;

  @NonNull
  public final TextView collectionSubtitle;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final RecyclerView episodesList;

  @NonNull
  public final RecyclerView featuredList;

  @NonNull
  public final LinearLayout progressIndicator;

  @NonNull
  public final TableRadioGroup seasonChooser;

  @NonNull
  public final NestedScrollView seriesContentContainer;

  @NonNull
  public final RecyclerView seriesList;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final TextView titleTextView;

  /**
   * Its ID is R.id.watch_animation rather than a name matching the field.
   */
  @NonNull
  public final LottieAnimationView watchAnimation;

  /**
   * Assigns fields only; bind has checked each argument for null before calling this.
   */
  private ActivityBrowseTvBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonLanguage, @NonNull ImageButton buttonSettings,
      @NonNull RelativeLayout collectionContentContainer, @NonNull TextView collectionSubtitle,
      @NonNull RelativeLayout contentContainer, @NonNull RecyclerView episodesList,
      @NonNull RecyclerView featuredList, @NonNull LinearLayout progressIndicator,
      @NonNull TableRadioGroup seasonChooser, @NonNull NestedScrollView seriesContentContainer,
      @NonNull RecyclerView seriesList, @NonNull LinearLayout titleContainer,
      @NonNull TextView titleTextView, @NonNull LottieAnimationView watchAnimation) {
    this.rootView = rootView;
    this.buttonLanguage = buttonLanguage;
    this.buttonSettings = buttonSettings;
    this.collectionContentContainer = collectionContentContainer;
    this.collectionSubtitle = collectionSubtitle;
    this.contentContainer = contentContainer;
    this.episodesList = episodesList;
    this.featuredList = featuredList;
    this.progressIndicator = progressIndicator;
    this.seasonChooser = seasonChooser;
    this.seriesContentContainer = seriesContentContainer;
    this.seriesList = seriesList;
    this.titleContainer = titleContainer;
    this.titleTextView = titleTextView;
    this.watchAnimation = watchAnimation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Gives back the object passed to bind, the same one stored in contentContainer.
    return rootView;
  }

  @NonNull
  public static ActivityBrowseTvBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is created without layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowseTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent, when present, is used only to build layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.activity_browse_tv, parent, false);
    // A true flag with a null parent reaches addView on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a failed bind leaves the root inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityBrowseTvBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this block to the throw; full success returns from within
    // it.
    missingId: {
      id = R.id.buttonLanguage;
      // A view carrying this ID but of a different class throws ClassCastException here, not the
      // missing-view exception.
      AppCompatButton buttonLanguage = ViewBindings.findChildViewById(rootView, id);
      if (buttonLanguage == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      ImageButton buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.collectionContentContainer;
      RelativeLayout collectionContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (collectionContentContainer == null) {
        break missingId;
      }

      id = R.id.collectionSubtitle;
      TextView collectionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (collectionSubtitle == null) {
        break missingId;
      }

      // contentContainer is the root itself, so it records no ID and can never be reported as
      // missing.
      RelativeLayout contentContainer = (RelativeLayout) rootView;

      id = R.id.episodesList;
      RecyclerView episodesList = ViewBindings.findChildViewById(rootView, id);
      if (episodesList == null) {
        break missingId;
      }

      id = R.id.featuredList;
      RecyclerView featuredList = ViewBindings.findChildViewById(rootView, id);
      if (featuredList == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      LinearLayout progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.seasonChooser;
      TableRadioGroup seasonChooser = ViewBindings.findChildViewById(rootView, id);
      if (seasonChooser == null) {
        break missingId;
      }

      id = R.id.seriesContentContainer;
      NestedScrollView seriesContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (seriesContentContainer == null) {
        break missingId;
      }

      id = R.id.seriesList;
      RecyclerView seriesList = ViewBindings.findChildViewById(rootView, id);
      if (seriesList == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.watch_animation;
      LottieAnimationView watchAnimation = ViewBindings.findChildViewById(rootView, id);
      if (watchAnimation == null) {
        break missingId;
      }

      // Only reached after all thirteen lookups have found their views.
      return new ActivityBrowseTvBinding((RelativeLayout) rootView, buttonLanguage, buttonSettings,
          collectionContentContainer, collectionSubtitle, contentContainer, episodesList,
          featuredList, progressIndicator, seasonChooser, seriesContentContainer, seriesList,
          titleContainer, titleTextView, watchAnimation);
    }
    // id holds the ID of the earliest lookup that returned null. If seasonChooser and
    // titleTextView are both missing, seasonChooser is named.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers receive either a full binding or this exception, never a partly filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
