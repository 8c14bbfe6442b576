package cn.jiguang.verifysdk.channel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers, for the life of the process, the channels that failed to verify or to log in.
 */
public class ChannelStatus {
	/**
	 * Insertion-ordered sets, so a channel appears once, in the order of its first failure.
	 */
	private static final Set<String> failedVerify = new LinkedHashSet<>();
	private static final Set<String> failedLogin = new LinkedHashSet<>();

	public static synchronized void addFailedVerifyChannel(String channel) {
		failedVerify.add(channel);
	}

	public static synchronized void addFailedLoginChannel(String channel) {
		failedLogin.add(channel);
	}

	/**
	 * type is the sample array for toArray; new String[0] gives a copy of exact size.
	 */
	public static synchronized String[] getFailedVerifyChannels(String[] type) {
		return failedVerify.toArray(type);
	}

	public static synchronized String[] getFailedLoginChannels(String[] type) {
		return failedLogin.toArray(type);
	}

	public static synchronized void clearFailedChannels() {
		failedVerify.clear();
		failedLogin.clear();
	}
}
