/*
 * Turns a shared video link into an IgtvModel. It checks connectivity, takes the link's last path
 * segment as the video's code, fetches the JSON form of that code's page and reads the video and
 * image addresses from it. Results come back through the delegate, asynchronously, with every path
 * ending in a delegate call. The singleton holds no state.
 */
package com.alrilio;

import android.net.Uri;

import com.alrilio.Model.IgtvModel;
import com.alrilio.servicehelper.ServiceHandler;
import com.alrilio.utils.NetworkConnectivity;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Looks a video link up through the JSON form of its page (link + "?__a=1").
 */
public class IGTVVideoDownload {
    private static IGTVVideoDownload instance;

    public interface IGTVDelegate {
        void OnFailure(String msg);

        void OnSuccess(IgtvModel igtvModel);
    }

    public static synchronized IGTVVideoDownload Instance() {
        if (instance == null) {
            instance = new IGTVVideoDownload();
        }
        return instance;
    }

    public void getIgtvUrl(String link, final IGTVDelegate delegate) {
        if (!NetworkConnectivity.isConnected()) {
            delegate.OnFailure("No Internet Connection");
            return;
        }
        // A link without a scheme gets one, so Uri parses it as host and path. Trailing slashes
        // and queries are not path segments, so both host/tv/abc/ and host/tv/abc?x=1 give abc.
        String code = Uri.parse(link.contains("://") ? link : "https://" + link).getLastPathSegment();
        ServiceHandler.get("https://www.instagram.com/tv/" + code + "/?__a=1", null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // A reply without graphql or shortcode_media throws and is reported as no
                    // data. A missing video_url reads as "" and is reported the same way.
                    JSONObject media = new JSONObject(response).getJSONObject("graphql").getJSONObject("shortcode_media");
                    String videoUrl = media.optString("video_url");
                    if (videoUrl.isEmpty()) {
                        delegate.OnFailure("No data found");
                        return;
                    }
                    IgtvModel model = new IgtvModel();
                    model.setVideoPath(videoUrl);
                    model.setImagePath(media.optString("display_url"));
                    model.setTitle(media.optString("title"));
                    // This is the file name of the video address, without its query; for example,
                    // clip.mp4 for a path ending /v/clip.mp4?x=1.
                    model.setVideoUniquePath(Uri.parse(videoUrl).getLastPathSegment());
                    delegate.OnSuccess(model);
                } catch (Exception e) {
                    delegate.OnFailure("No data found");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // A 404 is reported as no data; every other failure status gets the retry message.
                delegate.OnFailure(statusCode == 404 ? "No data found" : "Something went wrong, try again");
            }
        });
    }
}
