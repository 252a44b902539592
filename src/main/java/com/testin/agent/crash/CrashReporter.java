/*
 * Installs a singleton crash handler that reports an uncaught exception's stack trace before
 * passing the crash on. uncaughtException calls sendSync, which starts a SendThread and polls the
 * shared volatile reported flag until it turns true. report sets that flag after it sends the
 * crash to "/cpi/crash", or after it stores the crash locally because the device is offline, the
 * wifi-only rule blocks sending, or the upload fails. After reporting, the crash goes to
 * testinHandler after a two-second pause if one is set, otherwise to the default handler captured
 * at construction.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.bean.ReportData;
import com.testin.agent.data.CrashInfo;
import com.testin.agent.data.ReportCache;
import com.testin.agent.util.CrashStorage;
import com.testin.agent.util.DeviceUtils;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.SystemUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	/**
	 * Default handler captured when the singleton was built; it receives the crash only when
	 * testinHandler is null.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler; 
	private static CrashReporter instance;
	Context context; 
	/**
	 * Volatile so that sendSync's polling loop sees a write made on another thread; report only
	 * ever sets it to true.
	 */
	volatile boolean reported = false;
	boolean stopped = false;

	public static TestinUncaughtExceptionHandler testinHandler; 

	private CrashReporter(Context context) { 
		this.context = context; 
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); 

	}

	/**
	 * Not synchronized; the first call fixes the context, and later calls ignore ctx and return
	 * that same instance.
	 */
	public static CrashReporter getInstance(Context ctx) { 
		if (instance == null){
			instance = new CrashReporter(ctx);
		}
		return instance; 
	}
	
	void report(CrashInfo crashInfo) {
		ReportData reportData = new ReportData();
		ReportCache reportCache = new ReportCache(context);
		ReportData reportReportCache = reportCache.getCachedData();

		// Offline, or wifi-only mode without wifi: the crash is kept for later and the flag is set
		// so a waiting sendSync can return.
		if (!NetworkUtils.isNetworkAvailable(context) || (!SystemUtils.isWifiConnected() && AgentState.config.isReportOnlyWifi())) {
			CrashStorage.save(context, crashInfo);
			reported = true;
			return;
		}

		// Type 10 becomes a "submit" action and 11 an "exception" action; any other type leaves
		// action and data unset.
		switch (Integer.valueOf(crashInfo.getType())){
		case 10:
			reportData.setAction("submit");
			reportData.setData(CrashStorage.buildSubmitData(crashInfo));
			break;
		case 11:
			reportData.setAction("exception");
			reportData.setData(CrashStorage.buildExceptionData(crashInfo));
		}

		// The current report goes first, followed by the cached report when one exists.
		JSONArray arr = new JSONArray();
		arr.put(reportData.toJson());
		if (reportReportCache != null) {
			arr.put(reportReportCache.toJson());
		}
		
		try {
			SystemUtils.setTime((Long) null);
			
			int time_out = DeviceUtils.getTimeout(context);
			String result = Uploader.post(NetworkUtils.buildUrl("/cpi/crash"), arr.toString(), "submore", time_out);

			if (TextUtils.isEmpty(result)) {
				CrashStorage.save(context, crashInfo);
				return;
			}

			JSONObject json_result = new JSONObject(result);
			int en = json_result.getInt("en");
			// "en" of 0 means accepted, and only then is the cache marked sent; any other value
			// saves the crash and marks the cache failed, and a missing "en" throws into the catch
			// below.
			switch (en) {
			case 0:// 接受
				if (reportReportCache != null) {
					reportCache.markSent(-1);
				}
				break;
			default:
				CrashStorage.save(context, crashInfo);
				if (reportReportCache != null) {
					reportCache.markFailed(-1);
				}
			}
		} catch (Exception e) {
			CrashStorage.save(context, crashInfo);
			reportException(e);
		} finally {
			// Runs on every path through the try, including the early return on an empty result,
			// so the sendSync wait always ends once report runs.
			reported = true;
		}
	}

	/**
	 * Posts the stack trace as {"et": trace} under the "sdkcatch" tag with a 30000 timeout, and
	 * swallows every error so it never throws back into its caller.
	 */
	public static void reportException(Exception ex) {
		try {
			if (SystemUtils.isWifiConnected() || !AgentState.config.isReportOnlyWifi()) {
				JSONObject json = new JSONObject();
				json.put("et", SystemUtils.getStackTraceString(ex));
				String json_str = json.toString();

				if (NetworkUtils.isNetworkAvailable(AgentState.context)) {
					Uploader.post(NetworkUtils.buildUrl("/cpi/crash"), json_str, "sdkcatch",30000);
				}
			}
		} catch (Exception e2) {
		}
	}

	public void sendSync(int type, String message, String name) {
		if (context == null) {
			reportException(new Exception("mContext is null"));
		} else {
			SystemUtils.setTime((Long) null);

			SendThread sendThread = new SendThread(this, type, message, name);
			sendThread.start(); 
			// Returns only once reported is true, checking every millisecond.
			while (!reported) { 
				try { 
					Thread.sleep(1);
				} catch (Exception e) {
					reportException(e);
				}
			} 
		}
	}

	public void sendAsync(int type, String message, String name) {
		if (context == null) {
			return;
		}
		// Once stopped is set, async sends are skipped.
		if (stopped) 
			return;

		SystemUtils.setTime((Long) null);
		
		AsyncSendThread asyncSendThread = new AsyncSendThread(this, type, message, name);
		asyncSendThread.start(); 
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) { 
		// A crash arriving after a report was already made kills the process straight away instead
		// of reporting again.
		if (reported) { 
			android.os.Process.killProcess(android.os.Process.myPid());  
		} else {
			String excep_info = SystemUtils.getStackTraceString(ex); 
			sendSync(0, excep_info, ""); 
		} 

		if (testinHandler != null){
			try {
				Thread.sleep(2000);  
			} catch (Exception e) {
				reportException(e);
			} 
			testinHandler.testinUncaughtException(); 
		}else{
			if (defaultHandler != null) { 
				defaultHandler.uncaughtException(thread, ex);  
			} 
		}
	}

}
