package com.taldevex.mmv.ui.util

import androidx.recyclerview.widget.LinearSnapHelper

/**
 * Snaps the item nearest the centre of a list to its centre when scrolling stops.
 */
class ItemSnapHelper : LinearSnapHelper()
