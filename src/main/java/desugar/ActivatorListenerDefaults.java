package desugar;

import com.calverex.smart.sdk.api.IThingSmartActivatorListener;
import com.calverex.smart.sdk.bean.PauseStateData;

/**
 * Default bodies of IThingSmartActivatorListener's optional callbacks, for listeners that
 * delegate to them.
 */
public final class ActivatorListenerDefaults {

    private ActivatorListenerDefaults() {
    }

    /** A pause of the pairing needs no handling by default. */
    public static void onActivatorStatePauseCallback(IThingSmartActivatorListener listener, PauseStateData data) {
    }
}
