/*
 * Backs PairStringTransformer.SECOND_MAPPER by mapping each Pair result to its second string and
 * dropping the Boolean first part.
 */
package plugin.config;

import android.util.Pair;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class PairSecondMapper {

    public static SingleSource mapSecond(Single<Pair<Boolean, String>> upstream) {
        return upstream.map((Function<Pair<Boolean, String>, String>) pair -> pair.second);
    }
}
