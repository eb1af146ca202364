/*
 * Declares a numeric dp: max, min, scale, step, unit, display texts and commands.
 */
package com.calverex.smart.dp.parser.api;

public interface INumDp {
    int getMax();

    int getMin();

    int getScale();

    int getStep();

    String getUnit();

    String getDisplayStatus();

    String getDisplayStatusForQuickOp();

    String getCommands(Object status);
}
