/*
 * Shows or hides the header and body of a Text model, each keyed on whether that part is null.
 */
package com.cyrizo.concierge.viewholders;

import android.view.View;
import android.widget.TextView;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.R;
import com.cyrizo.concierge.models.Text;

/**
 * Shows a Text item's header and body; a missing part is hidden.
 */
public class TextViewHolder extends CyrizoViewHolder<Text> {

    private final TextView txtHeader;
    private final TextView txtBody;

    public TextViewHolder(View itemView) {
        super(itemView);
        txtHeader = itemView.findViewById(R.id.cyrizo_con_item_text_txtHeader);
        txtBody = itemView.findViewById(R.id.cyrizo_con_item_text_txtBody);
    }

    @Override
    public void bindData(Text data, CyrizoNavigator cyrizoNavigator) {
        // Visibility and text use the same null check, so a holder recycled from an item with a
        // header hides it for one without. A non-null header whose value is empty stays visible.
        txtHeader.setVisibility(data.header != null ? View.VISIBLE : View.GONE);
        txtHeader.setText(data.header != null ? data.header.getValue() : null);
        txtBody.setVisibility(data.body != null ? View.VISIBLE : View.GONE);
        txtBody.setText(data.body != null ? data.body.getValue() : null);
    }
}
