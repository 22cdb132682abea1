// Stand-in for pjsua2 (the native SIP stack, not served): the endpoint configuration.
package org.pjsip.pjsua2;

/**
 * All zero here, not pjsua2's defaults.
 */
public class EpConfig {
	public final UaConfig uaConfig = new UaConfig();
	public final MediaConfig medConfig = new MediaConfig();
	public final LogConfig logConfig = new LogConfig();

	public static class UaConfig {
		public String userAgent;
		public long threadCnt;
	}

	public static class MediaConfig {
		public boolean hasIoqueue;
		public long clockRate;
		public long quality;
		public long ecOptions;
		public long ecTailLen;
		public long threadCnt;
	}

	public static class LogConfig {
		public long consoleLevel;
		public long level;
	}
}
