/*
 * Plugs Note into the concierge: content whose type matches the string returned here is read as
 * Note and shown as a one-line list item. When such content is opened from a push, its text is
 * shown in a snackbar.
 */
package com.cyrizo.concierge.example;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.CyrizoViewProvider;
import com.cyrizo.concierge.viewholders.CyrizoViewHolder;

/** The host's view provider for its own "example-note" cards. */
public class NoteViewProvider implements CyrizoViewProvider<Note> {

    @Override
    public String getContentType() {
        // Must equal the content type carried by the note items. ExampleActivity registers this
        // provider.
        return "example-note";
    }

    @Override
    public Class<Note> getClassType() {
        return Note.class;
    }

    @Override
    public CyrizoViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing attachToRoot as false uses the parent's layout params without adding the view to
        // the parent.
        return new NoteViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onPushOpened(Note model, CyrizoNavigator cyrizoNavigator) {
        cyrizoNavigator.openSnackbar(model.text, 0);
    }

    static class NoteViewHolder extends CyrizoViewHolder<Note> {
        NoteViewHolder(View view) {
            super(view);
        }

        /**
         * simple_list_item_1 supplies the text1 id, which is looked up again on every bind.
         */
        @Override
        public void bindData(Note data, CyrizoNavigator cyrizoNavigator) {
            ((TextView) itemView.findViewById(android.R.id.text1)).setText(data.text);
        }
    }
}
