/*
 * Each page inflates its own video view bound to the path from its arguments, and starts playing
 * at once only if it is the page the user sees. After that, the pager's visibility hint starts or
 * pauses it as the user swipes. The full-screen button hands control to the hosting activity.
 */
package com.alrilio.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alrilio.PlayDownloadVideoActivity;
import com.alrilio.R;

/**
 * A page of the player: plays one saved file while the page is on screen.
 */
public class VideoPageFragment extends Fragment {
    static final String PATH = "path";
    private VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_page, container, false);
        videoView = view.findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(getActivity()));
        videoView.setVideoPath(getArguments().getString(PATH));
        // The pager may set the visibility hint before the view exists, so the hint is checked
        // here once the view is created.
        if (getUserVisibleHint()) {
            videoView.start();
        }
        // The host must be a PlayDownloadVideoActivity, or the cast fails on tap.
        view.findViewById(R.id.imgFullScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlayDownloadVideoActivity) getActivity()).fullScreenvideo();
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This is called for pages whose view is not yet created or was already destroyed; then
        // there is nothing to play or pause.
        if (videoView == null) {
            return;
        }
        if (isVisibleToUser) {
            videoView.start();
        } else {
            videoView.pause();
        }
    }
}
