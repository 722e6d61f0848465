/*
 * A square layout for one image item that inflates its own child layout and shows a picture
 * through the shared universal image loader. The picture comes either from a local file path,
 * which is remembered in imgPath, or from a drawable resource id; both use the default display
 * options from ImageLoaderUtil. It also holds a delete button and an optional listener slot.
 */
package com.evronia.administrator.absclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片上传项目
 *
 */
public class ImgItemView extends SquareLayout{

    private ImageView img = null;

    private ImageLoader imageLoader = null;

    private View btn_del = null;

    /**
     * Set only by loadImg(String); loading a resource id leaves the previous path in place.
     */
    private String imgPath = null;

    private ImgItemListener listener ;

    public ImgItemView(Context context) {
        super(context);
        init(context);
    }

    public ImgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Every constructor ends here. Inflating with attachToRoot true makes the item views children
     * of this layout, so the findViewById calls below find them.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_img_item_layout,this,true);
        imageLoader = ImageLoader.getInstance();
        img = (ImageView) findViewById(R.id.img);
        btn_del = findViewById(R.id.btn_del);

        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    String path = imgPath;
                }
            }
        });
    }

    /***
     * 是否显示删除按钮
     * @param is
     */
    public void isShowDelBtn(boolean is){
        if(is){
            btn_del.setVisibility(View.VISIBLE);
        }else{
            btn_del.setVisibility(View.GONE);
        }
        btn_del.setVisibility(View.INVISIBLE);
    }


    /**
     * The path is prefixed with the loader's file scheme, so a plain filesystem path is expected
     * rather than a URI.
     */
    public void loadImg(String path){
        imgPath = path;
        imageLoader.displayImage("file:///" + imgPath, img, ImageLoaderUtil.getDefaultDisplayImageOptions());
    }

    /**
     * Uses the loader's drawable scheme with the numeric resource id; imgPath is not touched.
     */
    public void loadImg(int resId){
        imageLoader.displayImage("drawable://" + resId, img, ImageLoaderUtil.getDefaultDisplayImageOptions());
    }


    /**
     * Replaces any earlier listener; null clears it.
     */
    public void setOnImgItemListener(ImgItemListener l){
        listener= l;
    }


    public interface ImgItemListener{
        void onDel(String filePath);
    }
}
