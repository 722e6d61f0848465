/*
 * Lets the user take or pick a picture, crop it, preview it and upload it as their profile avatar.
 * The camera and gallery buttons first pass runtime permission checks (request codes 201 to 203)
 * and then launch the capture or pick intent. onActivityResult sends each returned image on to
 * ClipImageActivity; when the crop comes back, it stores the file path in cropImagePath and shows
 * the image. The save button uploads that file, writes the returned photo value into the cached
 * UserInfoModel JSON and finishes with RESULT_OK.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.profile.avatar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.clip.ClipImageActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.PermissionUtils;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AvatarActivity extends AbsActivity {
	
	private TextView toolbar_submit = null;
	
	/**
	 * Camera output file under the external storage image directory, named by the time in
	 * milliseconds when it was created. It is set once in initView, so every capture during this
	 * activity's life targets the same file.
	 */
	private File tempFile;
	
	//拍照相关
    private static final int REQUEST_CAPTURE = 2001;//拍照
    /**
     * These result codes sit in the 2001 to 2003 range, apart from the permission request codes
     * 201 to 203 handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_PICK = 2002;//相册选取
    private static final int REQUEST_CROP_PHOTO = 2003;//剪裁
	
	
	private View img_layout = null;
	
	private View btn_camera = null;
	
	private View btn_album = null;
	
	private ImageView imgview = null;
	
	/**
	 * Filesystem path of the image returned by ClipImageActivity; it stays null until a crop
	 * resolves to a path, and the save button does nothing while it is null or blank.
	 */
	private String cropImagePath = null;
	
	private PermissionUtils checker = null;

	
	@Override
	public int loadLayoutId() {
		return R.layout.me_setting_profile_avatar;
	}

	@Override
	protected boolean allowSwipeBack() {
		return true;
	}

	@Override
	public void initView() {
		setToolbarTitle("设置头像");
		
		checker = PermissionUtils.getInstance(this);
		
		toolbar_submit = findViewById(R.id.toolbar_submit);
		toolbar_submit.setText("保存");
		toolbar_submit.setVisibility(View.VISIBLE);
		toolbar_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing cropped yet, saving is ignored silently; the existence check below
				// catches a path whose file has gone since cropping.
				if(cropImagePath == null || cropImagePath.trim().equals("")) return;
				File cropImageFile = new File(cropImagePath);
				if(!cropImageFile.exists()){
					showToast("读取图片文件失败");
					return;
				}
				uploadAvatar();
			}
		});
		
		imgview = findViewById(R.id.imgview);
		img_layout = findViewById(R.id.img_layout);
		// Makes the image container a square as wide as the screen; the cast relies on img_layout
		// having LinearLayout parameters.
		LinearLayout.LayoutParams layout_params = (LinearLayout.LayoutParams)img_layout.getLayoutParams();
		layout_params.width = ViewUtil.getScreenWidth();
		layout_params.height = ViewUtil.getScreenWidth();
		img_layout.setLayoutParams(layout_params);
		
		btn_camera = findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPermission_Carema();
			}
		});
		btn_album = findViewById(R.id.btn_album);
		btn_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPermission_Img();
			}
		});
		
		// The temp file is named before any button can be tapped, so both the capture intent and
		// the later crop step refer to the same file.
		createCameraTempFile();
		
		String userInfoJson = AppCache.getString(UserInfoModel.class.getName(), null);
		// Without a cached profile the preview keeps what the layout shows; the buttons are
		// already wired, so picking and saving still work.
		if(userInfoJson == null || userInfoJson.trim().equals("")) return;
		UserInfoModel userInfoModel = new Gson().fromJson(userInfoJson, UserInfoModel.class);
		if(userInfoModel == null) return;
		final UserInfoModel model = userInfoModel;
		imgview.setTag(model.getPhoto());
		ImageLoader.getInstance().displayImage(
				model.getPhoto(), imgview, 
				ImageLoaderUtil.getDefaultDisplayImageOptions(), 
		new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				imgview.setImageResource(R.drawable.default_img);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null or different URI and a null bitmap all end in default_img, so only the
				// image for the cached photo URL is shown.
				if(imageUri != null && imageUri.equals(model.getPhoto())){
					
					if(loadedImage == null){
						imgview.setImageResource(R.drawable.default_img);
						return;
					}
					
					imgview.setImageBitmap(loadedImage);
				}else{
					imgview.setImageResource(R.drawable.default_img);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}
	
	
	/** 上传头像到服务器 **/
	private void uploadAvatar(){
		// The account is identified by PSP_CODE from the cached UserData, and "photo" is sent as
		// the parameter name of the field being updated.
		UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pspcode", userData.getPSP_CODE());
		params.put("parameter", "photo");
		
		Map<String, String> files = new HashMap<String, String>();
		// The files map pairs the form key "file" with the local path of the cropped image.
		files.put("file", cropImagePath);
		
		HitRequest request = new HitRequest(this, MainUrl.UPDATE_USER_INFO(), 
				params, 
				files, 
		new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadingDialog();
				// On success the cached profile is rewritten with the server's data string as its
				// photo before the activity finishes; on failure it stays open and shows the
				// server message.
				if(response.optBoolean("success")){
					
					//保存用户信息
					UserInfoModel userInfoModel = new Gson().fromJson(AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);
					if(userInfoModel != null){
						userInfoModel.setPhoto(response.optString("data"));
						AppCache.putString(UserInfoModel.class.getName(), new Gson().toJson(userInfoModel));
					}
					setResult(Activity.RESULT_OK);
					finish();
					
				}else{
					showToast(response.optString("msg"));
				}
			}
		}, getErrorListener());
		
		executeRequest(request);
	}
	
	private void createCameraTempFile(){
		// Example: at 1234567 ms the file is image/1234567.jpg under external storage; only the
		// directory is created here, and the camera writes the file itself.
		tempFile = new File(checkDirPath(Environment.getExternalStorageDirectory().getPath()+"/image/"), System.currentTimeMillis() + ".jpg");
    }
	
	/**
	 * Creates the directory and any missing parents, then returns the same path; an empty input
	 * returns an empty string and touches nothing.
	 */
	private static String checkDirPath(String dirPath){
        if(TextUtils.isEmpty(dirPath)){
            return "";
        }
        File dir = new File(dirPath);
        if(!dir.exists()){
            dir .mkdirs();
        }
        return dirPath;
    }
	
	/**
	 * Passes the image Uri as intent data with type 2 to ClipImageActivity; a null Uri skips
	 * cropping, and the crop result returns under REQUEST_CROP_PHOTO.
	 */
	public void gotoClipActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.putExtra("type", 2);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }
	
	
	
	
	/**
	 * Turns a Uri into a filesystem path: file and scheme-less Uris give their path directly, and
	 * content Uris are resolved from the MediaStore DATA column of the first row. Returns null for
	 * a null Uri, any other scheme, an empty cursor or a missing column.
	 */
	public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAPTURE:
                //调用剪裁
                if (resultCode == RESULT_OK) {
                    // The camera was given tempFile as EXTRA_OUTPUT, so the crop input Uri is
                    // built from that file rather than from data.
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // A gallery pick returns the chosen image's Uri as the result data.
                    gotoClipActivity(data.getData());
                }
                break;
                
            case REQUEST_CROP_PHOTO :
            	if (resultCode == RESULT_OK) {
            		final Uri uri = data.getData();
                    if (uri == null) return;
                    // If the path cannot be resolved, cropImagePath becomes null and the save
                    // button then ignores taps.
                    cropImagePath = getRealFilePathFromUri(getApplicationContext(), uri);
                    Bitmap img = BitmapFactory.decodeFile(cropImagePath);
                    imgview.setImageBitmap(img);
                }
            	break;
        }

    }
	
	
	//权限相关
	/**
     * 权限申请
     */
    private void checkPermission_Carema() {
        // On API 23 and above, camera and then external storage write permission must both be
        // held. Below 23 the capture starts at once with a plain file Uri, because permissions are
        // granted at install there.
        boolean camerapermissions = true;
        if (Build.VERSION.SDK_INT >= 23) {
            camerapermissions = checker.requestCamerPermissions(201);
        }
        if (camerapermissions) {
        	if(Build.VERSION.SDK_INT >= 23) {
            	boolean writepermissions = checker.requestWriteExternalStoragePermissions(203);
                if(writepermissions){
                	checkDirPath(tempFile.getParent());
                	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	            // On API 23 and above the output file is shared through the app's FileProvider
    	            // authority, the package name plus ".fileprovider", instead of a file Uri.
    	            intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempFile));
    	            startActivityForResult(intent, REQUEST_CAPTURE);
                }else{
                	// Code 203 has its own result handler, which opens the camera.
                	ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            203
                    );
                }
            }else{
            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(intent, REQUEST_CAPTURE);
            }
        }
    }

    /**
     * 权限申请
     */
    private void checkPermission_Img() {
        // The gallery flow needs only write storage permission, under request code 202, and wraps
        // the picker in a chooser.
        boolean writepermissions = true;
        if (Build.VERSION.SDK_INT >= 23) {
            writepermissions = checker.requestWriteExternalStoragePermissions(202);
        }
        if (writepermissions) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    202
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The codes 201, 202 and 203 match those passed in the permission checks above. For 201, only a
        // granted first result opens the camera (203 too); otherwise a toast is shown.
        switch (requestCode) {
            case 201:
            case 203: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Makes sure the image directory exists, then starts the capture with the same
                    // FileProvider Uri as the direct camera path.
                    checkDirPath(tempFile.getParent());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempFile));
                    startActivityForResult(intent, REQUEST_CAPTURE);
                } else {
                	showToast("获取读取SD卡权限失败");
                }
                break;
            }

            case 202: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
//                已申请权限，继续进行跳转
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Uses the same chooser-wrapped pick intent as checkPermission_Img, so both
                    // paths deliver their result under REQUEST_PICK.
                    startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
                } else {
                	showToast("获取读取SD卡权限失败");
                }
                break;
            }

        }
    }
    //权限相关
	
	

}
