package com.taldevex.mmv.generated.callback;

/**
 * A Kotlin {@code () -> Boolean} that a binding hands to a layout variable. Invoking it calls back
 * into the binding with the source id it was created with, so one binding can tell its callbacks
 * apart.
 */
public final class Function0 implements kotlin.jvm.functions.Function0<java.lang.Boolean> {
  final Listener mListener;
  final int mSourceId;

  public Function0(Listener listener, int sourceId) {
    mListener = listener;
    mSourceId = sourceId;
  }

  @Override
  public java.lang.Boolean invoke() {
    return mListener._internalCallbackInvoke(mSourceId);
  }

  public interface Listener {
    java.lang.Boolean _internalCallbackInvoke(int sourceId);
  }
}
