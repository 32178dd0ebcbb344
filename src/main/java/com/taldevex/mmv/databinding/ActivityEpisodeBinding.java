/*
 * Maps the activity_episode layout's back button, cover art views, video container, player view
 * and controls view onto typed fields. Callers inflate through the inflate overloads, which end in
 * bind, or call bind on an existing root. bind resolves the six child IDs in order and throws at
 * the first absent one, naming it by resource name.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.taldevex.mmv.R;
import com.taldevex.mmv.ui.media.VideoControlsView;

/**
 * Built only by bind, so each field is a view that was found under the root.
 */
public final class ActivityEpisodeBinding implements ViewBinding {
  /**
   * Stored root; mainContainer refers to this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RelativeLayout coverArtContainer;

  @NonNull
  public final ImageView coverArtView;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final RelativeLayout videoContainer;

  @NonNull
  public final VideoControlsView videoControls;

  @NonNull
  public final PlayerView videoView;

  /**
   * Plain field assignment; bind has already checked every view for null.
   */
  private ActivityEpisodeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull RelativeLayout coverArtContainer, @NonNull ImageView coverArtView,
      @NonNull RelativeLayout mainContainer, @NonNull RelativeLayout videoContainer,
      @NonNull VideoControlsView videoControls, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.coverArtContainer = coverArtContainer;
    this.coverArtView = coverArtView;
    this.mainContainer = mainContainer;
    this.videoContainer = videoContainer;
    this.videoControls = videoControls;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate; attaching is done explicitly below, and a null
    // parent with true throws at addView.
    View root = inflater.inflate(R.layout.activity_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after attaching, so a failed bind leaves the root added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityEpisodeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.coverArtContainer;
      RelativeLayout coverArtContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverArtContainer == null) {
        break missingId;
      }

      id = R.id.coverArtView;
      ImageView coverArtView = ViewBindings.findChildViewById(rootView, id);
      if (coverArtView == null) {
        break missingId;
      }

      // mainContainer is the root itself, so it needs no lookup and is never named as missing.
      RelativeLayout mainContainer = (RelativeLayout) rootView;

      id = R.id.videoContainer;
      RelativeLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.videoControls;
      VideoControlsView videoControls = ViewBindings.findChildViewById(rootView, id);
      if (videoControls == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only after all six lookups have returned non-null views.
      return new ActivityEpisodeBinding((RelativeLayout) rootView, backButton, coverArtContainer,
          coverArtView, mainContainer, videoContainer, videoControls, videoView);
    }
    // id is the first failed lookup's ID; with videoContainer and videoView both absent,
    // videoContainer is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
