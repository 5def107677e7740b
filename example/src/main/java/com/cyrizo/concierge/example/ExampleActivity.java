package com.cyrizo.concierge.example;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyrizo.android.push.models.newPush.DisplayablePush;
import com.cyrizo.commons.library.api.idps.AnonymousIDP;
import com.cyrizo.concierge.CyrizoConcierge;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.smartrewards.SmartRewardsConcierge;

/**
 * The example host app: initializes the concierge with its smart-rewards cards and a card type of
 * its own, signs the user in, preloads the content and shows the concierge, or the push it was
 * opened with.
 */
public class ExampleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmartRewardsConcierge concierge = SmartRewardsConcierge.Companion.getInstance(this);
        concierge.initialize(R.xml.concierge_config);
        // Registers the host's "example-note" cards, so content of that type is drawn by
        // NoteViewProvider.
        CyrizoConcierge.with(this).registerCyrizoViewProvider(new NoteViewProvider());
        // isAuthenticated() may give null; Boolean.TRUE.equals counts null as signed out, so the
        // user is then signed in anonymously.
        if (!Boolean.TRUE.equals(concierge.isAuthenticated())) {
            concierge.authenticate(new AnonymousIDP());
        }
        CyrizoConcierge.with(this).preloadContent();
        // opened from a push notification: show the push in the notifications screen
        DisplayablePush push = getIntent().getParcelableExtra("cyrizo_con_push_extra");
        // A push extra wins over the usual screen; without one the concierge opens in a new
        // activity.
        if (push != null) {
            CyrizoConcierge.with(this).showPush(ShowMode.EXTERNAL, push);
        } else {
            concierge.show(ShowMode.NEW_ACTIVITY);
        }
    }
}
