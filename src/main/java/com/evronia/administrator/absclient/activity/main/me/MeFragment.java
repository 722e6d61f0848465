package com.evronia.administrator.absclient.activity.main.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewData;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.me.accumulate_points.AccumulatePointsActivity;
import com.evronia.administrator.absclient.activity.main.me.collection.CollectionListActivity;
import com.evronia.administrator.absclient.activity.main.me.coupons.CouponsActivity;
import com.evronia.administrator.absclient.activity.main.me.gift.GiftActivity;
import com.evronia.administrator.absclient.activity.main.me.group.GroupListActivity;
import com.evronia.administrator.absclient.activity.main.me.help.HelpCenterActivity;
import com.evronia.administrator.absclient.activity.main.me.housekeep.HouseKeepActivity;
import com.evronia.administrator.absclient.activity.main.me.member_rights.MemberRightsActivity;
import com.evronia.administrator.absclient.activity.main.me.msg.MsgListActivity;
import com.evronia.administrator.absclient.activity.main.me.order.OrderActivity;
import com.evronia.administrator.absclient.activity.main.me.qrcode.QrcodeActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.SettingActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.profile.ProfileActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.InfoChangeEvent;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.DateUtil;
import com.evronia.administrator.absclient.utils.DeviceUtil;
import com.evronia.administrator.absclient.utils.FileUtil;
import com.evronia.administrator.absclient.utils.RenderUtil;
import com.evronia.administrator.absclient.widget.ObservableScrollView;
import com.evronia.administrator.absclient.widget.alert.CallDialog;
import com.evronia.administrator.absclient.widget.alert.ServiceDialog;
import com.evronia.administrator.absclient.widget.me.DetailTab;
import com.evronia.administrator.absclient.widget.me.OrderTab;
import com.evronia.administrator.absclient.widget.me.RowMenu;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeFragment extends BaseLazyLoadFragment implements ObservableScrollView.ScrollViewListener {
    private int titleHeight = 0;
    private View me_title_layout = null;
    private ImageView me_member_icon = null;
    private RenderModel renderModel = null;
    private RenderModel renderModel_1 = null;
    private String groupId = null;

    private ImageView avatar = null;
    private TextView username = null;
    private TextView energy_value = null;
    private TextView vip_name = null;
    private OrderTab order_tab_0 = null;
    private OrderTab order_tab_1 = null;
    private OrderTab order_tab_2 = null;
    private OrderTab order_tab_3 = null;
    private DetailTab detail_tab_0 = null;
    private DetailTab detail_tab_1 = null;
    private DetailTab detail_tab_2 = null;
    private DetailTab detail_tab_3 = null;
    private RowMenu row_msg = null;
    private RowMenu row_collection = null;
    private RowMenu row_track = null;
    private RowMenu row_group = null;
    private RowMenu row_service = null;
    private RowMenu row_about = null;
    private RowMenu row_setting = null;

    private final int MSG_COUNT_REQUEST_CODE = 10000;
    private final int USER_INFO_REQUEST_CODE = 1000;

    @Override
    protected int inflateViewResId() {
        return R.layout.me_main;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void initView(View v) {
        avatar = (ImageView) v.findViewById(R.id.avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lancherActivity(ProfileActivity.class, USER_INFO_REQUEST_CODE);
            }
        });

        username = (TextView) v.findViewById(R.id.username);
        energy_value = (TextView) v.findViewById(R.id.energy_value);
        vip_name = (TextView) v.findViewById(R.id.vip_name);
        vip_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lancherActivity(MemberRightsActivity.class);
            }
        });
        v.findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lancherActivity(QrcodeActivity.class);
            }
        });
        order_tab_0 = (OrderTab) v.findViewById(R.id.order_tab_0);
        order_tab_0.setTabData(R.string.icon_order_tab_daifakuan, "待付款");
        order_tab_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                lancherActivity(OrderActivity.class, bundle);
            }
        });
        order_tab_1 = (OrderTab) v.findViewById(R.id.order_tab_1);
        order_tab_1.setTabData(R.string.icon_order_tab_daifahuo, "待发货");
        order_tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                lancherActivity(OrderActivity.class, bundle);
            }
        });
        order_tab_2 = (OrderTab) v.findViewById(R.id.order_tab_2);
        order_tab_2.setTabData(R.string.icon_order_tab_peisongzhong, "配送中");
        order_tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                lancherActivity(OrderActivity.class, bundle);
            }
        });
        order_tab_3 = (OrderTab) v.findViewById(R.id.order_tab_3);
        order_tab_3.setTabData(R.string.icon_order_tab_yiwancheng, "已完成");
        order_tab_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4);
                lancherActivity(OrderActivity.class, bundle);
            }
        });

        detail_tab_0 = (DetailTab) v.findViewById(R.id.detail_tab_0);
        detail_tab_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lancherActivity(GiftActivity.class);
            }
        });
        detail_tab_0.setTabData(R.string.icon_me_tab_gift, "我的月礼");
        detail_tab_0.setNumberText("7个月");
        detail_tab_1 = (DetailTab) v.findViewById(R.id.detail_tab_1);
        detail_tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lancherActivity(CouponsActivity.class);
            }
        });
        detail_tab_1.setTabData(R.string.icon_me_tab_card, "我的卡券");
        detail_tab_1.setNumberText("4");
        detail_tab_2 = (DetailTab) v.findViewById(R.id.detail_tab_2);
        detail_tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lancherActivity(AccumulatePointsActivity.class);
            }
        });
        detail_tab_2.setTabData(R.string.icon_me_tab_point, "积分钱包");
        detail_tab_2.setNumberText("2248.5");
        detail_tab_3 = (DetailTab) v.findViewById(R.id.detail_tab_3);
        detail_tab_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lancherActivity(HouseKeepActivity.class);
            }
        });
        detail_tab_3.setTabData(R.string.icon_me_tab_house, "爱管家记录");
        detail_tab_3.setNumberText("5条");

        row_msg = (RowMenu) v.findViewById(R.id.row_msg);
        row_msg.setRowText("我的消息");
        row_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lancherActivity(MsgListActivity.class, MSG_COUNT_REQUEST_CODE);
            }
        });
        row_collection = (RowMenu) v.findViewById(R.id.row_collection);
        row_collection.setRowText("我的收藏");
        row_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putInt("data", 0);
                lancherActivity(CollectionListActivity.class, bundle);
            }
        });
        row_track = (RowMenu) v.findViewById(R.id.row_track);
        row_track.setRowText("我的足迹");
        row_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putInt("data", 1);
                lancherActivity(CollectionListActivity.class, bundle);
            }
        });
        row_group = (RowMenu) v.findViewById(R.id.row_group);
        row_group.setRowText("我的拼团");
        row_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lancherActivity(GroupListActivity.class);
            }
        });
        row_service = (RowMenu) v.findViewById(R.id.row_service);
        row_service.setRowText("服务中心");
        row_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ServiceDialog dialog = new ServiceDialog(getContext());
                dialog.setOnServiceDialogListener(new ServiceDialog.OnServiceDialogListener() {
                    @Override
                    public void onCallClick() {
                        CallDialog dialog = new CallDialog(getActivity()).builder()
                                .setMsg("400-000-0000")
                                .setPositiveButton("呼叫", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Uri uri = Uri.parse("tel:400 000 0000");
                                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void onServiceClick() {
                        Unicorn.openServiceActivity
                                (
                                        getContext(), // 上下文
                                        "Shop在线客服", // 会话窗口的名称
                                        null  // 咨询
                                );
                    }

                    @Override
                    public void onHelpClick() {
                        lancherActivity(HelpCenterActivity.class);
                    }
                });
                dialog.show();
            }
        });
        row_about = (RowMenu) v.findViewById(R.id.row_about);
        row_about.setRowText("关于我们");
        row_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bd = new Bundle();
                bd.putSerializable("data", new WebViewData(200, "关于我们"));
                lancherActivity(WebViewActivity.class, bd);
            }
        });
        row_setting = (RowMenu) v.findViewById(R.id.row_setting);
        row_setting.setRowText("设置");
        row_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lancherActivity(SettingActivity.class);
            }
        });

        groupId = RenderUtil.getGroupId();
        renderModel = new RenderModel();
        renderModel.setPage("main/me");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(groupId);

        renderModel_1 = new RenderModel();
        renderModel_1.setPage("main/me");
        renderModel_1.setTime1(RenderUtil.getTime());
        renderModel_1.setGroup(groupId);
    }


    @Override
    public void onCreated() {
        super.onCreated();

        setUserInfoData();
        refreshUserInfo();
        getUnreadMsg();

        EventBus.getDefault().register(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initCityData();
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void getUnreadMsg() {
        renderModel_1.setTime2(RenderUtil.getTime());
        renderModel_1.setUrl(MainUrl.GET_UNREAD_MSG_COUNT());
        UserData userInfo = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
        Map<String, String> params = new HashMap<>();
        params.put("pspcode", userInfo.getPSP_CODE() + "");
        params.put("dt", DateUtil.getCurrentTime());
        HitRequest request = new HitRequest(getContext(), MainUrl.GET_UNREAD_MSG_COUNT(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = response.optBoolean("success");
                renderModel_1.setTime3(RenderUtil.getTime());
                RenderDao roleDao = new RenderDao(getContext());
                roleDao.add(renderModel_1);

                if (success) {
                    int msg_count = response.optInt("news_count");
                    AppCache.putInt("MsgCount", msg_count);
                    int qiyuMsgCount = AppCache.getInt("QiyuMsgCount", 0);
                    row_msg.showDotTip((qiyuMsgCount + msg_count) > 0);
                    AppCache.putInt("MsgCount", msg_count);

                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).refreshMegDotState();
                    }
                }
            }
        }, getErrorListener());
        executeRequest(request);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= 0) {
            me_title_layout.setBackgroundColor(Color.argb(0, 209, 11, 22));
        } else if (y > 0 && y <= titleHeight) {
            float scale = (float) y / titleHeight;
            float alpha = (255 * scale);
            me_title_layout.setBackgroundColor(Color.argb((int) alpha, 209, 11, 22));
        } else {
            me_title_layout.setBackgroundColor(Color.argb(255, 209, 11, 22));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == USER_INFO_REQUEST_CODE) {
            setUserInfoData();
        } else if (requestCode == MSG_COUNT_REQUEST_CODE) {
            getUnreadMsg();
        }
    }

    private void setUserInfoData() {
        String cache = AppCache.getString(UserInfoModel.class.getName(), null);
        if (cache == null || cache.trim().equals("")) {
            return;
        }
        UserInfoModel userInfo = getUserInfoModel();
        if (userInfo == null) {
            return;
        }
        boolean avatarChanged = false;
        if (avatar.getTag() == null || !avatar.getTag().toString().equals(userInfo.getPhoto())) {
            avatarChanged = true;
        }
        if (avatarChanged) {
            ImageLoader.getInstance().displayImage(userInfo.getPhoto(), avatar, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    avatar.setImageResource(R.drawable.avatar_default);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            avatar.setTag(userInfo.getPhoto());
        }

        String name = "";
        if (userInfo.getUserName() != null && !userInfo.getUserName().trim().equals("") && !userInfo.getUserName().equals("null")) {
            name = "" + userInfo.getUserName();
        } else {
            name = userInfo.getMobile();
            if (name != null && name.length() >= 11) {
                name = name.substring(0, 3) + "****" + name.substring(7);
            }
        }
        username.setText(name);

        energy_value.setText(userInfo.getAmount());
        vip_name.setText(userInfo.getCTG_NAME());

        order_tab_0.setTip(userInfo.getOrderCount_1(), "待付款");
        order_tab_1.setTip(userInfo.getOrderCount_2(), "待发货");
        order_tab_2.setTip(userInfo.getOrderCount_3(), "配送中");

        detail_tab_0.setNumberText(userInfo.getFreeMonths() + "个月");
        detail_tab_1.setNumberText("" + userInfo.getCouponsCount());
        detail_tab_2.setNumberText("" + userInfo.getPoints());
        detail_tab_3.setNumberText(userInfo.getStewardNum() + "条");
    }

    public void refreshUserInfo() {
        renderModel = new RenderModel();
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(RenderUtil.getGroupId());
        renderModel.setTime2(RenderUtil.getTime());
        renderModel.setUrl(MainUrl.getUSER_INFO());
        UserData userInfo = getUserData();
        if (userInfo == null) {
            return;
        }
        if (getUserInfoModel() == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", userInfo.getID() + "");
        params.put("pspcode", getPspcode());
        params.put("IMEI", DeviceUtil.getDeviceId(getActivity()));
        params.put("ivcode", "");
        HitRequest request = new HitRequest(getContext(), MainUrl.getUSER_INFO(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = response.optBoolean("success");
                renderModel.setTime3(RenderUtil.getTime());
                if (success) {
                    AppCache.putString(UserInfoModel.class.getName(), response.optString("data"));
                    setUserInfoData();
                }
                renderModel.setTime4(RenderUtil.getTime());
                RenderDao roleDao = new RenderDao(getContext());
                roleDao.add(renderModel);
            }
        }, null);
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    private void loadCityData() {
        Map<String, String> params = new HashMap<>();
        params.put("versions", AppCache.getString("city_versions", ""));
        final HitRequest request = new HitRequest(getActivity(), MainUrl.CITY_LIST(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if (response.optBoolean("success") && response.has("data")) {
                    AppCache.putString("city_list", response.opt("data").toString());
                    AppCache.putString("city_versions", response.optString("versions"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        });
        executeRequest(request);
    }

    public void updateMsgState(int newsCount, int qiyuMsgCount) {
        if ((newsCount + qiyuMsgCount) > 0) {
            row_msg.showDotTip(true);
        } else {
            row_msg.showDotTip(false);
        }
    }

    private void initCityData() {
        String cityData = AppCache.getString("city_list", null);
        if (cityData != null && !cityData.trim().equals("")) {
            // 更新城市列表
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCityData();
                }
            }, 1000);
            return;
        }

        JSONArray addressJa = FileUtil.getAssetsAddress();
        if (addressJa != null && addressJa.length() > 0) {
            AppCache.putString("city_list", addressJa.toString());
            AppCache.putString("city_versions", "2");
        }
    }

    @Subscribe
    public void handleInfoChangeEvent(InfoChangeEvent event) {
        // 刷新用户信息
        refreshUserInfo();
    }
}
