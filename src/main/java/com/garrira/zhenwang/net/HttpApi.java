/*
 * Builds the full URL for each server endpoint the client calls, by joining one shared base
 * address to a fixed relative path. Every method here reads the static flag isTest on each call.
 * When the flag is true the method returns PREFIX plus its path, and when it is false the method
 * returns an empty string. Nothing is cached, so changing the flag affects the very next call. The
 * base address is fixed once, when the class loads.
 */
package com.garrira.zhenwang.net;

/**
 * @Description: 接口地址
 */
public class HttpApi {

    /**
     * The flag is public and not final, so any code can change it at runtime. While it is false,
     * every method in this class returns "" rather than a URL, so each caller receives an empty
     * address.
     */
    public static boolean isTest = true;
    /**
     * This is read only once, when the class is loaded, from the system property
     * "zhenwang.server", with a built-in default used when the property is absent. To point the
     * app at another server, set the property before HttpApi is first touched. Each path is
     * appended with no separator, so the value must end in "/". For example, a prefix ending in
     * "zhenwang/" plus "client/custom/customRegist.do" yields
     * ".../zhenwang/client/custom/customRegist.do".
     */
    public static final String PREFIX = System.getProperty("zhenwang.server", "http://203.0.113.10:9780/zhenwang/");

    /**
     * 注册
     */
    public static String customRegist() {
        return isTest ? (PREFIX + "client/custom/customRegist.do") : "";
    }

    /**
     * 密碼修改
     */
    public static String modiPasswd() {
        return isTest ? (PREFIX + "client/custom/modiPasswd.do") : "";
    }

    /**
     * 获取短信验证码
     */
    public static String getSmsCode() {
        return isTest ? (PREFIX + "client/custom/getSmsVerifycode.do") : "";
    }

    /**
     * 登录
     */
    public static String customLogin() {
        return isTest ? (PREFIX + "client/custom/customLogin.do") : "";
    }

    /**
     * 添加新帖子
     */
    public static String postInfo() {
        return isTest ? (PREFIX + "client/post/postInfo.do") : "";
    }

    /**
     * 帖子查询列表
     */
    public static String getInfoList() {
        return isTest ? (PREFIX + "client/post/getInfoList.do") : "";
    }

    /**
     * 单位表
     */
    public static String orgList() {
        return isTest ? (PREFIX + "client/org/orgList.do") : "";
    }

    /**
     * 今日金价
     */
    public static String querryListByDate() {
        // Despite the method name, the path requested is querryTodayDate.do, not one for a query
        // by date.
        return isTest ? (PREFIX + "client/quote/querryTodayDate.do") : "";
    }

    /**
     * 金价类别列表
     */
    public static String metalList() {
        return isTest ? (PREFIX + "client/quote/metalList.do") : "";
    }

    /**
     * 金价查询
     */
    public static String querryListByParams() {
        return isTest ? (PREFIX + "client/quote/querryListByParams.do") : "";
    }

    /**
     * 动态曲线图
     */
    public static String chartHtml() {
        return isTest ? (PREFIX + "client/quote/chartHtml.do") : "";
    }

    /**
     * 资讯列表
     */
    public static String querryList() {
        return isTest ? (PREFIX + "client/news/querryList.do") : "";
    }

    /**
     * 我关注的单位
     */
    public static String orgLikeList() {
        return isTest ? (PREFIX + "client/org/orgLikeList.do") : "";
    }

    /**
     * 首页图片显示
     */
    public static String getHomePics() {
        return isTest ? (PREFIX + "client/home/getHomePics.do") : "";
    }

    /**
     * 我关注的交易贴
     */
    public static String getLikeInfoList() {
        // This shares its doc comment with getMyFocuses, but the path is different:
        // getLikeInfoList.do here, getMyFocuses.do there.
        return isTest ? (PREFIX + "client/post/getLikeInfoList.do") : "";
    }

    /**
     * 我发布的交易贴
     */
    public static String getMyPostList() {
        return isTest ? (PREFIX + "client/post/getMyPostList.do") : "";
    }

    /**
     * 添加收藏
     */
    public static String postCollect() {
        return isTest ? (PREFIX + "client/collection/postCollect.do") : "";
    }

    /**
     * 刪除已发布的贴子
     */
    public static String deleteMyPostById() {
        return isTest ? (PREFIX + "client/post/deleteMyPostById.do") : "";
    }

    /**
     * 修改已发布的贴子
     */
    public static String updateMyPost() {
        return isTest ? (PREFIX + "client/post/updateMyPost.do") : "";
    }

    /**
     * 查看收藏列表
     */
    public static String getCollectionList() {
        return isTest ? (PREFIX + "client/collection/getCollectionList.do") : "";
    }


    /**
     * 查看企业信息
     */
    public static String getCompanyById() {
        // Splitting the concatenation over two lines changes nothing: the result is still PREFIX
        // followed directly by the path.
        return isTest ? (PREFIX
                + "client/org/getCompanyById.do") : "";
    }

    /**
     * 我关注的交易贴
     */
    public static String getMyFocuses() {
        return isTest ? (PREFIX
                + "client/post/getMyFocuses.do") : "";
    }

    /**
     * 修改客户信息
     */
    public static String updateCustom() {
        return isTest ? (PREFIX
                + "client/custom/updateCustom.do") : "";
    }

    /**
     * 获取费用类型
     */
    public static String getCostType() {
        return isTest ? (PREFIX
                + "client/pay/getCostType.do") : "";
    }

    /**
     * 遍历收藏
     */
    public static String getCollectionStat() {
        return isTest ? (PREFIX
                + "client/collection/getCollectionStat.do") : "";
    }


    /**
     * 订单提交
     */
    public static String submitOrder() {
        return isTest ? (PREFIX
                + "client/pay/submitOrder.do") : "";
    }

    /**
     * 定制关注
     */
    public static String updateCustomScope() {
        return isTest ? (PREFIX
                + "client/custom/updateCustomScope.do") : "";
    }

    /**
     * 修改企业信息
     */
    public static String updateMyCompany() {
        return isTest ? (PREFIX
                + "client/org/updateMyCompany.do") : "";
    }

    /**
     * 查看我关注的贴子详情
     */
    public static String getMyFocusesDetail() {
        return isTest ? (PREFIX
                + "client/post/getMyFocusesDetail.do") : "";
    }

    /**
     * 获取广告列表
     */
    public static String postAdvert() {
        // The path is advert/postAdvert.do, under the advert module, whatever the doc comment
        // calls it.
        return isTest ? (PREFIX
                + "client/advert/postAdvert.do") : "";
    }

    /**
     * 首页广告
     */
    public static String getDict() {
        // This returns the home/getDict.do path, although the doc comment describes home page
        // adverts.
        return isTest ? (PREFIX
                + "client/home/getDict.do") : "";
    }

    /**
     * 首页查询列表
     */
    public static String homeSearchList() {
        return isTest ? (PREFIX
                + "client/post/homeSearchList.do") : "";
    }
    /**
     * 消息已阅
     */
    public static String readMessage() {
        return isTest ? (PREFIX
                + "client/message/readMessage.do") : "";
    }

    /**
     * 删除消息
     */
    public static String deleteMessage() {
        return isTest ? (PREFIX
                + "client/message/deleteMessage.do") : "";
    }


    /**
     * 消息列表
     */
    public static String msgquerryList() {
        // The last segment, querryList.do, is the same one querryList uses, but this path sits
        // under client/message rather than client/news, so the two reach different endpoints.
        return isTest ? (PREFIX
                + "client/message/querryList.do") : "";
    }

    /**
     * 微信预支付订单
     */
    public static String UpOrder() {
        // The method name does not match the path, which is pay/weixinOrder.do.
        return isTest ? (PREFIX
                + "client/pay/weixinOrder.do") : "";
    }

    /**
     * 意见反馈
     */
    public static String feedback() {
        return isTest ? (PREFIX
                + "client/custom/feedback.do") : "";
    }
}
