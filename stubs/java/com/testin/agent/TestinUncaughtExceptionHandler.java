// Stand-in for the crash service's SDK (Testin): the handler CrashReporter hands a crash to once
// the report is done, instead of the handler installed before it.
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {

    void testinUncaughtException();
}
