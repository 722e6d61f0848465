/*
 * Full-screen pager over a list of image addresses that lancher passes as intent extras. onCreate
 * reads the list and the start position, then attaches PicAdapter. It keeps the "n/total" label in
 * step through a page-change listener plus one direct call for the first page. PicAdapter builds
 * an ImageView for each page on demand, loads the picture through ImageLoader and removes the view
 * when the pager discards the page. The list field is read by both the adapter and the label.
 */
package com.evronia.administrator.absclient.activity.commom.imginfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbstractActivity;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pictures: pages through the given image addresses from the given position and shows
 * "position/count". A tap on a picture closes the screen.
 */
public class PictureViewActivity extends AbstractActivity {

    private ArrayList<String> list = null;
    private TextView pic_index = null;

    /**
     * The list travels as a string-array extra, and position is a 0-based index into it.
     */
    public static void lancher(Activity activity, ArrayList<String> list, int position) {
        Intent intent = new Intent(activity, PictureViewActivity.class);
        intent.putStringArrayListExtra("list", list);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_picture_view, null, false);
        setContentView(contentView);
        MultireSolutionManager.scale(contentView);

        list = getIntent().getStringArrayListExtra("list");
        // Defaults to 0, the first picture, when the extra is absent.
        int position = getIntent().getIntExtra("position", 0);
        pic_index = (TextView) findViewById(R.id.pic_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PicAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(position);
        // Called directly because setCurrentItem to the page already shown, position 0, dispatches
        // no onPageSelected. For any other position the label is simply set twice to the same
        // text.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Turns the 0-based page into a 1-based label: position 2 of 5 pictures shows "3/5".
        pic_index.setText((position + 1) + "/" + list.size());
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(PictureViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // ImageLoader loads asynchronously. The view is added to the pager at once and fills
            // in when the image arrives.
            ImageLoader.getInstance().displayImage(list.get(position), imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
