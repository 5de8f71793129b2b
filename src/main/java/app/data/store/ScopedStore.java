/*
 * Lookup contract taking a prefix, a key and an encryption flag.
 */
package app.data.store;

/**存储代理*/
public interface ScopedStore {
    String lookup( String p, String k , boolean e);
}
