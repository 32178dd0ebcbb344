/*
 * Binds the series-details layout: a LinearLayout root holding a description TextView, a language
 * RadioGroup and a title TextView. Both inflate overloads create the tree detached and funnel into
 * bind. bind resolves each child by ID and throws if any is absent, so the private constructor
 * only ever receives non-null views.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldevex.mmv.R;

public final class FragmentSeriesDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionView;

  /**
   * Only the RadioGroup view is held here; selection state and listeners are left to the caller.
   */
  @NonNull
  public final RadioGroup langRadioGroup;

  @NonNull
  public final TextView titleView;

  private FragmentSeriesDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView descriptionView, @NonNull RadioGroup langRadioGroup,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.langRadioGroup = langRadioGroup;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attachment, when requested, happens through addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_series_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order description, language group, title. The first missing view stops
    // the search, and its ID is the one reported.
    missingId: {
      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.langRadioGroup;
      RadioGroup langRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (langRadioGroup == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new FragmentSeriesDetailsBinding((LinearLayout) rootView, descriptionView,
          langRadioGroup, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without langRadioGroup fails here even though descriptionView was
    // found; the message carries langRadioGroup's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
