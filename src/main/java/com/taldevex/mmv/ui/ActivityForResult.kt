/*
 * Pairs an intent to launch with optional callbacks for an OK result and for a cancel.
 */
package com.taldevex.mmv.ui

import android.content.Intent

class ActivityForResult(val intent: Intent, val onOk: ((Intent?) -> Unit)? = null, val onCancel: (() -> Unit)? = null)
