/*
 * Stand-in for ShareSDK's Platform: the share target the user picked, known by its name
 * ("Wechat", "WechatMoments", "SinaWeibo", "QQ"), as the app's share callbacks read it.
 */
package cn.sharesdk.framework;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
