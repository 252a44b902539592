// Stand-in for the crash service's SDK (Testin): one crash or caught exception to report. type is
// the report code CrashReporter switches on ("10" a crash, "11" a caught exception).
package com.testin.agent.data;

import com.testin.agent.util.SystemUtils;

public class CrashInfo {

    private final String type;
    private final String message;
    private final String name;
    private final long time;

    /** Stamped with the time last set through SystemUtils.setTime. */
    public CrashInfo(String type, String message, String name) {
        this.type = type;
        this.message = message;
        this.name = name;
        this.time = SystemUtils.getTime();
    }

    public String getType() {
        return type;
    }

    /** The stack trace text. */
    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }
}
