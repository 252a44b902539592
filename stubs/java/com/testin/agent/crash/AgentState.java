// Stand-in for the crash service's SDK (Testin): the agent's shared state, the context it reports
// from and its settings.
package com.testin.agent.crash;

import android.content.Context;

public class AgentState {

    public static class Config {
        private boolean reportOnlyWifi;

        /**
         * When true, reports are sent only over Wi-Fi and kept locally otherwise. The app sets no
         * such option, so it stays off.
         */
        public boolean isReportOnlyWifi() {
            return reportOnlyWifi;
        }
    }

    public static final Config config = new Config();

    /** The context of the reporter that sent last; set by SendThread and AsyncSendThread. */
    public static volatile Context context;
}
