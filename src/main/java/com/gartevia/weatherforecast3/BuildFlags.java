/*
 * Fixed build switches for logging, ads, crash reporting and test mode, each parsed once from a
 * string literal into a constant.
 */
package com.gartevia.weatherforecast3;

public final class BuildFlags {

    public static final boolean LOGGING_ENABLED = Boolean.parseBoolean("false");
    public static final boolean ADS_ENABLED = Boolean.parseBoolean("true");
    public static final boolean CRASH_REPORTING_ENABLED = Boolean.parseBoolean("true");
    public static final boolean TEST_MODE = Boolean.parseBoolean("false");

}
