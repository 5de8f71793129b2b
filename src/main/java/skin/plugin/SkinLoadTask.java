/*
 * An AsyncTask with no input or progress types and an Integer result, whose background step throws
 * AbstractMethodError.
 */
package skin.plugin;

import android.os.AsyncTask;

/**
 * Description 加载插件任务
 */
class SkinLoadTask extends AsyncTask<Void, Void, Integer> {
    @Override
    protected Integer doInBackground(Void... voids) {
        throw new AbstractMethodError();
    }
}
