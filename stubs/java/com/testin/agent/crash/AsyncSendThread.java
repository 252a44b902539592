// Stand-in for the crash service's SDK (Testin): runs a report of CrashReporter.sendAsync, which
// nobody waits for.
package com.testin.agent.crash;

class AsyncSendThread extends SendThread {

    AsyncSendThread(CrashReporter reporter, int type, String message, String name) {
        super(reporter, type, message, name);
    }

    /**
     * report() marks the reporter done; that flag stands for the crash report of uncaughtException,
     * so an asynchronous report puts it back as it was.
     */
    @Override
    public void run() {
        boolean crashReported = reporter.reported;
        reporter.report(crashInfo);
        reporter.reported = crashReported;
    }
}
