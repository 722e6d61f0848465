package com.evronia.administrator.absclient.sqlite;

/**
 * Each constant's ordinal() follows declaration order, so inserting or reordering constants
 * changes the ordinal of every constant after it.
 */
public enum ClickEnum {
    //------------------------------productview------------------------------------------

    PRD_VIEW_DETAIL,//商品详细页/商品详细页
    PRD_ADD_BAG,//添加到购物袋 /商品一般页
    PRD_SHARE,//分享/商品一般页
    PRD_PKG,//商品包/商品一般页
    PRD_ACTIVITY,//活动/商品一般页
    PRD_COLLECT,//收藏 /商品一般页
    PRD_MENU_HOME,//Home
    PRD_MENU_SEARCH,//Search
    PRD_MENU_MY_COLLECTION,//My Collection
    PRD_MENU_MY_TRIP,//My Trip

    //-----------------------------groupview---------------------------------------
    GROUP_MENU_HOME, //home
    GROUP_MENU_SEARCH,//search
    GROUP_MENU_MY_COLLECTION,//My Collection
    GROUP_MENU_MY_TRIP,//MYtrip
            //----------------------------module view-----------------------------------
    GROUP_COLLECTION,//收藏

    GROUP_ADD_BAG,//添加到购物袋

    GROUP_BUY_ORIGINAL,//原始购物

            //--------------------------------homeview---------------------------
    HOME_STORE,

    HOME_STORE_CLIXK,

    HOME_SEARCH,

    HOME_CLASSIFY_TAB_MENU,

    HOME_NOTICE,

    HOME_MENU,

    HOME_ADS,


    //-------------------classify view---------------

    CLASSIFY_SEARCH,
    CLASSIFY_ITEM,
    CLASSIFY_PRD_ITEM,

// --------------------shoppingView----------------------------------------------------
    CAR_BALANCE,
    CAR_CONFIRM_PAY,
    PAY_METHOD

}
