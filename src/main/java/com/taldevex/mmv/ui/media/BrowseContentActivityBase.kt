/*
 * Provides an abstract activity that browses media in three lists: featured series, all series and
 * the episodes of one series. onCreate obtains a CollectionViewModel and a SeriesViewModel,
 * attaches the adapters, and subscribes to two streams of the collection model. Each stream
 * replaces the shared featuredData and seriesData lists, which the series adapters read on every
 * bind. The episode adapter reads selectedSeriesInfo from the collection model instead. Focus
 * listeners in the view holders record the last focused series and episode in fields that
 * subclasses can read. Subclasses provide the views and screen width, which are read right after
 * super.onCreate.
 */
package com.taldevex.mmv.ui.media

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import coil.load
import coil.transform.RoundedCornersTransformation
import coil.transform.Transformation
import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.subscribeOnUIThread
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.R
import com.taldevex.mmv.databinding.ItemEpisodeBinding
import com.taldevex.mmv.databinding.ItemSeriesBinding
import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.MediaItem
import com.taldevex.mmv.model.Series
import com.taldevex.mmv.ui.BaseMMVActivity
import com.taldevex.mmv.ui.util.ColorOverlayTransformation
import com.taldevex.mmv.ui.util.MaskTransformation
import com.taldevex.mmv.ui.util.toDp

abstract class BrowseContentActivityBase<VB : ViewBinding> : BaseMMVActivity<VB>() {
    protected lateinit var collectionViewModel: CollectionViewModel
    lateinit var seriesViewModel: SeriesViewModel
        protected set
    /**
     * Replaced wholesale by the stream handlers in onCreate, never mutated in place, so adapters
     * must be notified after each swap.
     */
    protected var featuredData: List<MediaItem> = emptyList()
    protected var seriesData: List<MediaItem> = emptyList()
    /**
     * Holds the row view of the focused episode, not the episode itself.
     */
    protected var lastFocusedEpisode: View? = null
    protected var lastFocusedSeries: FocusedSeries? = null

    protected abstract fun showSeries(series: Series?)
    protected abstract fun showCollection()

    protected abstract val featuredList: RecyclerView
    protected abstract val seriesList: RecyclerView
    protected abstract val episodesList: RecyclerView
    protected abstract val buttonSettings: View
    protected abstract val buttonLanguage: View
    protected abstract val screenWidth: Int

    /**
     * Records the focused item together with whether it came from the featured list or the plain
     * series list.
     */
    inner class FocusedSeries(val series: MediaItem?, val featured: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActionBar()
        MmvAnalytics.pageLoad(MmvAnalytics.Page.Collection)
        title = ""
        collectionViewModel = ViewModelProvider(
                this,
                BaseMMVViewModel.Factory(this, savedInstanceState, intent)
        ).get(CollectionViewModel::class.java)
        collectionViewModel.setActivityResultRegistry(activityResultRegistry)
        seriesViewModel = ViewModelProvider(
                this,
                BaseMMVViewModel.Factory(this, savedInstanceState, intent)
        ).get(SeriesViewModel::class.java)
        seriesViewModel.setActivityResultRegistry(activityResultRegistry)

        featuredList.adapter = SeriesAdapter(R.drawable.mask_main_shape, true)
        seriesList.adapter = SeriesAdapter(R.drawable.mask_mini_shape, false)
        episodesList.adapter = EpisodesAdapter()
        /**
         * Episode columns come from the width divided by 180 with integer division: a width of 960
         * gives 5 columns, and any width below 360 gives 1, which falls back to a vertical linear
         * list.
         */
        val columns = screenWidth.toDp() / 180
        episodesList.layoutManager = if (columns > 1) GridLayoutManager(this, columns) else LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
        )

        /**
         * A full reload swaps both lists, so both series adapters redraw entirely, and focus
         * returns to the featured list.
         */
        collectionViewModel.mediaContent.subscribeOnUIThread { loadedData ->
            seriesData = loadedData.series
            featuredData = loadedData.featured
            featuredList.adapter?.notifyDataSetChanged()
            seriesList.adapter?.notifyDataSetChanged()
            featuredList.requestFocus()
            // A pending selectedSeries is used once and cleared before showSeries, so later
            // emissions show the collection instead.
            if (collectionViewModel.selectedSeries == null) {
                showCollection()
            } else {
                val series: Series = collectionViewModel.selectedSeries as Series
                collectionViewModel.selectedSeries = null
                showSeries(series)
            }
        }.addTo(disposables)
        /**
         * The pair holds the new content and an index into the series list, not the featured list;
         * that series is then refreshed in both adapters.
         */
        collectionViewModel.updateItem.subscribeOnUIThread { pair ->
            seriesData = pair.first.series
            featuredData = pair.first.featured
            val series = seriesData[pair.second]
            (featuredList.adapter as? BrowseContentActivityBase<*>.SeriesAdapter)?.updateItem(series)
            (seriesList.adapter as? BrowseContentActivityBase<*>.SeriesAdapter)?.updateItem(series)
        }.addTo(disposables)

        connectViewModel(collectionViewModel)
        connectViewModel(seriesViewModel)

        buttonSettings.setOnClickListener { collectionViewModel.showSettings() }
        buttonLanguage.setOnClickListener { seriesViewModel.showSeriesDetails() }

        collectionViewModel.showPromo()
    }

    override val enableBack: Boolean
        get() = false

    inner class SeriesViewHolder constructor(
            private val binding: ItemSeriesBinding,
            private val maskId: Int,
            private val featured: Boolean
    ) : RecyclerView.ViewHolder(binding.root) {
        var item: MediaItem? = null
        private var layoutListener: View.OnLayoutChangeListener? = null

        fun bind(item: MediaItem) {
            // The mask shows as the background only while the thumbnail is focused or hovered,
            // with a 200 ms fade between states.
            val mask = ContextCompat.getDrawable(this@BrowseContentActivityBase, maskId)
            val selectorDrawable = StateListDrawable()
            selectorDrawable.setExitFadeDuration(200)
            selectorDrawable.setEnterFadeDuration(200)
            selectorDrawable.addState(intArrayOf(android.R.attr.state_focused), mask)
            selectorDrawable.addState(intArrayOf(android.R.attr.state_hovered), mask)
            binding.thumbnail.background = selectorDrawable
            // The image load and binding.series are set only when the thumbnail lays out, not at
            // bind time. The listener of an earlier bind is removed, so only this item is loaded.
            binding.thumbnail.removeOnLayoutChangeListener(layoutListener)
            layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                binding.series = item
                binding.thumbnail.load(if (featured) item.thumbnailPortrait else item.thumbnailSquare) {
                    transformations(
                            MaskTransformation(
                                    itemView.context,
                                    maskId
                            )
                    )
                }
            }
            binding.thumbnail.addOnLayoutChangeListener(layoutListener)
            // The click listener reads this property, so it always acts on the latest bound item.
            this.item = item
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    binding.thumbnail.requestFocus()

                    // binding.series is set only in the layout listener, so focus arriving before
                    // the first layout records a null series.
                    lastFocusedSeries = FocusedSeries(binding.series, featured)
                }
            }
            // A Series opens in place through the subclass hook, an Episode starts its own
            // activity, and any other MediaItem type does nothing.
            binding.thumbnail.setOnClickListener {
                this.item?.let {
                    if (it is Series) {
                        showSeries(it)
                        MmvAnalytics.pageLoad(MmvAnalytics.Page.Series)
                        MmvAnalytics.showSeries(it, featured)
                    } else if (it is Episode) {
                        startActivity(EpisodeViewModel.getIntent(this@BrowseContentActivityBase, it.id))
                    }
                }
            }
        }
    }

    inner class SeriesAdapter(private val maskId: Int, private val featured: Boolean) :
            RecyclerView.Adapter<SeriesViewHolder>() {
        private var recyclerView: RecyclerView? = null
        private val inflater = LayoutInflater.from(this@BrowseContentActivityBase)

        private fun getItemsList(): List<MediaItem> {
            return if (featured) featuredData else seriesData

        }

        /**
         * Series are matched by tag and other items by id; the result is an index into the data,
         * not an adapter position, and -1 when nothing matches.
         */
        fun getItemPosition(item: MediaItem?): Int =
                if (item is Series) getItemsList().indexOfFirst { it is Series && it.tag == item.tag }
                else getItemsList().indexOfFirst { it.id == item?.id }

        // Refreshes every visible copy of the item in the wrapped-around list.
        fun updateItem(item: MediaItem) {
            // Unlike getItemPosition this matches by equals. Each copy of the item sits at data
            // index plus a multiple of the list size, and copies strictly between first minus size
            // and last plus size are notified. With 4 items, index 1 and visible positions 10 to
            // 13, the loop steps through 1, 5, 9 and 13 and notifies 9 and 13. Nothing happens
            // until the adapter is attached or if the layout manager is not linear.
            var index = getItemsList().indexOf(item)
            if (index >= 0) {
                val lm = recyclerView?.layoutManager as? LinearLayoutManager
                if (lm != null) {
                    val first = lm.findFirstVisibleItemPosition()
                    val last = lm.findLastVisibleItemPosition()
                    val count = getItemsList().size
                    while (index < count + last) {
                        if (index > first - count && index < count + last)
                            notifyItemChanged(index)
                        index += getItemsList().size
                    }
                }
            }
        }

        /**
         * Keeps the list so updateItem can ask its layout manager for the visible range.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
            val binding = ItemSeriesBinding.inflate(inflater, parent, false)
            return SeriesViewHolder(binding, maskId, featured)
        }

        // Lists with more than two items scroll endlessly; positions wrap around the data.
        override fun getItemCount(): Int {
            // Lists with one or two items keep their real count and do not wrap.
            return if (getItemsList().size > 2) Integer.MAX_VALUE else getItemsList().size
        }

        override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
            val itemsList = getItemsList()
            // Adapter positions map back onto the data by modulo: with 3 items, position 7 binds
            // item 1.
            val item = itemsList[if (itemsList.isNotEmpty()) position % itemsList.size else 0]
            holder.bind(item)
        }
    }

    inner class EpisodeViewHolder constructor(private val binding: ItemEpisodeBinding) :
            RecyclerView.ViewHolder(binding.root) {
        private var episodeId: String = ""

        fun bind(item: Episode) {
            binding.name.text = item.name
            // Every thumbnail gets rounded corners; locked episodes also show the lock icon and a
            // translucent dark overlay.
            val transformations = mutableListOf<Transformation>()
            transformations.add(RoundedCornersTransformation(15f))
            if (!item.locked) {
                binding.iconLock.visibility = View.GONE
            } else {
                binding.iconLock.visibility = View.VISIBLE
                val color = ContextCompat.getColor(this@BrowseContentActivityBase, R.color.colorBlackTranslucent)
                transformations.add(ColorOverlayTransformation(color))
            }
            binding.thumbnail.load(item.thumbnailLandscape) {
                transformations(
                        transformations
                )
            }
            episodeId = item.id
            // Episode selection is delegated to the series view model rather than started here.
            itemView.setOnClickListener { seriesViewModel.selectEpisode(item) }
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus)
                    lastFocusedEpisode = binding.root
            }
        }
    }

    inner class EpisodesAdapter : RecyclerView.Adapter<EpisodeViewHolder>() {
        private val inflater = LayoutInflater.from(this@BrowseContentActivityBase)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
            val binding = ItemEpisodeBinding.inflate(inflater, parent, false)
            return EpisodeViewHolder(binding)
        }

        override fun getItemCount(): Int {
            // With no selected series info the list is empty, and it grows only when the adapter
            // is refreshed after that info changes.
            return collectionViewModel.selectedSeriesInfo?.episodes?.size ?: 0
        }

        override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
            val info = collectionViewModel.selectedSeriesInfo
            // Binding skips a null info, such as one cleared between counting and binding.
            if (info != null) {
                val item = info.episodes[position]
                holder.bind(item)
            }
        }
    }
}
