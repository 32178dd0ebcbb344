/*
 * Binds an episode list item: a ConstraintLayout root with a lock icon, a name TextView and a
 * thumbnail image. Inflation always goes through bind, which resolves iconLock, name and thumbnail
 * in that order. On the first view not found it throws NullPointerException with that view's
 * resource name; otherwise the private constructor stores all three unchanged.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldevex.mmv.R;

public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the view is held here; whether it is shown is up to the code that fills the item.
   */
  @NonNull
  public final ImageView iconLock;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView thumbnail;

  private ItemEpisodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconLock,
      @NonNull TextView name, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.iconLock = iconLock;
    this.name = name;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the item's own root, which bind needs, even when a
    // parent is given.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check skips the constructor and goes to the error path with id set to the
    // missing view.
    missingId: {
      id = R.id.iconLock;
      ImageView iconLock = ViewBindings.findChildViewById(rootView, id);
      if (iconLock == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      return new ItemEpisodeBinding((ConstraintLayout) rootView, iconLock, name, thumbnail);
    }
    // The numeric ID is turned into a resource name so the exception message identifies the layout
    // element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
