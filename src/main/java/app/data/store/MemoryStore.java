/*
 * Keeps string pairs in memory with the same Base64 and AES handling as DatabaseStore; put and
 * fetch pass the flag false.
 */
package app.data.store;

import android.util.Base64;

import app.log.Logger;

import com.android.jalvirex.framework.utils.AESUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存键值对存储
 */
public class MemoryStore implements KeyValueStore {

    /**
     * Static, so every instance, including each one StoreFactory creates, reads and writes this
     * same map.
     */
    private static Map<String, String> map = new HashMap<>();

    @Override
    public void put(String key, String value) {
        save(key, value , false );
    }

    @Override
    public String get(String key, boolean e ) {
        // Null for a missing key; otherwise decryption is tried regardless of the flag, and a
        // failure returns the stored text.
        String result = map.get(key);
        if (result != null ) {
            try {
                byte[] decrypt = AESUtil.decrypt(Base64.decode(result,Base64.DEFAULT), "PLACEHOLDER_AES_KEY_000000000000".getBytes());
                result = new String( decrypt );
            } catch (IllegalArgumentException e1) {
            } catch (AESUtil.CryptoException e1) {
            }
        }
        return result;
    }

    @Override
    public void save(String key, String value, boolean e) {
        // An encryption failure is logged and leaves the map as it was.
        if( value != null && e){
            try {
                byte[] encrypt = AESUtil.encrypt(value.getBytes(), "PLACEHOLDER_AES_KEY_000000000000".getBytes());
                value = Base64.encodeToString( encrypt , Base64.DEFAULT );
                map.put(key, value);
            } catch (AESUtil.CryptoException ex) {
                Logger.error("内存存储","保存时加密出错",ex);
            }
        }else{
            map.put(key, value);
        }
    }

    @Override
    public String fetch(String key) {
        return get(key, false ) ;
    }
}
