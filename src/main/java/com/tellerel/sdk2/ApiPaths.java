/*
 * Holds the query strings that pick each SDK server action through its ct and ac parameters. Most
 * are only the query part and carry no host, so a base address has to be put in front of them
 * elsewhere. The two agreement paths are the exception: they already include AppConfig.baseUrl.
 * Every field is public, static and not final, so any code can reassign them at runtime.
 */
package com.tellerel.sdk2;

public class ApiPaths {
    // 游戏版本更新地址
    public static String gameUpdatePath = "?ct=sdk&ac=game_isupdate";
    // 国家电话区号
    public static String countryNumPath = "?ct=sdk&ac=country_num";
    /**
     * Query for the checkwhuid action; like the others, it takes effect only once joined to a base
     * address.
     */
    public static String checkWhuidPath = "?ct=sdk&ac=checkwhuid";
    // 用户名登录/注册
    public static String loginPath = "?ct=sdk&ac=login";
    // 快速试玩
    public static String shiwanPath = "?ct=sdk&ac=shiwan";
    // 发送手机验证码
    public static String sendSmsPath = "?ct=sdk&ac=sendsms";
    // 手机登录
    public static String mobileLoginPath = "?ct=sdk&ac=Mobile_login";
    /**
     * Query for the reg action, kept separate from loginPath, whose comment covers both login and
     * registration.
     */
    public static String regPath = "?ct=sdk&ac=reg";
    // 重置密码
    public static String retrievePath = "?ct=sdk&ac=Retrieve";
    public static String userPath = "?ct=sdk&ac=user";
    // 账号管理
    public static String userInfoPath = "?ct=sdk&ac=user_info";
    // 绑定手机
    public static String bindMobilePath = "?ct=sdk&ac=BindMobile";
    // 解除绑定
    public static String removeMobilePath = "?ct=sdk&ac=RemoveMobile";
    // 实名认证
    public static String idcardPath = "?ct=sdk&ac=Idcard";
    // 支付
    public static String payPath = "?ct=sdk&ac=pay";
    // 我的消息
    public static String newsPath = "?ct=sdk&ac=news";
    /**
     * Query for the news_info action, a sibling of newsPath under the same ct=sdk controller.
     */
    public static String newsInfoPath = "?ct=sdk&ac=news_info";
    public static String contactPath = "?ct=sdk&ac=contact";
    // 官方礼包
    public static String lbPath = "?ct=sdk&ac=lb";
    public static String getLbPath = "?ct=sdk&ac=get_lb";
    // 游戏优惠券
    public static String couponPath = "?ct=sdk&ac=Coupon";
    public static String getCouponPath = "?ct=sdk&ac=GetCoupon";
    // 角色
    public static String rolePath = "?ct=sdk&ac=role";
    // 登录验证接口
    public static String userLoginPath = "?ct=sdk&ac=user_login";
    // 发送邮箱验证码
    public static String emailCodePath = "?ct=sdk&ac=Emailcode";
    // 绑定邮箱
    public static String bindEmailPath = "?ct=sdk&ac=Bindemail";
    // 解绑邮箱
    public static String clearEmailPath = "?ct=sdk&ac=ClearEmail";
    // 登录验证接口
    public static String appLoginPath = "?ct=sdk&ac=AppLogin";

    /**
     * Query for the wallet action.
     */
    public static String walletPath = "?ct=sdk&ac=wallet";
    /**
     * The base URL is joined here once, when the class is initialised, so a later change to
     * AppConfig.baseUrl does not reach these two paths.
     */
    public static String agreementPath2 = AppConfig.baseUrl + "?ct=zhanwu&ac=agreement&id=2";
    public static String agreementPath1 = AppConfig.baseUrl + "?ct=zhanwu&ac=agreement&id=1";

}
