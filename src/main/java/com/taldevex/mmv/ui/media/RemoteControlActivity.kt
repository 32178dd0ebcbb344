package com.taldevex.mmv.ui.media

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * The Cast expanded controller for the video playing on a Cast device. The cast notification opens
 * it, and so does the start of remote playback.
 */
class RemoteControlActivity : ExpandedControllerActivity()
