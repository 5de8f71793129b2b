/*
 * Returns the phone number held in the login cache; input ignored.
 */
package app.deviceinfo;

/**
 * 获取用户手机号的接口，从登录缓存中读取
 */
public class PhoneNumProvider extends LoginCacheProvider<Void, String> {
    @Override
    public String transform(Void input) {
        return getCachedValue();
    }
}
