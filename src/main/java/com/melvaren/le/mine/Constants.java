package com.melvaren.le.mine;

/**
 * Weibo SDK settings passed to AuthInfo by LoginExActivity. SCOPE is one comma-separated string,
 * so an added permission needs its own comma.
 */
public class Constants {

    /**
     * 微博开放平台应用的APP_KEY
     */
    public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";

    /**
     * 微博授权回调页，没有定义将无法使用 SDK 认证登录。
     */
    public static final String REDIRECT_URL = "http://www.redirect-host.example";

    /**
     * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数，用于申请的微博接口权限。
     * <p/>
     * 多个 Scope 权限用逗号分隔。
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";
}
