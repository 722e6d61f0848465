/*
 * Holds the network addresses the app calls, as public static strings and static getters. Every
 * getter returns ROOT followed by a fixed relative path, assembled at each call, so reassigning
 * ROOT moves all of them to another host without touching callers. The account fields are instead
 * concatenated once from OAUTH_HIIT while the class initializes. A few addresses, such as
 * JSON_URL, the invoice addresses, APP_VERSION and NEW_USER_GIFT_H5, are complete strings tied to
 * neither base. All state is these public, non-final static fields, shared by the whole process.
 */
package com.evronia.administrator.absclient.application.http;

public class MainUrl {

    /**
     * Base for every getter; each call reads the current value, so code that reassigns ROOT
     * redirects them all from then on. Paths are appended with no separator, so ROOT must end in a
     * slash: getUSER_INFO() returns ROOT plus app/api/usernew/get, and a base lacking the slash
     * would run the host name straight into app.
     */
    public static String ROOT = "https://appapi-4-3.store.example/";

    /**
     * Public and non-final, starting at false; any class can change it, and the value is shared by
     * everything in the process that reads it.
     */
    public static boolean IS_DEVELOPMENT_DEVICE = false;

    /**
     * Complete address on a host of its own, not derived from ROOT, so reassigning ROOT leaves it
     * unchanged.
     */
    public static String JSON_URL = "https://www.storeimg.example/media/app/json/app_setting.json";

    /**
     * The four invoice addresses are literal absolute strings; although their host matches
     * OAUTH_HIIT, they are not built from it, so changing either base does not move them.
     */
    public static String SEND_MAIL_BY_INVOICE = "https://appuc.store.example/api/Invoice/SendMailByInvoice";// 修改发票邮箱的接口地址

    public static String APPLY_INVOICE = "https://appuc.store.example/api/Invoice/applyInvoice";// 申请开票接口地址

    public static String CHECK_INVOICE = "https://appuc.store.example/api/Invoice/checkInvoice";// 校验发票开票申请

    public static String GET_INVOICE_WAY = "https://appuc.store.example/api/Invoice/getInvoiceWay";// 获取开票方式配置接口地址

    /**
     * Another complete address, independent of both ROOT and OAUTH_HIIT.
     */
    public static String APP_VERSION = "https://appversion.store.example/app/getversion";

    /**
     * Held as a String so the two-character value, leading zero included, is passed on exactly as
     * written.
     */
    public static String UNIONPAY_SERVER_MODE = "00";

    /**
     * Getters rather than constants, so the address is built from ROOT at call time; a caller that
     * stores the result keeps the old host if ROOT changes afterwards.
     */
    public static String getERROR_REPORT() {
        return ROOT + "api/user/AddHErrorReport";
    }

    /**
     * Paths under api/ and under app/api/, as in getUSER_INFO() below, are appended to the same
     * ROOT; the prefix belongs to each literal, not to the base.
     */
    public static String getRecordLocation() {
        return ROOT + "api/system/RecordLocation";
    }// 定位上报


    public static String getUSER_INFO() {
        return ROOT + "app/api/usernew/get";
    }

    public static String UPDATE_USER_INFO() {
        return ROOT + "app/api/usernew/update_userinfo";
    }

    /**
     * Shares its name with CacheName.CITY_LIST, a constant string field; this one is a method
     * returning a ROOT-based address, and class qualification keeps the two apart.
     */
    public static String CITY_LIST() {
        return ROOT + "app/api/usernew/get_address";
    }

    public static String GET_POINT() {
        return ROOT + "app/api/usernew/get_points";
    }

    // 订单列表
    public static String ORDER_LIST() {
        return ROOT + "app/api/ordernew/list";
    }

    //订单详情
    public static String ORDER_DETAIL() {
        return ROOT + "app/api/ordernew/get";
    }

    public static String EXPRESS_DETAIL() {
        return ROOT + "api/shop/getexpress";
    }

    /**
     * Second base, read only by the six fields that follow. They are computed once during class
     * initialization, so assigning a new value to OAUTH_HIIT later leaves USER_LOGIN and the rest
     * pointing at the old one.
     */
    public static String OAUTH_HIIT = "https://appuc.store.example/api/";

    /**
     * OAUTH_HIIT must stay declared above these fields: Java rejects a forward reference by simple
     * name, and a qualified MainUrl.OAUTH_HIIT would still be null here, yielding
     * nullsystem/addPortStatistics.
     */
    public static String ADD_PORT_STATISTICS = OAUTH_HIIT + "system/addPortStatistics";

    /**
     * A field, not a getter, so reassigning ROOT has no effect on it; its host comes only from
     * OAUTH_HIIT.
     */
    public static String USER_LOGIN = OAUTH_HIIT + "user/login";

    public static String LOGIN_OAUTH = OAUTH_HIIT + "user/login_oauth";

    public static String BIND_OAUTH = OAUTH_HIIT + "user/bind_oauth";

    public static String UNBIND_OAUTH = OAUTH_HIIT + "user/unbind_oauth";

    public static String IDENTIFYING_CODE = OAUTH_HIIT + "user/send_sms";
    // 意见反馈
    public static String FEEDBACK() {
        // Path literals go out verbatim, including letter case such as the capital U in api/User
        // here.
        return ROOT + "api/User/AddSuggestion";
    }

    //优惠券列表
    public static String COUNPONS_LIST() {
        return ROOT + "app/api/usernew/voucher_list";
    }

    //兑换优惠券
    public static String EXCHANGE_COUPON() {
        return ROOT + "api/user/getCoupon";
    }

    /**
     * Builds the same address as GET_MONTH_GIFT_BEFORE() further down: both concatenate ROOT with
     * app/api/usernew/get_month_gift_before.
     */
    public static String GIFT_BEFORE() {
        return ROOT + "app/api/usernew/get_month_gift_before";
    }

    public static String MONTH_GIFT() {
        return ROOT + "api/User/get_month_gift";
    }

    //优惠券状态查询
    public static String GET_COUPON_STATUS() {
        return ROOT + "app/api/usernew/get_coupon_status";
    }

    /**
     * Returns exactly the same address as GET_COUPON_STATUS() above, the path literal being
     * identical.
     */
    public static String COUPON_DETAIL() {
        return ROOT + "app/api/usernew/get_coupon_status";
    }

    //优惠券详情
    public static String VOUCHER_DETAIL() {
        return ROOT + "app/api/usernew/voucher_detail";
    }

    public static String HOUSE_KEEP_LIST() {
        return ROOT + "api/steward/list";
    }

    public static String WEBVIEW_URL() {
        return ROOT + "api/prod/getedm";
    }

    //商品购物车
    public static String BAG_LIST() {
        return ROOT + "api/shop/bag";
    }

    public static String ADD_MEMBER_BAG() {
        return ROOT + "api/prod/addmemberbag";
    }

    //立即购买时调用，得到订单相关信息
    public static String GET_PRE_ORDER() {
        return ROOT + "api/shop/getPreOrder";
    }

    /**
     * SKU variant of GET_PRE_ORDER(), differing only in the SKU suffix, the same pairing as
     * CREATE_M_ORDER() and CREATE_M_ORDER_SKU() below.
     */
    public static String GET_PRE_ORDER_SKU() {
        return ROOT + "api/shop/getPreOrderSKU";
    }

    //修改购物车中产品的数量
    public static String SAVE_PRODUCT_CHANGE_ROW() {
        return ROOT + "api/shop/SaveProductChangeRow";
    }

    //购物车中删除多个product
    public static String DELETE_MORE_BAG() {
        return ROOT + "api/shop/DeleteBagPrd";
    }

    // 更改购物车赠品
    public static String CHANGE_BAG_PCK_PRD() {
        return ROOT + "api/shop/ChangeBagPckPrd";
    }

    // 切换活动时更改购物车数据
    public static String CHANGE_BAG_PROD() {
        return ROOT + "api/shop/ChangeBagPrd";
    }

    //订单价格
    public static String ORDER_PRICE() {
        // Uses api/Shop with a capital S, as CANCEL_ORDER() does, while most cart and order
        // getters here use api/shop.
        return ROOT + "api/Shop/orderprice";
    }

    //创建订单
    public static String CREATE_M_ORDER() {
        return ROOT + "api/shop/CreateMOrder";
    }

    //创建订单（SKU）
    public static String CREATE_M_ORDER_SKU() {
        return ROOT + "api/shop/CreateMOrderSKU";
    }

    //商品详情
    public static String PRD_ITEM() {
        return ROOT + "api/prod/prditem";
    }

    // 分享商品详情页
    public static String PROD_ADD_SHARE() {
        return ROOT + "api/prod/addshare";
    }

    //添加商品到购物车
    public static String ADD_BAG() {
        return ROOT + "api/shop/addbag";
    }

    //默认收货地址
    public static String GET_DEFAULT_ADDRESS() {
        return ROOT + "app/api/usernew/get_default_address";
    }

    /**
     * Address lookups sit under app/api/usernew, as with GET_DEFAULT_ADDRESS(), while
     * EDIT_ADDRESS() and DELETE_ADDRESS() below sit under api/user.
     */
    public static String MEMBER_ADDRESS() {
        return ROOT + "app/api/usernew/get_member_address";
    }

    public static String EDIT_ADDRESS() {
        return ROOT + "api/user/editaddress";
    }

    public static String DELETE_ADDRESS() {
        return ROOT + "api/user/deladdress";
    }

    //获取支付方式
    public static String GET_PAY_TYPE() {
        return ROOT + "api/system/getpaytype";
    }

    //银联支付
    public static String GET_UNIONPAY_PAY() {

        // This and the other provider payment getters below follow app/api and then a provider
        // segment such as unionpay, Alipay, wxpay, ccbpay, cmbpay or eqianbao; SYNC_NOTIFY() is
        // the one under app/AlipayApp instead.
        return ROOT + "app/api/unionpay/pay";


    }

    

    //查询银联支付订单
    public static String QUERY_UNIONPAY_PAY() {
        // The final segment is Query with a capital Q, unlike the lowercase pay used by
        // GET_UNIONPAY_PAY(); both go out as written.
        return ROOT + "app/api/unionpay/Query";
    }

    //支付宝支付
    public static String ALIPAY_APP() {
        return ROOT + "app/api/Alipay/pay";
    }

    //微信支付
    public static String WX_CREATE_ORDER() {
        return ROOT + "app/api/wxpay/pay";
    }

    //建行支付
    public static String ccbPay() {
        // Lower camel case names such as ccbPay and ccbPayResult work like the upper-case ones:
        // each call returns ROOT plus a fixed path.
        return ROOT + "app/api/ccbpay/pay";
    }

    //建行支付查询结果
    public static String ccbPayResult() {
        return ROOT + "app/api/ccbpay/VerifyPayStatus";
    }

    //取消订单
    public static String CANCEL_ORDER() {
        return ROOT + "api/Shop/CancelOrder";
    }

    //招行支付
    public static String CMB_PAY() {
        return ROOT + "app/api/cmbpay/pay";
    }

    //获取支付回调状态
    public static String SYNC_NOTIFY() {
        // Unlike the payment getters above, this path has no api segment: it is ROOT plus
        // app/AlipayApp/SyncNotify.
        return ROOT + "app/AlipayApp/SyncNotify";
    }

    //分类列表
    public static String CLASSIFY_LIST() {
        return ROOT + "api/prod/pcglist";
    }

    //分类对应商品列表页
    public static String CLASSIFY_PRODUCT_LIST() {
        return ROOT + "api/prod/productlist";
    }

    // 获取搜索热词
    public static String GET_HOT_KEY() {
        return ROOT + "api/system/gethotkey";
    }

    //添加搜索词
    public static String ADD_SEARCH_KEYWORD() {
        return ROOT + "api/prod/addsearchkeyword";
    }

    public static String GET_SEARCH_KEY_WORDS() {
        return ROOT + "api/prod/GetSearchKeyWords";
    }

    public static String ADD_ASEARCH_RECORDS() {
        return ROOT + "api/user/AddASearchRecords";
    }

    //发现栏-技术列表
    public static String HOME_TECH_LIST() {
        return ROOT + "api/discover/hometechlist";
    }

    //发现栏-技术明星
    public static String DISCOVER_LIST() {
        return ROOT + "api/discover/discoverlist";
    }

    //发现栏-技术明星：技术、明星、导购
    public static String DISCOVER_TYPE() {
        return ROOT + "api/discover/discovertype";
    }

    //优选好货列表
    public static String FLASH_PROD_LIST() {
        return ROOT + "api/prod/flashprodlist";
    }

    //团购列表
    public static String GROUP_PURCHASE_LIST() {
        return ROOT + "api/prod/grouppurchaselist";
    }

    //团购成员列表
    public static String GUR_LIST() {
        // Group purchase addresses are spread over api/prod, api/shop, api/GroupPurchase,
        // app/api/ordernew and the payment segments, so there is no single prefix to change for
        // them.
        return ROOT + "app/api/ordernew/gurlist";
    }

    //生成团购和地址预加载
    public static String GET_PACKAGE() {
        return ROOT + "api/prod/getpackage";
    }

    //加入团购到购物车
    public static String ADD_PACKAGE_BAG() {
        return ROOT + "api/prod/addpackagebag";
    }

    //生成团购
    public static String ADD_GPP_BAG() {
        return ROOT + "api/shop/addgppbag";
    }

    //参加团购
    public static String ADD_GROUP_PUR() {
        return ROOT + "api/GroupPurchase/addgrouppur";
    }

    //开团
    public static String CREATE_GROUP_PUR() {
        return ROOT + "api/GroupPurchase/creategrouppur";
    }

    //获取开团编号
    public static String GET_LPPID() {
        return ROOT + "api/prod/getlppid";
    }

    //参加团购支付
    public static String GROUP_PUR_PAY() {
        // Group payments reuse the provider segments: Alipay here and wxpay in
        // GROUP_PUR_PAY_WECHAT(), each with its own grouppur action, capitalized as Grouppur_Pay
        // only in this one.
        return ROOT + "app/api/Alipay/Grouppur_Pay";
    }

    //微信 参加/开 团购支付
    public static String GROUP_PUR_PAY_WECHAT() {
        return ROOT + "app/api/wxpay/grouppur_pay";
    }

    //团购商品详情页
    public static String GROUP_PURCHASE_PRD_ITEM() {
        return ROOT + "api/prod/grouppurchaseprditem";
    }

    //套餐详情
    public static String STEWARD_ITEM() {
        return ROOT + "api/steward/item";
    }

    // 套餐商品详情
    public static String STEWARD_DETAIL() {
        return ROOT + "api/steward/detail";
    }

    //收藏列表
    public static String GET_WAPP_FAVORITES() {
        return ROOT + "api/user/getWAppFavorites";
    }

    /**
     * Pairs with GET_WAPP_FAVORITES() above under api/user; the two paths differ only in the verb
     * prefix and its case, getWApp versus AddWApp.
     */
    public static String ADD_WAPP_FAVORITES() {
        return ROOT + "api/user/AddWAppFavorites";
    }

    //浏览列表
    public static String GET_WAPP_VISTOR_LIST() {
        return ROOT + "api/user/getWAppVistorList";
    }

    public static String ADD_WAPP_VISTOR() {
        return ROOT + "api/user/AddWAppVistor";
    }

    //消息列表
    public static String GET_MSG() {
        return ROOT + "app/api/usernew/get_msg";
    }

    // 新品发布列表
    public static String NEW_PRODUCT_LIST() {
        return ROOT + "api/prod/newproductlist";
    }

    // 首页
    public static String getHome() {
        return ROOT + "api/home/gethome";
    }

    // 推荐商品
    public static String GET_RECOMMEND_PRDS() {
        return ROOT + "api/home/GetRecommendPrds";
    }

    // 分类商品热卖列表
    public static String PCG_PROD_LIST() {
        return ROOT + "api/prod/pcgprodlist";
    }

    // 发现栏-主列表
    public static String DISCOVER() {
        return ROOT + "api/discover/discover";
    }

    // 获取技术浏览数
    public static String GET_DCV_VIEWS() {
        return ROOT + "api/discover/getdcvviews";
    }

    // 获取发现栏文章点赞数
    public static String GET_DCV_LIKES() {
        return ROOT + "api/discover/getdcvlikes";
    }

    // 获取是否点过赞
    public static String GET_HAS_DCV_LIKES() {
        return ROOT + "api/discover/gethasdcvlikes";
    }

    // 用户定位推荐附近门店
    public static String HOME_NEARBY_STORES() {
        // Like every getter here it takes no arguments and returns a path without a query string,
        // so any position or other parameters have to be sent separately by the caller.
        return ROOT + "api/home/NearbyStores";
    }

    // 门店详情页
    public static String HOME_GET_EDM_DETAILS() {
        return ROOT + "api/home/GetEdmDetails";
    }

    // 流水统计
    public static String ADD_FLOW_STATIS() {
        return ROOT + "api/system/addflowstatis";
    }

    // 得到紧急通知
    public static String GET_APP_LAUNCH() {
        return ROOT + "api/home/GetAppLaunch";
    }

    // 添加记录
    public static String ADD_RECORD() {
        return ROOT + "api/System/addrecord";
    }

    // app分享活动
    public static String APP_SHARE_ACTIVITY() {
        return ROOT + "api/discover/appshareactivity";
    }

    // 生成(奖品、抵扣券)
    public static String ADD_CASH_VOUCHER() {
        return ROOT + "api/discover/addcashvoucher";
    }

    // 获取未读消息条数
    public static String GET_UNREAD_MSG_COUNT() {
        return ROOT + "app/api/usernew/get_unread_msg_count";
    }

    // 支付宝商户
    public static String MERCHANT_PAY() {
        return ROOT + "app/api/eqianbao/pay";
    }

    // 重置密码
    public static String RESET_PWD() {
        return ROOT + "app/api/usernew/reset_pwd";
    }

    // 登陆中获取团购成员list
    public static String GUR_DETAILS() {
        return ROOT + "app/api/ordernew/gurdetails";
    }

    // 登陆中获取团购成员list
    public static String GUR_PUR_DETAILS() {
        // Carries the same description as GUR_DETAILS() but builds a different path, gurpurdetails
        // instead of gurdetails.
        return ROOT + "app/api/ordernew/gurpurdetails";
    }

    // 删除订单（团购）
    public static String DELETE_GUR_PUR() {
        return ROOT + "app/api/ordernew/deletegurpur";
    }

    // 笔录赠送的积分
    public static String POINT_GIVEN() {
        return ROOT + "app/api/usernew/pointgiven";
    }

    // 更新消息状态
    public static String UPDATE_MSG_STATUS() {
        return ROOT + "app/api/usernew/update_msg_status";
    }

    // faq获得所有faq组
    public static String GET_FAQ_TYPE() {
        return ROOT + "app/api/faq/get_faq_type";
    }

    // faq获得组中数据
    public static String GET_FAQ() {
        return ROOT + "app/api/faq/get_faq";
    }

    /**
     * Sibling of HOME_TECH_LIST(); both are ROOT plus an api/discover path.
     */
    public static String HOME_TECH_TYPE() {
        return ROOT + "api/discover/hometechtype";
    }

    // 重置密码校验
    public static String RESET_PWD_CHECK() {
        return ROOT + "app/api/usernew/reset_pwd_check";
    }

    //添加到预约购物车
    public static String ADD_AOL_BAG() {
        return ROOT + "api/shop/AddAolToBag";
    }

    //获取预约购物车列表
    public static String GET_AOL_PRODS() {
        return ROOT + "api/shop/getAolProds";
    }

    //删除预约型商品
    public static String DEL_AOL_BAG() {
        return ROOT + "api/shop/delaolbag";
    }

    //获得可被抵扣券购买的商品列表
    public static String GET_APPOINT_PRD_COUPON() {
        return ROOT + "api/user/GetCouponProds";
    }

    //清除无效预约商品
    public static String CLEAR_INVALIDAOL_BAG() {
        return ROOT + "api/shop/clearInvalidaolbag";
    }

    //获取商品评价
    public static String GET_PROD_EVALUATE() {
        return ROOT + "app/api/ordernew/getProdEvaluate";
    }

    //插入商品评价
    public static String ADD_PROD_EVALUATE() {
        return ROOT + "app/api/ordernew/addProdEvaluate";
    }

    //幸运抽奖列表
    public static String GET_LUCKY_DRAW() {
        return ROOT + "app/api/ordernew/getluckydraw";
    }

    //获取商品评论列表
    public static String GET_EVALUATE_LIST() {
        return ROOT + "api/prod/getevaluatelist";
    }

    //商品优化列表
    public static String GOODS_OPTIMIZATION_LIST() {
        return ROOT + "api/prod/GoodsOptimizationList";
    }

    //促销活动列表
    public static String SUBJECT_ACT_LIST() {
        return ROOT + "api/prod/SubjectActList";
    }

    //检查用户首单礼品
    public static String GET_MONTH_GIFT() {
        // Lowercase api/user form of the path; MONTH_GIFT() earlier builds
        // api/User/get_month_gift, so the two strings are not equal even though they differ only
        // in case.
        return ROOT + "api/user/get_month_gift";
    }

    //同上edm
    public static String GET_MONTH_GIFT_BEFORE() {
        return ROOT + "app/api/usernew/get_month_gift_before";
    }

    //获得爆款商品列表
    public static String HOT_PROD_LIST() {
        return ROOT + "api/prod/hotprodlist";
    }

    //获得广告活动页面(edm)
    public static String GET_ADACT_PAGE() {
        return ROOT + "api/prod/getadactpage";
    }

    //添加活动点赞
    public static String ADD_ACT_LIKES() {
        return ROOT + "api/prod/addactlikes";
    }

    //获得广告活动页面的商品列表
    public static String GET_ADACT_PROD_LIST() {
        return ROOT + "api/prod/getadactprodlist";
    }

    //分享活动列表
    public static String SHARE_ACT_LIST() {
        return ROOT + "api/prod/shareactlist";
    }

    //获得爆款赠品列表
    public static String GET_SALES_GIFT_PRD_LIST() {
        return ROOT + "api/prod/getsalesgiftprdlist";
    }

    //获得商品指定活动的信息
    public static String PROD_PROMOTIONS() {
        return ROOT + "api/prod/getprodpromotions";
    }

    //获得满赠活动列表
    public static String GET_REWARD_GIFT_ACT_LIST() {
        // Reward-gift list getters are split: the activity list is under api/shop, the product
        // list in GET_REWARD_GIFT_PRD_LIST() under api/prod.
        return ROOT + "api/shop/getRewardGiftActList";
    }

    //更改满赠赠品
    public static String CHANGE_REWARD_GIFT_PRD() {
        return ROOT + "api/shop/changeRewardGiftPrd";
    }

    //获得促销商品分类
    public static String SUBJECT_ACT_TYPE() {
        return ROOT + "api/prod/SubjectActType";
    }

    // 发放箱子抵扣券
    public static String GET_NEW_VOUCHER() {
        return ROOT + "app/api/usernew/getnewVoucher";
    }

    // 获取发现栏会员抽奖规则
    public static String RAFFLEACT_RULE() {
        // The only getter whose path begins with edm/ rather than api/ or app/; it is still
        // appended to ROOT.
        return ROOT + "edm/raffleactrule";
    }

    //清空用户浏览直播间
    public static String CLEAR_APP_VISTOR() {
        return ROOT + "api/user/clearAppVistor";
    }

    //获取发现主页文章列表
    public static String SEARCH_ARTICLELIST() {
        return ROOT + "api/prod/articlelist";
    }

    //更改满赠赠品
    public static String CHANGE_ABOVE_GIFT_PRD() {
        // Carries the same description as CHANGE_REWARD_GIFT_PRD() but builds changeAboveGiftPrd,
        // a different path.
        return ROOT + "api/shop/changeAboveGiftPrd";
    }

    //获取满赠赠品列表
    public static String GET_REWARD_GIFT_PRD_LIST() {
        return ROOT + "api/prod/getrewardgiftprdlist";
    }

    //获取某产品对应的优惠券
    public static String GET_DISCOUNT_PROD() {
        return ROOT + "api/prod/getdiscountprod";
    }

    //获取精选列表
    public static String CHOSEN_ORDER_LIST() {
        // Nine getters from here through PRAISE_GOODS() share the api/ChosenOrder segment with no
        // base of their own, so moving that segment means editing each literal.
        return ROOT + "api/ChosenOrder/List";
    }

    //获取精选详细
    public static String CHOSEN_ORDER_INFO() {
        return ROOT + "api/ChosenOrder/Info";
    }

    //获取精选精彩留言列表
    public static String GET_CHOSEN_MESSAGE_LIST() {
        return ROOT + "api/ChosenOrder/getChosenMessageList";
    }

    //添加精选留言
    public static String ADD_CHOSEN_ORDER_MESSAGE() {
        return ROOT + "api/ChosenOrder/addChosenOrderMessage";
    }

    //精选点赞
    public static String GIVE_LIKE_TO_CHOSEN() {
        return ROOT + "api/ChosenOrder/giveLikeToChosen";
    }

    //获得精选反馈
    public static String GET_SPECIAL_MESSAGE_LIST() {
        return ROOT + "api/ChosenOrder/getSpecialMessageList";
    }

    //添加精选反馈
    public static String ADD_SPECIAL_MESSAGE() {
        return ROOT + "api/ChosenOrder/addSpecialMessage";
    }

    //精选反馈点赞
    public static String GIVE_LIKE_TO_SPECIAL() {
        return ROOT + "api/ChosenOrder/giveLikeToSpecial";
    }

    //清除客户端token
    public static String CLEAR_CLIENT_TOKEN() {
        return ROOT + "api/user/ClearClientToken";
    }

    //精选晒货
    public static String PRAISE_GOODS() {
        return ROOT + "api/ChosenOrder/Good";
    }

    //分享商品因为海报
    public static String SHARE_PRD_IMG() {
        return ROOT + "api/user/ShareImg";
    }

    //热卖或新品列表
    public static String HOT_OR_NEWPROD_LIST() {
        return ROOT + "api/prod/hotornewprodlist";
    }

    //检查是否领取过首单礼品
    public static String HAS_FIRST_MONTH_GIFT() {
        // Sits under api/user like GET_MONTH_GIFT(); it is the last ROOT-based getter, and the
        // gift page address after it is a complete string that ignores ROOT.
        return ROOT + "api/user/HasFirstMonthGift";
    }

    //新用户礼品页
    public static String NEW_USER_GIFT_H5 = "https://m.store.example/capp/newgift.html?refer=app";
}
