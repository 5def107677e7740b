/*
 * Starts each detail activity with the intent extras its card or handler supplies, then checks
 * what it shows and what a tap starts. model turns a JSON string into a content model the way
 * content items do. start builds and sets up an activity, then idles. text reads a TextView's
 * text. The document tests also drive the WebViewClient directly to check which load errors
 * replace the page with the error holder.
 */
package com.cyrizo.concierge;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyrizo.android.kernel.models.Content;
import com.cyrizo.concierge.activities.ActionCardDetailActivity;
import com.cyrizo.concierge.activities.DocumentActivity;
import com.cyrizo.concierge.activities.EventDetailsActivity;
import com.cyrizo.concierge.activities.ImageViewerActivity;
import com.cyrizo.concierge.activities.SimpleCardDetailActivity;
import com.cyrizo.concierge.activities.VideoActivity;
import com.cyrizo.concierge.activities.VideoPlaylistActivity;
import com.cyrizo.concierge.models.ActionCard;
import com.cyrizo.concierge.models.BaseTemplate;
import com.cyrizo.concierge.models.Events;
import com.cyrizo.concierge.models.Images;
import com.cyrizo.concierge.models.SimpleCard;
import com.cyrizo.concierge.models.Video;
import com.cyrizo.concierge.models.Videos;
import com.cyrizo.concierge.viewactionhandlers.ActionCardUserActionHandler;
import com.cyrizo.concierge.viewactionhandlers.SimpleCardUserActionHandler;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The detail screens, started with the extras the cards and their handlers put on the intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /** The model a content item of the type and data becomes, as the platform's contents do. */
    static <T extends BaseTemplate> T model(Class<T> type, String data) throws Exception {
        // getData parses dataAsJson into the requested class. setContent then links the model back
        // to its content item, here with id c1.
        Content content = new Content();
        content.id = "c1";
        content.dataAsJson = data;
        T model = content.getData(ConciergeHost.context(), type);
        model.setContent(content);
        return model;
    }

    /**
     * Robolectric's setup() runs the activity through create, start, post-create, resume and
     * becoming visible. ConciergeHost.idle() then runs before the controller is returned.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> type, Bundle extras) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                new Intent(ConciergeHost.context(), type).putExtras(extras)).setup();
        ConciergeHost.idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        // String.valueOf turns whatever CharSequence the view holds, such as spanned text, into a
        // plain String for comparison.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    @Test
    public void eventDetailsShowTheTappedEventAndOpenItsLink() throws Exception {
        Bundle extras = new Bundle();
        // The extra holds only the first event of the parsed list, not the whole Events model.
        extras.putParcelable("cyrizo_con_extra_event_details", model(Events.class,
                "{\"events\":{\"list\":[{\"title\":{\"value\":\"Concert\"},\"venueDescription\":{\"value\":\"Hall\"},\"description\":{\"value\":\"Live music\"},"
                        + "\"address\":\"1 Main St\",\"phoneNumber\":\"555-0100\",\"url\":\"https://example.com/concert\"}]}}")
                .events.getList().get(0));
        // The title, address, phone and description views must each show the matching field of
        // that one event.
        Activity activity = start(EventDetailsActivity.class, extras).get();

        assertEquals("Concert", text(activity, R.id.cyrizo_con_event_details_txtTitle));
        assertEquals("1 Main St", text(activity, R.id.cyrizo_con_event_details_txtAddress));
        assertEquals("555-0100", text(activity, R.id.cyrizo_con_event_details_txtPhone));
        assertEquals("Live music", text(activity, R.id.cyrizo_con_event_details_txtDescription));
        // Clicking the link view must start an activity whose data string is the event's url.
        activity.findViewById(R.id.cyrizo_con_event_details_txtLink).performClick();
        assertEquals("https://example.com/concert", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theImageViewerOpensAtTheTappedImage() throws Exception {
        Images images = model(Images.class, "{\"images\":{\"list\":[{\"url\":\"https://example.com/a.png\"},"
                + "{\"url\":\"https://example.com/b.png\"},{\"url\":\"https://example.com/c.png\"}]}}");
        Bundle extras = new Bundle();
        extras.putParcelable("cyrizo_con_extra_images", images.images);
        // Index 2 is the third of the three images, so the pager must open on its last page.
        extras.putInt("cyrizo_con_extra_index", 2);

        // The pager's adapter must hold all three images, not just the one that was tapped.
        ViewPager pager = start(ImageViewerActivity.class, extras).get().findViewById(R.id.cyrizo_con_fragment_pager);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void theVideoScreenPlaysTheVideoAndKeepsItsPosition() throws Exception {
        Bundle extras = new Bundle();
        extras.putParcelable("cyrizo_con_extra_video", model(Video.class,
                "{\"title\":{\"value\":\"Clip\"},\"url\":\"https://example.com/clip.mp4\"}"));
        ActivityController<VideoActivity> controller = start(VideoActivity.class, extras);
        // The title comes from the video's title value, and the VideoView must be given the
        // video's url.
        VideoView videoView = controller.get().findViewById(R.id.cyrizo_con_activity_video_view);
        assertEquals("Clip", String.valueOf(controller.get().getTitle()));
        assertEquals("https://example.com/clip.mp4", shadowOf(videoView).getVideoURIString());

        // Seeks to 4000 ms and then recreates the activity. The new VideoView must report the same
        // 4000 ms, so the position has to survive recreation.
        videoView.seekTo(4000);
        controller.recreate();

        videoView = controller.get().findViewById(R.id.cyrizo_con_activity_video_view);
        assertEquals(4000, videoView.getCurrentPosition());
    }

    @Test
    public void thePlaylistPlaysATappedVideoOrHandsAYouTubeLinkOver() throws Exception {
        Videos videos = model(Videos.class, "{\"videos\":{\"list\":["
                + "{\"title\":{\"value\":\"Tube\"},\"url\":\"https://www.youtube.com/watch?v=abc123\"},"
                + "{\"title\":{\"value\":\"Clip\"},\"url\":\"https://example.com/clip.mp4\"}]}}");
        // Each video gets the playlist's content item before the list is put into the extras.
        for (Video video : videos.videos.getList()) video.setContent(videos.getContent());
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("cyrizo_con_extra_video", new java.util.ArrayList<>(videos.videos.getList()));
        Activity activity = start(VideoPlaylistActivity.class, extras).get();
        // One row per video, in list order: row 0 is the YouTube link and row 1 the mp4 clip.
        LinearLayout rows = activity.findViewById(R.id.cyrizo_con_fragment_list_items);
        assertEquals(2, rows.getChildCount());

        // Tapping the mp4 row must start VideoActivity with that same video as its extra.
        rows.getChildAt(1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://example.com/clip.mp4", ((Video) player.getParcelableExtra("cyrizo_con_extra_video")).url);

        // Tapping the YouTube row must instead start an intent with the data "vnd.youtube:abc123",
        // where abc123 is the v parameter of the watch url.
        rows.getChildAt(0).performClick();
        assertEquals("vnd.youtube:abc123", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Puts the document type and the client url into the extras, either of which may be null, and
     * starts DocumentActivity.
     */
    private static Activity document(String type, String url) {
        Bundle extras = new Bundle();
        extras.putString("cyrizo_con_extra_document_type", type);
        extras.putString("cyrizo_con_document_client_url", url);
        return start(DocumentActivity.class, extras).get();
    }

    @Test
    public void aLinkInHtmlTextOpensItsPageAndTheTermsTheirDocument() {
        // For the url type, the WebView must load exactly the url that was passed.
        WebView webView = document("cyrizo_con_document_type_url", "https://example.com/page")
                .findViewById(R.id.cyrizo_con_fragment_document_webBody);
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());

        // The terms-of-service type gets no url; the WebView must load the terms-of-service string
        // resource instead.
        webView = document("cyrizo_con_document_type_terms_of_service", null)
                .findViewById(R.id.cyrizo_con_fragment_document_webBody);
        assertEquals(ConciergeHost.context().getString(R.string.cyrizo_con_terms_of_service_url), shadowOf(webView).getLastLoadedUrl());
    }

    /** A request of the page itself or of a resource it uses. */
    private static WebResourceRequest request(boolean forMainFrame) {
        // Only isForMainFrame varies. Every request is a GET of the same url, without headers,
        // gesture or redirect.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.com/missing"); }
            public boolean isForMainFrame() { return forMainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorHolder() {
        Activity activity = document("cyrizo_con_document_type_url", "https://example.com/missing");
        WebView webView = activity.findViewById(R.id.cyrizo_con_fragment_document_webBody);
        // The client is taken from the shadow so its callbacks can be called directly, without a
        // real page load.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A resource of the page that fails leaves the page shown.
        client.onReceivedHttpError(webView, request(false), null);
        client.onPageFinished(webView, "https://example.com/missing");
        assertEquals(View.VISIBLE, webView.getVisibility());

        // The same error for the main frame, followed by onPageFinished, must hide the WebView. It
        // must also show the error holder with the invalid-url text.
        client.onReceivedHttpError(webView, request(true), null);
        client.onPageFinished(webView, "https://example.com/missing");

        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cyrizo_con_fragment_document_error_holder).getVisibility());
        assertEquals(activity.getString(R.string.cyrizo_streamline_invalid_url), text(activity, R.id.offline_fragment_errText));
    }

    @Test
    public void simpleCardDetailsShowTheCard() throws Exception {
        Bundle extras = new Bundle();
        extras.putParcelable("cyrizo_con_extra_simplecard_details", model(SimpleCard.class,
                "{\"header\":{\"value\":\"News\"},\"title\":{\"value\":\"Big day\"},\"details\":{\"body\":{\"value\":\"All of it\"}}}"));
        // The detail screen gets its user-action handler through the extras, next to the card
        // model.
        extras.putParcelable("cyrizo_con_extra_user_action_handler", new SimpleCardUserActionHandler());

        Activity activity = start(SimpleCardDetailActivity.class, extras).get();

        assertEquals("News", text(activity, R.id.cyrizo_streamline_detail_header));
        assertEquals("Big day", text(activity, R.id.cyrizo_streamline_detail_title));
        // Only the body's visibility is checked, not its text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cyrizo_streamline_detail_body).getVisibility());
    }

    @Test
    public void actionCardDetailsShowTheCardAndItsButtonsWork() throws Exception {
        Bundle extras = new Bundle();
        extras.putParcelable("cyrizo_con_extra_actioncard_details", model(ActionCard.class,
                "{\"title\":{\"value\":\"Offer\"},\"buttons\":{\"list\":[{\"text\":{\"value\":\"Read\"},"
                        + "\"actionType\":\"LINK\",\"actionValue\":{\"value\":\"https://example.com/offer\"}}]}}"));
        extras.putParcelable("cyrizo_con_extra_user_action_handler", new ActionCardUserActionHandler());
        // The action card and an ActionCardUserActionHandler go in the same way the simple card's
        // extras did.
        Activity activity = start(ActionCardDetailActivity.class, extras).get();
        assertEquals("Offer", text(activity, R.id.cyrizo_streamline_button_title));

        // The primary button is the card's only button, of type LINK. Its click must open
        // DocumentActivity with the button's actionValue as the client url.
        activity.findViewById(R.id.cyrizo_streamline_button_primary_action).performClick();

        Intent document = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("https://example.com/offer", document.getStringExtra("cyrizo_con_document_client_url"));
    }
}
