package common.util;

/**
 * Text helpers shared by the SDK: start a builder from a piece of text, and join a host and a path.
 */
public class StringUtils {

	public static StringBuilder builderOf(String text) {
		return new StringBuilder(text);
	}

	public static String joinUrl(String host, String path) {
		// Plain concatenation, so the caller supplies any slash between host and path.
		return host + path;
	}
}
