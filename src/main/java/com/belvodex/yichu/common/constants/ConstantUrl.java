/*
 * Central table of server and H5 page addresses the app opens. It holds a few base URLs, and every
 * page constant is built by appending a path and query to webUrl when the class is initialised.
 * Two helper methods build category page links at call time from a parent id and a child id.
 * Nothing here is mutable, so callers only read the strings.
 */
package com.belvodex.yichu.common.constants;

public class ConstantUrl {
    /**
     * API base. Request paths elsewhere, such as the captcha image path, are appended directly to
     * it, so it must keep its trailing slash.
     */
    public static final String url = "http://apidoc.mall.example/app/";
    public static final String url2 = "http://apidoc.mall.example/";
    public static final String imageUrl = "http://image.mall.example/";
    /**
     * Root of all the web-page constants below, and each concatenation relies on this trailing
     * slash.
     */
    public static final String webUrl = "https://h5.mall.example/";
    public static final String WEB_SEARCH = webUrl + "search.html";// 搜索界面
    // 在线客服
    public static final String KEFU_URL = "http://www16.53kf.com/m.php?cid=YOUR_53KF_CID&style=1&arg=YOUR_53KF_ARG";

    /**
     * Passes the literal "all" as the child id, so getClassAll("7") yields webUrl +
     * "shiling_xianshu.html?fid=7&sid=all".
     */
    static public String getClassAll(String pid) {
        return getClass(pid, "all");
    }



    /**
     * Both values are concatenated without encoding, so a null pid or cid becomes the text "null"
     * in the query.
     */
    static public  String getClass(String pid, String cid){

                return webUrl+"shiling_xianshu.html?fid="+pid+"&sid="+cid;

    }

    public static final String WEB_KFBZ = webUrl + "member/" + ".html";// 客服帮助
    public static final String WEB_YJFK = webUrl + "member/" + ".html";// 意见反馈
    public static final String WEB_JF = webUrl + "member/jifen.html";// 积分
    public static final String WEB_QD = webUrl + "member/qiandao.html";// 签到
    public static final String WEB_YHQ = webUrl + "member/youhuiquan.html";// 优惠券
    public static final String WEB_WDSC = webUrl + "member/collect.html";// 我的收藏
    /**
     * The order-list variants differ only by orderType: 1 is awaiting payment, 2 awaiting
     * shipment, 3 awaiting receipt, 4 finished and 5 delivery, matching the Chinese labels. The
     * bare URL carries no orderType at all.
     */
    public static final String WEB_DD_ALL = webUrl + "order/order_list.html";// 订单
    public static final String WEB_DD_DFK = webUrl + "order/order_list.html?orderType=1";// 订单--待付款
    public static final String WEB_DD_DSH = webUrl + "order/order_list.html?orderType=3";// 订单--待收货
    public static final String WEB_DD_DFH = webUrl + "order/order_list.html?orderType=2";// 订单--待发货
    public static final String WEB_DD_YWC = webUrl + "order/order_list.html?orderType=4";// 订单--完成
    public static final String WEB_DD_SH = webUrl + "order/order_list.html?orderType=5";// 订单--送货

    /**
     * The express_page entries all reuse one page and choose its text by the pid query value,
     * which equals the constant's own suffix.
     */
    public static final String WEB_QJSM_TXGXSM = webUrl + "express_page.html?pid=QJSM_TXGXSM";
    public static final String WEB_QJSM_JFSM = webUrl + "express_page.html?pid=QJSM_JFSM";//积分说明
    public static final String WEB_QJSM_ZJSM = webUrl + "express_page.html?pid=QJSM_ZJSM";//赚金说明
    public static final String WEB_QJSM_QDGZSM = webUrl + "express_page.html?pid=QJSM_QDGZSM";//签到规则说明
    public static final String WEB_QJSM_SYGZSM = webUrl + "express_page.html?pid=QJSM_SYGZSM";//使用规则说明
    public static final String WEB_QJSM_HDGZSM = webUrl + "express_page.html?pid=QJSM_HDGZSM";//活动规则说明
    public static final String WEB_QJSM_TJYHK_FWXY = webUrl + "express_page.html?pid=QJSM_TJYHK_FWXY";//推荐人服务协议
    public static final String WEB_QJSM_YCXS_YHXY = webUrl + "express_page.html?pid=QJSM_YCXS_YHXY";//用户服务协议
    public static final String WEB_QJSM_YQHYXXGZ = webUrl + "express_page.html?pid=QJSM_YQHYXXGZ";//邀请函言协议规则
    public static final String WEB_FXYL = webUrl + "weichu/share_gift.html";//分销有礼
    public static final String WEB_DOWN = webUrl + "/other/xiazai.html";//下载
    public static final String WEB_WC_HY = webUrl + "weichu/distribution_person.html";//我的伙伴
    public static final String WEB_WC_DRSYMX = webUrl + "weichu/master_profit.html";//当日收益明细
    public static final String WEB_WC_TGSSYMX = webUrl + "weichu/promotion_income.html";//推广收益明细
    public static final String WEB_WC_XSSJ = webUrl + "weichu/distribution_sell.html";//销售数据
    public static final String WEB_WC_FXYL = webUrl + "weichu/share_gift.html";//分销有礼
}
