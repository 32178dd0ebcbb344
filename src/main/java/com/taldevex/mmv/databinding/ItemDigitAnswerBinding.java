/*
 * Binds one digit-answer item: a LinearLayout root with an EditText for input, a TextView hint
 * label and an ImageView underline. It follows the same path as the other bindings: inflate
 * detached, attach if asked, then bind. bind checks editText, hintLabel and underline in that
 * order and throws NullPointerException naming the first ID it cannot find.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldevex.mmv.R;

public final class ItemDigitAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * editText, hintLabel and underline are final, so a binding keeps the same three views for its
   * lifetime. Pointing at different views means binding the tree again.
   */
  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView hintLabel;

  @NonNull
  public final ImageView underline;

  private ItemDigitAnswerBinding(@NonNull LinearLayout rootView, @NonNull EditText editText,
      @NonNull TextView hintLabel, @NonNull ImageView underline) {
    this.rootView = rootView;
    this.editText = editText;
    this.hintLabel = hintLabel;
    this.underline = underline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDigitAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDigitAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_digit_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDigitAnswerBinding bind(@NonNull View rootView) {
    int id;
    // A break from any of the three checks skips the constructor and goes to the error path with
    // id set to the missing view.
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.hintLabel;
      TextView hintLabel = ViewBindings.findChildViewById(rootView, id);
      if (hintLabel == null) {
        break missingId;
      }

      id = R.id.underline;
      ImageView underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, which matches getRoot's return
      // type.
      return new ItemDigitAnswerBinding((LinearLayout) rootView, editText, hintLabel, underline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
