/*
 * Wraps the view tree of the screening layout in one object: a LinearLayout root plus seventeen
 * child views in final fields (three DigitAnswerItem answer slots, ten digit buttons, a delete
 * image button, two LinearLayout containers and a title TextView). Callers either inflate the
 * layout with one of the two inflate methods or pass an existing tree to bind, and both paths end
 * in bind. bind looks up every child by resource ID before the private constructor runs. Because
 * the lookup stops at the first missing view, a binding never exists with an unset field.
 */
package com.taldevex.mmv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldevex.mmv.R;
import com.taldevex.mmv.ui.controls.DigitAnswerItem;

public final class FragmentScreeningBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot. bind casts the passed view to
   * LinearLayout, so a layout with a different root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three answer slots are filled from constructor arguments in the order answerOne,
   * answerThree, answerTwo, and the call in bind uses the same order. All three share one type, so
   * reordering one side without the other would swap slots without any error.
   */
  @NonNull
  public final DigitAnswerItem answerOne;

  @NonNull
  public final DigitAnswerItem answerThree;

  @NonNull
  public final DigitAnswerItem answerTwo;

  /**
   * Digit buttons 0 through 9, each found by its own ID. Nothing here ties a button to a numeric
   * value, so code mapping buttons to digits has to go through these named fields.
   */
  @NonNull
  public final AppCompatButton btnDigit0;

  @NonNull
  public final AppCompatButton btnDigit1;

  @NonNull
  public final AppCompatButton btnDigit2;

  @NonNull
  public final AppCompatButton btnDigit3;

  @NonNull
  public final AppCompatButton btnDigit4;

  @NonNull
  public final AppCompatButton btnDigit5;

  @NonNull
  public final AppCompatButton btnDigit6;

  @NonNull
  public final AppCompatButton btnDigit7;

  @NonNull
  public final AppCompatButton btnDigit8;

  @NonNull
  public final AppCompatButton btnDigit9;

  @NonNull
  public final AppCompatImageButton buttonDelete;

  @NonNull
  public final LinearLayout buttonsView;

  @NonNull
  public final LinearLayout inputView;

  @NonNull
  public final TextView titleView;

  /**
   * Private so that bind is the only way in, and bind passes each view only after checking it is
   * non-null.
   */
  private FragmentScreeningBinding(@NonNull LinearLayout rootView,
      @NonNull DigitAnswerItem answerOne, @NonNull DigitAnswerItem answerThree,
      @NonNull DigitAnswerItem answerTwo, @NonNull AppCompatButton btnDigit0,
      @NonNull AppCompatButton btnDigit1, @NonNull AppCompatButton btnDigit2,
      @NonNull AppCompatButton btnDigit3, @NonNull AppCompatButton btnDigit4,
      @NonNull AppCompatButton btnDigit5, @NonNull AppCompatButton btnDigit6,
      @NonNull AppCompatButton btnDigit7, @NonNull AppCompatButton btnDigit8,
      @NonNull AppCompatButton btnDigit9, @NonNull AppCompatImageButton buttonDelete,
      @NonNull LinearLayout buttonsView, @NonNull LinearLayout inputView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.answerOne = answerOne;
    this.answerThree = answerThree;
    this.answerTwo = answerTwo;
    this.btnDigit0 = btnDigit0;
    this.btnDigit1 = btnDigit1;
    this.btnDigit2 = btnDigit2;
    this.btnDigit3 = btnDigit3;
    this.btnDigit4 = btnDigit4;
    this.btnDigit5 = btnDigit5;
    this.btnDigit6 = btnDigit6;
    this.btnDigit7 = btnDigit7;
    this.btnDigit8 = btnDigit8;
    this.btnDigit9 = btnDigit9;
    this.buttonDelete = buttonDelete;
    this.buttonsView = buttonsView;
    this.inputView = inputView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScreeningBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached anywhere and gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScreeningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent still supplies layout
    // params, and inflate returns the layout's own root rather than parent, which is the view bind
    // must receive.
    View root = inflater.inflate(R.layout.fragment_screening, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScreeningBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Each lookup leaves this labeled block on the first missing child. Lookups run in field order
    // starting with answerOne, so when several IDs are absent only the first one is reported.
    missingId: {
      id = R.id.answerOne;
      DigitAnswerItem answerOne = ViewBindings.findChildViewById(rootView, id);
      if (answerOne == null) {
        break missingId;
      }

      id = R.id.answerThree;
      DigitAnswerItem answerThree = ViewBindings.findChildViewById(rootView, id);
      if (answerThree == null) {
        break missingId;
      }

      id = R.id.answerTwo;
      DigitAnswerItem answerTwo = ViewBindings.findChildViewById(rootView, id);
      if (answerTwo == null) {
        break missingId;
      }

      id = R.id.btnDigit0;
      AppCompatButton btnDigit0 = ViewBindings.findChildViewById(rootView, id);
      if (btnDigit0 == null) {
        break missingId;
      }

      id = R.id.btnDigit1;
      AppCompatButton btnDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (btnDigit1 == null) {
        break missingId;
      }

      id = R.id.btnDigit2;
      AppCompatButton btnDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (btnDigit2 == null) {
        break missingId;
      }

      id = R.id.btnDigit3;
      AppCompatButton btnDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (btnDigit3 == null) {
        break missingId;
      }

      id = R.id.btnDigit4;
      AppCompatButton btnDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (btnDigit4 == null) {
        break missingId;
      }

      id = R.id.btnDigit5;
      AppCompatButton btnDigit5 = ViewBindings.findChildViewById(rootView, id);
      if (btnDigit5 == null) {
        break missingId;
      }

      id = R.id.btnDigit6;
      AppCompatButton btnDigit6 = ViewBindings.findChildViewById(rootView, id);
      if (btnDigit6 == null) {
        break missingId;
      }

      id = R.id.btnDigit7;
      AppCompatButton btnDigit7 = ViewBindings.findChildViewById(rootView, id);
      if (btnDigit7 == null) {
        break missingId;
      }

      id = R.id.btnDigit8;
      AppCompatButton btnDigit8 = ViewBindings.findChildViewById(rootView, id);
      if (btnDigit8 == null) {
        break missingId;
      }

      id = R.id.btnDigit9;
      AppCompatButton btnDigit9 = ViewBindings.findChildViewById(rootView, id);
      if (btnDigit9 == null) {
        break missingId;
      }

      id = R.id.buttonDelete;
      AppCompatImageButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonsView;
      LinearLayout buttonsView = ViewBindings.findChildViewById(rootView, id);
      if (buttonsView == null) {
        break missingId;
      }

      id = R.id.inputView;
      LinearLayout inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded.
      return new FragmentScreeningBinding((LinearLayout) rootView, answerOne, answerThree, answerTwo,
          btnDigit0, btnDigit1, btnDigit2, btnDigit3, btnDigit4, btnDigit5, btnDigit6, btnDigit7,
          btnDigit8, btnDigit9, buttonDelete, buttonsView, inputView, titleView);
    }
    // getResourceName turns the numeric ID into its package-qualified resource name. For example,
    // a missing titleView is reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
