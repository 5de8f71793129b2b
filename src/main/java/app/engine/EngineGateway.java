/*
 * Keeps one EngineCore behind a lazily loaded holder-class singleton: initEngine creates the core
 * on first use and returns its init result, and releaseEngine calls EngineCore's static release.
 */
package app.engine;

import android.app.Activity;

import dalravex.exocrengine.EngineCore;

public class EngineGateway {
    private static class InstanceHolder {
        private static EngineGateway INSTANCE = new EngineGateway();
    }

    public static EngineGateway getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private EngineGateway() {
    }

    EngineCore engine;

    public void releaseEngine() {
        EngineCore.release();
    }

    // 执行初始化
    public Boolean initEngine(Activity activity) {
        if (engine == null) {
            engine = new EngineCore();
        }

        return engine.init(activity);
    }
}
