package app.channel;

import android.content.Context;

import app.meta.AppConfig;

/**
 * The channel (launch code) of this build: manifest meta-data HTSD_QUDAO.
 */
public class ChannelUtils {

    /**
     * Read afresh from AppConfig on every call; nothing is cached here.
     */
    public static String getChannel(Context context) {
        return AppConfig.readMetaData(context, "HTSD_QUDAO");
    }
}
