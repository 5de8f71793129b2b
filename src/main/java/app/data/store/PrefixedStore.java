/*
 * Reads from a new DatabaseStore per call under p + "_" + k, so "user" and "id" read "user_id".
 */
package app.data.store;

public class PrefixedStore implements ScopedStore {

    private String join(String p, String k){
        return p+"_"+k;
    }

    @Override
    public String lookup(String p, String k , boolean e) {
        return StoreFactory.createDatabaseStore().get(join(p,k),e);
    }
}
