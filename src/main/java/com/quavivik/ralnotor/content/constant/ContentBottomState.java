package com.quavivik.ralnotor.content.constant;

/**
 * Each constant carries an explicit code from 0 to 22. getCode() returns that stored value, so
 * reordering the constants does not change it. The same is not true of ordinal().
 */
public enum ContentBottomState {

    VIEW_STATE_VISITOR_REVIEW(0), //游客回顾
    VIEW_STATE_CREATOR_REVIEW(1), //创建者回顾
    VIEW_STATE_VISITOR_FORECAST(2), //游客预告
    VIEW_STATE_CREATOR_FORECAST(3), //创建者预告
    VIEW_STATE_NO_PERMISSION(4), //无权限
    REVERSE_BTN_STATE_INITIAL(5), //预约显示默认状态
    REVERSE_BTN_STATE_SUBSCRIBED(6), //预约显示已预约
    REVERSE_BTN_STATE_EXPIRED(7),//预约显示已过期
    REVERSE_BTN_STATE_MORE(8), //预约显示名额已满
    REVERSE_BTN_STATE_INVALID(9),//预约显示无效
    PAY_BTN_STATE_INITIAL(10),//未报名 报名按钮显示状态 不走实验
    PAY_BTN_STATE_INITIAL_EXPERIMENT(11),//未报名 报名按钮显示状态 走实验
    PAY_BTN_STATE_NUMBER_FULL(12),//未报名 报名按钮显示名额已满状态
    PAY_BTN_STATE_PAUSE_PRESELL(13),//未报名 报名按钮显示暂停预售状态
    PAY_BTN_STATE_INVALID(14),//未报名 报名按钮显示无效状态
    EVALUATE_BTN_STATE_INVALID(15),//点评显示无效
    EVALUATE_BTN_STATE_EVALUATED(16), // 点评显示评价
    EVALUATE_BTN_STATE_INITIAL(17), // 点评显示默认
    EVALUATE_BTN_STATE_REACH_CONDITION(18), // 到达参加点评条件
    CACHE_BTN_STATE_INVALID(19),//缓存无效状态
    CACHE_BTN_STATE_CACHED(20),//文件已缓存完
    CACHE_BTN_STATE_INITIAL(21),//缓存未开始状态
    CACHE_BTN_STATE_DOWNLOADING(22);//文件缓存中


    private int code;

    public int getCode(){
        return code;
    }

    ContentBottomState(int value){
        code = value;
    }
}
