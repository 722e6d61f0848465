package com.evronia.administrator.absclient.activity.main.me.setting.profile.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the image given as the intent's data to its centre square (extra "type" 2, the square
 * crop the avatar screen asks for) and shows the result. "确定" saves it as a JPEG in the cache
 * folder and returns RESULT_OK with the file's uri as the result data.
 */
public class ClipImageActivity extends AbsActivity {

    /**
     * Longest side of the saved square, in pixels.
     */
    private static final int MAX_SIZE = 640;

    private Bitmap clipBitmap = null;

    @Override
    public int loadLayoutId() {
        return R.layout.me_setting_profile_clip;
    }

    @Override
    public void initView() {
        setToolbarTitle("裁剪头像");
        ImageView clip_image = (ImageView) findViewById(R.id.clip_image);
        clipBitmap = clip(getIntent().getData());
        if (clipBitmap == null) {
            showToast("读取图片文件失败");
            finish();
            return;
        }
        clip_image.setImageBitmap(clipBitmap);

        TextView toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setText("确定");
        toolbar_submit.setVisibility(View.VISIBLE);
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Decodes the image at about twice MAX_SIZE and cuts out its centre square, scaled down to
     * MAX_SIZE when larger. Returns null when the image cannot be read.
     */
    private Bitmap clip(Uri uri) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE * 2) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap source = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (source == null) return null;
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
            if (side > MAX_SIZE) {
                square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
            }
            return square;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void save() {
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("保存图片失败");
            return;
        }
        Intent data = new Intent();
        data.setData(Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }
}
