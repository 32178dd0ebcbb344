/*
 * Gives callers typed, final references to the eight child views of one fragment_promo layout plus
 * its root, so no view is looked up again after creation. Both inflate overloads create the layout
 * without attaching it and pass the root to bind. bind looks each child up by ID in a fixed order
 * and either builds the binding through the private constructor or throws, naming the first ID it
 * could not find. A binding obtained from either path therefore never holds a null view.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.taldevex.mmv.R;

/**
 * Views of the fragment_promo layout that PromoFragment fills: title, pages and their
 * indicator, subscribe and restore buttons, billing details, the content that appears once
 * loaded and the progress spinner shown until then.
 */
public final class FragmentPromoBinding implements ViewBinding {
  /**
   * The layout's root, reached only through getRoot; it is the same view that bind received, cast
   * to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView billingDetails;

  @NonNull
  public final AppCompatButton buttonRestore;

  @NonNull
  public final AppCompatButton buttonSubscribe;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout pagerIndicator;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView titleText;

  /**
   * Called only from bind, once every lookup has found its view, so no field is left null.
   */
  private FragmentPromoBinding(@NonNull FrameLayout rootView, @NonNull TextView billingDetails,
      @NonNull AppCompatButton buttonRestore, @NonNull AppCompatButton buttonSubscribe,
      @NonNull LinearLayout contentContainer, @NonNull ViewPager2 pager,
      @NonNull TabLayout pagerIndicator, @NonNull ProgressBar progress,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.billingDetails = billingDetails;
    this.buttonRestore = buttonRestore;
    this.buttonSubscribe = buttonSubscribe;
    this.contentContainer = contentContainer;
    this.pager = pager;
    this.pagerIndicator = pagerIndicator;
    this.progress = progress;
    this.titleText = titleText;
  }

  /**
   * Returns the view that is placed on screen; all the child fields lie beneath it.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to build layout params
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets the layout's own root; a given parent
    // still supplies the root's layout params. attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_promo, parent, false);
    // When false, the root stays detached until the caller adds it somewhere.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the FrameLayout root of an inflated fragment_promo layout.
   */
  @NonNull
  public static FragmentPromoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this labelled block with id still naming the view it sought,
    // so control falls through to the throw below; only a full set of views reaches the return.
    missingId: {
      id = R.id.billingDetails;
      TextView billingDetails = ViewBindings.findChildViewById(rootView, id);
      if (billingDetails == null) {
        break missingId;
      }

      id = R.id.buttonRestore;
      AppCompatButton buttonRestore = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestore == null) {
        break missingId;
      }

      id = R.id.buttonSubscribe;
      AppCompatButton buttonSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscribe == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pagerIndicator;
      TabLayout pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; any other root fails here with
      // ClassCastException, after all the child lookups have passed.
      return new FragmentPromoBinding((FrameLayout) rootView, billingDetails, buttonRestore,
          buttonSubscribe, contentContainer, pager, pagerIndicator, progress, titleText);
    }
    // getResourceName turns the numeric ID into a readable name for the message, so a missing
    // pager view yields a name ending in id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
