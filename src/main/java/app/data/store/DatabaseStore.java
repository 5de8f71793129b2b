/*
 * Stores string pairs through DatabaseHelper, optionally AES-encrypting values with a fixed key
 * and keeping them as Base64 text; put and fetch pass the flag false to save and get.
 */
package app.data.store;

import android.util.Base64;

import app.data.store.schema.DatabaseHelper;
import app.log.Logger;

import com.android.jalvirex.framework.utils.AESUtil;
import com.android.jalvirex.framework.utils.ContextUtils;

/**
 * 基于数据库的键值存储
 */
public class DatabaseStore implements KeyValueStore {

    private DatabaseHelper database;

    public DatabaseStore() {
        // Each instance gets its helper from DatabaseHelper.getInstance, using the context
        // ContextUtils returns.
        database = DatabaseHelper.getInstance(ContextUtils.getContext());
    }

    @Override
    public void put(String key, String value) {
        save(key, value , false );
    }

    @Override
    public String get(String key, boolean isEncrypt ) {
        String result = database.get(key);
        // Decryption is tried on every non-null value whatever isEncrypt says; bad Base64 or a
        // decrypt error leaves result as the stored text.
        if (result != null ) {
            try {
                byte[] decrypt = AESUtil.decrypt(Base64.decode(result,Base64.DEFAULT), "PLACEHOLDER_AES_KEY_000000000000".getBytes());
                result = new String( decrypt );
            } catch (IllegalArgumentException e) {
            } catch (AESUtil.CryptoException e) {
            }
        }
        return result;
    }

    @Override
    public void save(String key, String value , boolean isEncrypt ) {
        // A null value goes to database.put unencrypted; if encryption throws, the error is logged
        // and nothing is written.
        if( isEncrypt && value != null ){
            try {
                byte[] encrypt = AESUtil.encrypt(value.getBytes(), "PLACEHOLDER_AES_KEY_000000000000".getBytes());
                value = Base64.encodeToString( encrypt , Base64.DEFAULT );
                database.put(key, value);
            } catch (AESUtil.CryptoException e) {
                Logger.error("数据库存储", "保存时加密出错", e);
            }
        }else{
            database.put(key, value);
        }

    }

    @Override
    public String fetch(String key) {
        return get(key, false ) ;
    }

}
