/*
 * Builds a lookup list that pairs type codes with H5 page addresses. The twelve list types all map
 * to product_list.html and the six product categories map to product_detail.html, both under
 * ConstantUrl.webUrl.
 */
package com.belvodex.yichu.common.constants;

import com.belvodex.yichu.main.bean.UrlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地网址表：类型代码对应的H5页面，调用方在后面拼接 "?pid=" + id
 */
public class ConstantString {
    //首页八个分类和四个专区，打开商品列表
    private static final String[] LIST_TYPES = {
            "BDXT_TZC", "BDXT_SXYC", "BDXT_BCST_YSTY", "BDXT_MSDR",
            "BDXT_JXSG", "BDXT_XZSG", "BDXT_NYCP", "BDXT_HHCF",
            "QG_QGZQ", "TZ_YHTZ", "SY_ZC", "SY_XWC"};
    //商品的分类代码（categoryDescription），打开商品详情
    private static final String[] PRODUCT_TYPES = {
            "SX", "SX_SC", "SX_RL", "SX_DL", "SG", "LY"};

    private static List<UrlBean> urls;

    /**
     * Built once; callers call size() and get(i) on every loop pass.
     */
    public static List<UrlBean> getUrls() {
        // Built once on the first call, so the addresses use ConstantUrl.webUrl as it is at that
        // moment. List types come first at indexes 0 to 11, then product types at 12 to 17.
        if (urls == null) {
            urls = new ArrayList<>();
            for (String type : LIST_TYPES) {
                urls.add(new UrlBean(type, ConstantUrl.webUrl + "product_list.html"));
            }
            for (String type : PRODUCT_TYPES) {
                urls.add(new UrlBean(type, ConstantUrl.webUrl + "product_detail.html"));
            }
        }
        return urls;
    }
}
