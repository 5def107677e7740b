/*
 * Finds the three alternative image layouts and their image views once, then on each bind passes
 * them to ImagesViewPopulator, which shows the layout that fits the image count. The arrays fix
 * how many images each layout can show: two slots for the double layout and three for the multiple
 * one.
 */
package com.cyrizo.concierge.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.R;
import com.cyrizo.concierge.models.Images;
import com.cyrizo.concierge.viewpopulators.ImagesViewPopulator;

/**
 * Shows one, two or several images; the populator shows the layout that matches the count.
 */
public class ImageViewHolder extends CyrizoViewHolder<Images> {

    private final ImagesViewPopulator imagesViewPopulator;
    private final ImageView singleView;
    private final View doubleView;
    private final View multipleView;
    private final ImageView[] doubleImages;
    private final ImageView[] multipleImages;

    public ImageViewHolder(View itemView, ImagesViewPopulator imagesViewPopulator) {
        super(itemView);
        this.imagesViewPopulator = imagesViewPopulator;
        singleView = itemView.findViewById(R.id.cyrizo_con_item_image_imgSingle);
        doubleView = itemView.findViewById(R.id.cyrizo_con_item_image_lytDouble);
        multipleView = itemView.findViewById(R.id.cyrizo_con_item_image_lytMultiple);
        // Array order is slot order: index 0 is the first image view of the double layout, index 1
        // the second.
        doubleImages = new ImageView[]{
                itemView.findViewById(R.id.cyrizo_con_item_image_imgDouble1),
                itemView.findViewById(R.id.cyrizo_con_item_image_imgDouble2)
        };
        multipleImages = new ImageView[]{
                itemView.findViewById(R.id.cyrizo_con_item_image_imgMultiple1),
                itemView.findViewById(R.id.cyrizo_con_item_image_imgMultiple2),
                itemView.findViewById(R.id.cyrizo_con_item_image_imgMultiple3)
        };
    }

    @Override
    public void bindData(Images data, CyrizoNavigator cyrizoNavigator) {
        // The Images model is passed twice, as the first and the last argument; itemView is passed
        // alongside the three layouts.
        imagesViewPopulator.populate(data, cyrizoNavigator, itemView, singleView, doubleView, multipleView,
                doubleImages, multipleImages, data);
    }
}
