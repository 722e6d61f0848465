/*
 * Lists the device's images and collects a selection. onAttach casts the host to Callback.
 * onViewCreated reads InitData from the arguments (or uses defaults), seeds resultList with any
 * preselected paths, builds the grid adapter and feeds it the MediaStore query. resultList is the
 * shared state: the item listener adds and removes paths, checkLimit and updateCommit read its
 * size, and the commit button hands it to onCompelete. The camera cell starts a capture into
 * tmpFile, and onActivityResult either reports that file through onCameraShot or deletes it.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.evronia.administrator.absclient.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images (newest first, from MediaStore) with an optional camera cell. The
 * settings come as an InitData under "initData" in the arguments; the hosting activity must
 * implement Callback. In single mode a tap returns the image at once; in multi mode up to
 * select_count images are picked and "完成" returns them.
 */
public class MultiImageSelectorFragment extends Fragment {

    /**
     * Request code that lets onActivityResult tell the camera's answer apart from other results.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * Implemented by the hosting activity; because onAttach casts the context, a host without it
     * fails with ClassCastException when attached.
     */
    public interface Callback {
        void onSelectedChanged(int count);

        void onSingleImageSelected(String path);

        void onCameraShot(File file);

        void onCompelete(ArrayList<String> path);
    }

    private Callback callback = null;
    private InitData initData = null;
    /**
     * Paths picked so far, in pick order. onCompelete receives this list object itself rather than
     * a copy.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    private ImageGridAdapter adapter = null;
    private TextView btn_commit = null;
    /**
     * Target file of the last camera launch. It stays null until the camera opens, and
     * onActivityResult checks for that.
     */
    private File tmpFile = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.me_multi_image_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments or a missing key leave initData null, so the defaults below apply.
            initData = (InitData) getArguments().getSerializable("initData");
        }
        if (initData == null) {
            initData = new InitData();
        }
        if (initData.selected_list != null) {
            resultList.addAll(initData.selected_list);
        }

        btn_commit = (TextView) view.findViewById(R.id.btn_commit);
        btn_commit.setVisibility(initData.mode_multi ? View.VISIBLE : View.GONE);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCompelete(resultList);
            }
        });
        updateCommit();

        adapter = new ImageGridAdapter(getActivity(), initData.show_camera);
        adapter.showSelectIndicator(initData.mode_multi);
        adapter.setOnItemSelectedListener(new ImageGridAdapter.ItemSelectedListener() {
            @Override
            public void onItemSelected(ImageModel model) {
                if (!initData.mode_multi) {
                    callback.onSingleImageSelected(model.path);
                    return;
                }
                // A selected model adds its path only once, because the contains check keeps
                // duplicates out; a deselected one removes its path.
                if (model.isSelected) {
                    if (!resultList.contains(model.path)) resultList.add(model.path);
                } else {
                    resultList.remove(model.path);
                }
                updateCommit();
                callback.onSelectedChanged(resultList.size());
            }

            @Override
            public boolean isLimit() {
                return checkLimit();
            }
        });

        GridView grid = (GridView) view.findViewById(R.id.grid);
        grid.setAdapter(adapter);
        // Image cells handle their own taps; only the camera cell reaches this listener.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is the camera cell only when the adapter shows one. At the limit,
                // checkLimit shows its toast instead of the camera opening.
                if (adapter.isShowCamera() && position == 0 && !checkLimit()) {
                    openCamera();
                }
            }
        });

        adapter.setData(loadImages(), resultList);
    }

    private boolean checkLimit() {
        // Single mode has no limit. With select_count 9 and nine paths held, 9 >= 9, so the limit
        // is reached and the toast shows.
        if (initData.mode_multi && resultList.size() >= initData.select_count) {
            Toast.makeText(getActivity(), "最多只能选择" + initData.select_count + "张图片", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void updateCommit() {
        // The label shows picked over allowed, for example 完成(2/9), and the button stays disabled
        // while nothing is picked.
        btn_commit.setText("完成(" + resultList.size() + "/" + initData.select_count + ")");
        btn_commit.setEnabled(resultList.size() > 0);
    }

    private List<ImageModel> loadImages() {
        List<ImageModel> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return images;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows with no path, or whose file no longer exists, are skipped so the grid gets no
            // entry for them.
            if (path != null && new File(path).exists()) {
                images.add(new ImageModel(path, cursor.getString(1), cursor.getLong(2)));
            }
        }
        cursor.close();
        return images;
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles image capture, startActivityForResult would throw, so a
        // toast is shown instead.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Toast.makeText(getActivity(), "没有找到相机", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/image/");
        dir.mkdirs();
        // The milliseconds in the name give each shot its own file in the image folder.
        tmpFile = new File(dir, System.currentTimeMillis() + ".jpg");
        // The camera app gets the file through the app's FileProvider: a file:// address throws on Android 7 and later.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", tmpFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, and results arriving when no shot was started, are ignored. A cancelled
        // or failed shot has its target file deleted so nothing is left behind in the folder.
        if (requestCode != REQUEST_CAMERA || tmpFile == null) return;
        if (resultCode == Activity.RESULT_OK) {
            callback.onCameraShot(tmpFile);
        } else {
            tmpFile.delete();
        }
    }
}
