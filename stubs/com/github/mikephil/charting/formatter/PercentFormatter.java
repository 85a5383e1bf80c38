// Stand-in for MPAndroidChart 2 (com.github.mikephil.charting): PercentFormatter, a value as "12.3 %".
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter {

    public String getFormattedValue(float value) {
        // The library formats with a DecimalFormat that follows the device locale; this stub
        // always uses Locale.US.
        return String.format(Locale.US, "%.1f %%", value);
    }
}
