package plugin.config;

import android.util.Pair;

import io.reactivex.SingleTransformer;

/**
 * 将 {@link Pair} 转换为 {@code String} 的 Single 转换器。
 * <p>
 * 可通过 {@link PluginConfig#setResultTransformer(PairStringTransformer) setResultTransformer} 进行全局配置。
 */
public interface PairStringTransformer extends SingleTransformer<Pair<Boolean,String>, String> {
    /**
     * 使转换器只传递 {@link Pair} 的第二个成分。
     */
    PairStringTransformer SECOND_MAPPER = PairSecondMapper::mapSecond;
}
