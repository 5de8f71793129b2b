/*
 * Base for transformers that read login-related values, such as the phone number, from the scoped
 * store.
 */
package app.deviceinfo;

import app.data.store.ScopedStore;
import app.core.AppContext;
import app.rx.activity.Transformer;

/**
 *
 * 登录缓存供应商
 * 包含登录相关事务的缓存，如手机号
 *
 */
public abstract class LoginCacheProvider<INPUT, OUTPUT> implements Transformer<INPUT, OUTPUT> {
    protected static String prefName = "login";
    protected static String keyPhoneNum = "PhoneNum";
    private final ScopedStore preferenceStore = AppContext.getInstance().getScopedStore();

    /**
     * Looks up key PhoneNum in scope login; both names are static and non-final, shared by every
     * subclass.
     */
    protected String getCachedValue() {
        return preferenceStore.lookup(prefName, keyPhoneNum, true);
    }

}
