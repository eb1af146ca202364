/*
 * Checks the debug-log switch and the context held by the BleProtocolInit singleton. Each logging
 * test triggers one refused dp through DpsParseHelper. It then looks for the resulting error line
 * either in a recording ILogPrinter or in Robolectric's Android log. Because the singleton
 * outlives every test, tearDown turns debug logging off, drops the printer and clears the context,
 * so each test starts with no printer and no context set.
 */
package com.calverex.sdk.ble.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ContextWrapper;

import com.calverex.sdk.ble.core.bean.DpRule;
import com.calverex.sdk.ble.core.manager.DpsParseHelper;
import com.calverex.sdk.blelib.utils.ILogPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleProtocolInitTest {
    /**
     * The shared singleton: any switch a test flips stays set for the next test unless tearDown
     * undoes it.
     */
    private final BleProtocolInit init = BleProtocolInit.getInstance();
    private final List<String> printed = new ArrayList<>();
    private final ILogPrinter printer = new ILogPrinter() {
        // Each printer method records only its level letter and tag, so assertions such as "e
        // DpsParseHelper" do not depend on the message text.
        public void level_d(String tag, String msg) { printed.add("d " + tag); }
        public void level_e(String tag, String msg) { printed.add("e " + tag); }
        public void level_i(String tag, String msg) { printed.add("i " + tag); }
        public void level_v(String tag, String msg) { printed.add("v " + tag); }
        public void level_w(String tag, String msg) { printed.add("w " + tag); }
    };

    @After
    public void tearDown() {
        init.debugLogWithLogPrinter(false, null);
        init.setContext(null);
    }

    /** A bool dp with a text value is refused and logged by the BLE code through BLog. */
    private static void logOneError() {
        DpRule r = new DpRule();
        r.type = "obj";
        r.schemaType = "bool";
        r.dpValue = "yes";
        DpsParseHelper.parse(Collections.singletonList(r));
    }

    @Test
    public void debugLogGoesThroughGivenPrinterUntilTurnedOff() {
        init.debugLogWithLogPrinter(true, printer);
        logOneError();
        assertEquals("[e DpsParseHelper]", printed.toString());
        // With logging off, the second refusal reaches no printer, so the list keeps its single
        // entry until logging is turned on again.
        init.debugLog(false);
        logOneError();
        init.debugLog(true);   // the given printer is kept
        logOneError();
        assertEquals("[e DpsParseHelper, e DpsParseHelper]", printed.toString());
        init.debugLogWithLogPrinter(false, printer);
        logOneError();
        assertEquals(2, printed.size());
    }

    @Test
    public void withoutPrinterDebugLogGoesToAndroidLog() {
        ShadowLog.clear();
        logOneError();
        // Debug logging is off after tearDown, so the refusal writes nothing to the Android log
        // under the DpsParseHelper tag.
        assertEquals(0, ShadowLog.getLogsForTag("DpsParseHelper").size());
        init.debugLogWithLogPrinter(true, null);
        logOneError();
        assertEquals(1, ShadowLog.getLogsForTag("DpsParseHelper").size());
    }

    @Test
    public void contextIsKeptElseTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        // With no context set, getContext falls back to the Robolectric Application.
        assertSame(app, init.getContext());
        ContextWrapper given = new ContextWrapper(app);
        init.setContext(given);
        assertSame(given, init.getContext());
    }
}
