/*
 * Binds the view_video_controls layout, a RelativeLayout root holding eight required child views
 * that are exposed as public final fields. bind looks the children up by id in a fixed order and
 * builds the binding only when all eight are found. The first lookup that returns null aborts with
 * a NullPointerException naming that resource. inflate inflates unattached, attaches to the parent
 * only on request, then delegates to bind.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldevex.mmv.R;

public final class ViewVideoControlsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MediaRouteButton castButton;

  @NonNull
  public final RelativeLayout controlBar;

  @NonNull
  public final TextView endText;

  @NonNull
  public final TextView episodeTitle;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView startText;

  /**
   * Private, so instances come only from bind, after every field has been checked non-null.
   */
  private ViewVideoControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull MediaRouteButton castButton, @NonNull RelativeLayout controlBar,
      @NonNull TextView endText, @NonNull TextView episodeTitle, @NonNull ImageView playPauseButton,
      @NonNull ProgressBar progressBar, @NonNull SeekBar seekBar, @NonNull TextView startText) {
    this.rootView = rootView;
    this.castButton = castButton;
    this.controlBar = controlBar;
    this.endText = endText;
    this.episodeTitle = episodeTitle;
    this.playPauseButton = playPauseButton;
    this.progressBar = progressBar;
    this.seekBar = seekBar;
    this.startText = startText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVideoControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; attaching is done only by addView when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_video_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoControlsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    // Any break leaves this labeled block, skips the return and reaches the error below, with id
    // still holding the lookup that failed.
    missingId: {
      id = R.id.castButton;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // id; the result is typed by the variable, so a view of another type throws
      // ClassCastException instead of the missing-view error.
      MediaRouteButton castButton = ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      // The resource id is control_bar while the field is controlBar, so searches by one name will
      // not find the other.
      id = R.id.control_bar;
      RelativeLayout controlBar = ViewBindings.findChildViewById(rootView, id);
      if (controlBar == null) {
        break missingId;
      }

      id = R.id.endText;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      id = R.id.episodeTitle;
      TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitle == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.startText;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the root itself must be a RelativeLayout or
      // this cast throws.
      return new ViewVideoControlsBinding((RelativeLayout) rootView, castButton, controlBar,
          endText, episodeTitle, playPauseButton, progressBar, seekBar, startText);
    }
    // Example: if the layout has no endText view, id is still R.id.endText when the block is left,
    // so the message names that resource rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
