/*
 * Contract for string stores: plain put and fetch, plus save and get with an encryption flag.
 */
package app.data.store;

/**
 * <p/>
 * 键值对存储接口
 */
public interface KeyValueStore {

    void put(String key, String value);

    String get(String key , boolean isEncrypt);

    void save(String key, String value , boolean isEncrypt );

    String fetch(String key);
}
