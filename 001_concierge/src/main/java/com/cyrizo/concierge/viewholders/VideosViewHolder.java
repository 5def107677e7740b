/*
 * Finds three alternative containers, their placeholder image views and the playlist button once.
 * On each bind it passes them, with itemView and the navigator, to VideoViewPopulator, which picks
 * the layout and fills it. The holder keeps no per-binding state.
 */
package com.cyrizo.concierge.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.R;
import com.cyrizo.concierge.models.Videos;
import com.cyrizo.concierge.viewpopulators.VideoViewPopulator;

/**
 * Shows one, two or three and more videos, with the playlist button from two on; the populator
 * picks the layout.
 */
public class VideosViewHolder extends CyrizoViewHolder<Videos> {

    private final VideoViewPopulator videoViewPopulator;
    private final View singleContainer;
    private final View doubleContainer;
    private final View tripleContainer;
    /**
     * The three arrays have one, two and three entries, one per placeholder that each container
     * offers. For example, the triple layout has three slots, filled in array order.
     */
    private final ImageView[] singlePlaceHolderViews;
    private final ImageView[] doublePlaceHolderViews;
    private final ImageView[] triplePlaceHolderViews;
    private final View callToActionView;

    public VideosViewHolder(View itemView, VideoViewPopulator videoViewPopulator) {
        super(itemView);
        this.videoViewPopulator = videoViewPopulator;
        singleContainer = itemView.findViewById(R.id.cyrizo_con_item_template_videos_lytSingle);
        doubleContainer = itemView.findViewById(R.id.cyrizo_con_item_template_videos_lytDouble);
        tripleContainer = itemView.findViewById(R.id.cyrizo_con_item_template_videos_lytTriple);
        singlePlaceHolderViews = new ImageView[]{
                itemView.findViewById(R.id.cyrizo_con_item_template_videos_imgSingle)
        };
        doublePlaceHolderViews = new ImageView[]{
                itemView.findViewById(R.id.cyrizo_con_item_template_videos_imgDouble1),
                itemView.findViewById(R.id.cyrizo_con_item_template_videos_imgDouble2)
        };
        triplePlaceHolderViews = new ImageView[]{
                itemView.findViewById(R.id.cyrizo_con_item_template_videos_imgTriple1),
                itemView.findViewById(R.id.cyrizo_con_item_template_videos_imgTriple2),
                itemView.findViewById(R.id.cyrizo_con_item_template_videos_imgTriple3)
        };
        // The playlist button is handed to the populator, which decides when it is shown.
        callToActionView = itemView.findViewById(R.id.cyrizo_con_item_template_videos_btnPlaylist);
    }

    @Override
    public void bindData(Videos data, CyrizoNavigator cyrizoNavigator) {
        // Every container and placeholder array is passed on each bind, so the populator can
        // switch layouts when a recycled holder gets a different number of videos.
        videoViewPopulator.populate(data, cyrizoNavigator, itemView, singleContainer, doubleContainer,
                tripleContainer, singlePlaceHolderViews, doublePlaceHolderViews, triplePlaceHolderViews,
                callToActionView);
    }
}
