/*
 * Creates stores; each call returns a new instance, though memory stores share one map.
 */
package app.data.store;

/**
 * 键值对生成工厂
 */
public final class StoreFactory {
    public static KeyValueStore createDatabaseStore(){
        return new DatabaseStore();
    }



    public static KeyValueStore createMemoryStore() {
        return new MemoryStore();
    }


}
