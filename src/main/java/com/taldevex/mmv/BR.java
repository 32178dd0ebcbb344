package com.taldevex.mmv;

/**
 * Ids of the data-binding variables of the app's layouts, used by the *BindingImpl classes in
 * setVariable and notifyPropertyChanged.
 */
public class BR {
  public static final int _all = 0;

  public static final int action = 1;

  public static final int label = 2;

  public static final int series = 3;

  public static final int tint = 4;

  public static final int viewData = 5;

  public static final int viewModel = 6;
}
