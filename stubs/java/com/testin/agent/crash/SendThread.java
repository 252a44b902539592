// Stand-in for the crash service's SDK (Testin): the thread that runs one report of CrashReporter
// (sendSync waits for it through CrashReporter.reported).
package com.testin.agent.crash;

import com.testin.agent.data.CrashInfo;

class SendThread extends Thread {

    final CrashReporter reporter;
    final CrashInfo crashInfo;

    /** The crash is stamped now, with the time sendSync/sendAsync has just set. */
    SendThread(CrashReporter reporter, int type, String message, String name) {
        this.reporter = reporter;
        AgentState.context = reporter.context;
        this.crashInfo = new CrashInfo(reportCode(type), message, name);
    }

    @Override
    public void run() {
        reporter.report(crashInfo);
    }

    /**
     * The report code for a type: types below 10 count from the codes, so 0 (an uncaught crash) is
     * "10" (submit) and 1 is "11" (exception); 10 and 11 stay as they are.
     */
    static String reportCode(int type) {
        return String.valueOf(type < 10 ? type + 10 : type);
    }
}
