/*
 * Shows one preview page. newInstance packs index, path and isLocal into the arguments, and
 * onCreateView reads path and isLocal back and loads the image through the shared image loader. A
 * tap calls setInterface on the host when the host is a PreviewActivity.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback.preview.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the preview: the image at path, a local file when isLocal is true, otherwise a URL.
 * A tap on the image closes the preview.
 */
public class PreviewImgFragment extends Fragment {

    /**
     * Values travel in the arguments bundle rather than constructor fields, so they survive the
     * framework recreating the fragment.
     */
    public static PreviewImgFragment newInstance(int index, String path, boolean isLocal) {
        PreviewImgFragment fragment = new PreviewImgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("path", path);
        bundle.putBoolean("isLocal", isLocal);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_preview_img_fragment, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        String path = getArguments().getString("path");
        String uri = getArguments().getBoolean("isLocal") ? "file://" + path : path;
        ImageLoader.getInstance().displayImage(uri, image, ImageLoaderUtil.getDefaultDisplayImageOptions());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check skips the call when the host is another activity, or when
                // getActivity() is null after detaching.
                if (getActivity() instanceof PreviewActivity) {
                    ((PreviewActivity) getActivity()).setInterface();
                }
            }
        });
        return view;
    }
}
