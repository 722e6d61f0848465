package com.evronia.administrator.absclient.application;

import android.app.Application;

import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The application: sets up the cache, the request queue and the image loader, and keeps the
 * category tree that HomeFragment caches from CLASSIFY_LIST.
 * <p>
 * The cached answer (AppCache key LevelModel's class name) holds "data", the first-level
 * categories with their second and third levels in "Data", and "recommend", the node of the
 * recommend page (PCG_NAME, PCG_DESC, banners in "PicList", entries in "Data"; entries with
 * "custom": true form the custom list).
 */
public class AbsApplication extends Application {

    private static AbsApplication instance = null;

    /**
     * Whether the version was checked since the app started.
     */
    private boolean checkVersion = false;

    private List<LevelModel> classifyDataList = null;
    private LevelModel recommendModel = null;

    public static AbsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppCache.init(this);
        RequestManager.init(this);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(ImageLoaderUtil.getDefaultDisplayImageOptions())
                .build();
        ImageLoader.getInstance().init(config);
    }

    public boolean isCheckVersion() {
        return checkVersion;
    }

    public void setCheckVersion(boolean checkVersion) {
        this.checkVersion = checkVersion;
    }

    /**
     * Reads the cached CLASSIFY_LIST answer once; clearLevelModelList makes the next call read it
     * again.
     */
    private void loadLevelModelList() {
        if (classifyDataList != null) {
            return;
        }
        String cache = AppCache.getString(LevelModel.class.getName(), null);
        if (cache == null || cache.trim().equals("")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(cache);
            Gson gson = new Gson();
            JSONArray data = json.optJSONArray("data");
            List<LevelModel> list = null;
            if (data != null) {
                list = gson.fromJson(data.toString(), new TypeToken<List<LevelModel>>() {
                }.getType());
            }
            JSONObject recommend = json.optJSONObject("recommend");
            recommendModel = recommend == null ? null : gson.fromJson(recommend.toString(), LevelModel.class);
            classifyDataList = list == null ? new ArrayList<LevelModel>() : list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一级分类(含二、三级), null before CLASSIFY_LIST was first cached.
     */
    public List<LevelModel> getClassifyDataList() {
        loadLevelModelList();
        return classifyDataList;
    }

    /**
     * The tabs: the recommend node first, then the first-level categories. For the home tabs
     * (home true) the categories are in APP_ORDER_NUM order, those without one last; for the
     * classify tab they keep the server's order. Null before CLASSIFY_LIST was first cached.
     */
    public List<LevelModel> getAllClassifyList(boolean home) {
        loadLevelModelList();
        if (classifyDataList == null) {
            return null;
        }
        List<LevelModel> categories = new ArrayList<>(classifyDataList);
        if (home) {
            Collections.sort(categories, new Comparator<LevelModel>() {
                @Override
                public int compare(LevelModel a, LevelModel b) {
                    return Long.compare(orderOf(a), orderOf(b));
                }
            });
        }
        List<LevelModel> list = new ArrayList<>();
        if (recommendModel != null) {
            list.add(recommendModel);
        } else {
            LevelModel recommend = new LevelModel();
            recommend.setPCG_NAME("推荐");
            list.add(recommend);
        }
        list.addAll(categories);
        return list;
    }

    private static long orderOf(LevelModel model) {
        try {
            return Long.parseLong(model.getAPP_ORDER_NUM().trim());
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * The recommend page's custom entries (custom true), shown together as tabs when one of them
     * is opened. Null when there are none.
     */
    public List<LevelModel> getCustomList() {
        loadLevelModelList();
        if (recommendModel == null || recommendModel.getData() == null) {
            return null;
        }
        List<LevelModel> list = new ArrayList<>();
        for (LevelModel model : recommendModel.getData()) {
            if (model.isCustom()) {
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Drops the parsed tree after a new CLASSIFY_LIST answer was cached.
     */
    public void clearLevelModelList() {
        classifyDataList = null;
        recommendModel = null;
    }
}
