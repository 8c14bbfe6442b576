/*
 * Static helpers for authentication code: two private preference stores, a single log file, device
 * and network facts, resources looked up by name, a wait dialog, background HTTP posts, and
 * parsing of the APK Signing Block. The signing-block helpers run in order: findSigningBlock
 * locates and reads the whole block from an APK file channel, and parseSigningBlockPairs splits
 * that buffer into id-to-value slices. The TLS helpers also chain: getCertificateStream feeds
 * createTrustKeyStore, whose store goes to createSslSocketFactory. Every "ssoconfigs" accessor
 * depends on the static appContext being set first, while the "ct_account_api_sdk" accessors take
 * a context on each call.
 */
package app.auth.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import apk.signing.SigningBlockException;
import apk.signing.ValuePair;
import app.login.data.SdkUtils;
import app.net.ActivityPostTask;
import app.net.HttpUtil;
import app.net.Request;
import app.net.ResponseCallback;
import sdk.util.PrefsHelper;
import auth.vendor.DeviceVendor;
import sso.sdk.util.EncodeUtils;
import sso.sdk.util.KeyUtils;
import sso.sdk.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class AccountUtils {

    /**
     * Looks up an anim resource of the caller's own package by name. getIdentifier returns 0 for
     * an unknown name, and that is turned into Resources.NotFoundException, so callers never
     * receive the invalid id 0.
     */
    public static int getAnimId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "anim", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(name);
        } else {
            return id;
        }
    }

    /**
     * Reads from the same "ct_account_api_sdk" store that putPrefInt writes. A null context, an
     * empty key or any failure yields defaultValue instead of throwing, including a value stored
     * under the key as another type.
     */
    public static int getPrefInt(Context context, String key, int defaultValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                return context.getSharedPreferences("ct_account_api_sdk", Context.MODE_PRIVATE).getInt(key, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns today's date as eight digits: year, month, then day. SimpleDateFormat uses the
     * device's default time zone.
     */
    public static String getDateStamp() {
        Date date = new Date();
        String format = "yyyyMMdd";
        if (TextUtils.isEmpty(format)) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * Builds an in-memory trust store from the PEM certificates of getCertificateStream. Checked
     * security exceptions are printed and give a null result. The IllegalArgumentException for an
     * empty certificate set is not caught and reaches the caller. The stream is closed in finally
     * on every path.
     */
    public static KeyStore createTrustKeyStore() {
        KeyStore store = null;
        InputStream in = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            in = getCertificateStream();
            Collection<? extends java.security.cert.Certificate> certs = cf.generateCertificates(in);
            if (certs.isEmpty()) {
                throw new IllegalArgumentException("expected non-empty set of trusted certificates");
            }
            KeyStore keyStore = createEmptyKeyStore("password".toCharArray());
            int index = 0;
            // Aliases are the running index "0", "1", … in parse order, so two certificates never
            // overwrite each other's entry.
            for (Certificate certificate : certs) {
                keyStore.setCertificateEntry(Integer.toString(index++), certificate);
            }
            store = keyStore;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return store;
    }

    /**
     * Returns a socket factory whose trust decisions come from the given store.
     * TrustManagerFactory must yield exactly one X509TrustManager, or IllegalStateException is
     * thrown. The key-manager factory is initialized with the store and the "password" key
     * password, so a store holding keys under another password fails there with
     * UnrecoverableKeyException.
     */
    public static SSLSocketFactory createSslSocketFactory(KeyStore keyStore)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException {
        SSLContext defaultSSLContext = SSLContext.getInstance("SSL");
        char[] KEYSTORE_PASSWORD = "password".toCharArray();
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(
                KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, KEYSTORE_PASSWORD);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays
                    .toString(trustManagers));
        }
        X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
        // Null key managers fall back to the provider's default key manager, and a null random
        // source falls back to the default SecureRandom.
        defaultSSLContext.init(null, new TrustManager[]{trustManager}, null);
        return defaultSSLContext.getSocketFactory();
    }

    /**
     * Scans backward from the end of the file for the ZIP end-of-central-directory record. A
     * candidate is accepted only when its comment-length field equals the distance to the end of
     * the file. The method then reads the central directory offset and checks that the 24 bytes
     * before it hold the block size and the expected 16-byte magic. It returns the whole block,
     * including its leading size field, with its file offset. It moves the channel's position, and
     * the returned buffer's position is left at its end by the read.
     */
    public static ValuePair<ByteBuffer, Long> findSigningBlock(FileChannel fileChannel)
            throws SigningBlockException, IOException {
        // Find the APK Signing Block. The block immediately precedes the Central Directory.
        // content size
        long fileSize = fileChannel.size();
        // The record without its trailing comment is 22 bytes, so a file shorter than that cannot
        // hold one.
        long eocdSize = 22L;
        long eocdStartPos = fileSize - eocdSize;
        if (eocdStartPos < 0L) {
            throw new IOException(
                    "APK too small for ZIP End of Central Directory (EOCD) record");
        }
        // The comment length is a 16-bit field, so at most 65536 candidate offsets are tried,
        // fewer when the file is smaller.
        long zipCommentMaxLength = Math.min(eocdStartPos, 65535);// ZIP中描述的注释
        for (long i = 0; i <= zipCommentMaxLength; i++) {
            // Example: a 1000-byte file with no ZIP comment matches at i = 0, so the record starts
            // at 978.
            eocdStartPos = (fileSize - eocdSize) - i;
            ByteBuffer eocdBuffer = ByteBuffer.allocate(4);
            fileChannel.position(eocdStartPos);
            // fileChannel 读取了4个字节，一个int
            fileChannel.read(eocdBuffer);
            // Record fields are little-endian. If the first 4 bytes are not the record signature,
            // the loop moves one byte further back.
            eocdBuffer.order(ByteOrder.LITTLE_ENDIAN);
            //pk识别码
            if (eocdBuffer.getInt(0) != 101010256) {
                continue;
            }
            // The comment-length field sits 20 bytes into the record.
            ByteBuffer zipCommentLengthBuffer = ByteBuffer.allocate(2);
            //ZIP中描述的注释长度
            fileChannel.position(eocdStartPos + 20);
            fileChannel.read(zipCommentLengthBuffer);
            zipCommentLengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // Masking reads the field as unsigned, so lengths above 32767 don't turn negative.
            int zipCommentLength = zipCommentLengthBuffer.getShort(0) & 0xFFFF;
            // Signature bytes that happen to lie inside a comment are skipped unless their own
            // length field also matches the bytes remaining after them.
            if (zipCommentLength == i) {
                // ZIP的注释拼接在ZIP的结尾
                ByteBuffer eocd = ByteBuffer.allocate(4);
                eocd.order(ByteOrder.LITTLE_ENDIAN);
                // The central directory offset is the 4-byte field at offset 16 of the record,
                // which is 6 bytes before the comment. For the 1000-byte example this is 1000 - 0
                // - 6 = 994.
                fileChannel.position(fileChannel.size() - zipCommentLength - 6);
                fileChannel.read(eocd);
                // ZIP Central Directory offset
                long eocdCentPos = eocd.getInt(0);
                // 至少得大于 8[长度位] + 16[节识别码] + 8[长度位] 字节
                if (eocdCentPos < 32) {
                    throw new SigningBlockException(
                            "APK too small for APK Signing Block. ZIP Central Directory offset: " + eocdCentPos);
                }
                // The block ends with an 8-byte size followed by 16 bytes of magic, so the 24
                // bytes just before the central directory are read.
                fileChannel.position(eocdCentPos - 24);
                ByteBuffer magic = ByteBuffer.allocate(24);
                fileChannel.read(magic);
                magic.order(ByteOrder.LITTLE_ENDIAN);
                if ((magic.getLong(8) != 2334950737559900225L)
                        || (magic.getLong(16) != 3617552046287187010L)) {
                    throw new SigningBlockException("No APK Signing Block before ZIP Central Directory");
                }
                // The footer size counts everything except the leading 8-byte size field, so it
                // must be at least the 24 footer bytes. The upper bound keeps 8 + size within an
                // int, since 2147483639 + 8 equals Integer.MAX_VALUE.
                long signingBlockSize = magic.getLong(0);
                if ((signingBlockSize < magic.capacity()) || (signingBlockSize > 2147483639L)) {
                    throw new SigningBlockException("APK Signing Block size out of range: " + signingBlockSize);
                }
                int signingBlockSizeInt = (int) (8L + signingBlockSize);
                // Example: a central directory at 900 and a footer size of 200 give a 208-byte
                // block starting at 692.
                long signingBlockPos = eocdCentPos - signingBlockSizeInt;
                if (signingBlockPos < 0L) {
                    throw new SigningBlockException("APK Signing Block offset out of range: " + signingBlockPos);
                }
                fileChannel.position(signingBlockPos);
                ByteBuffer signingBlockByteBuffer = ByteBuffer.allocate(signingBlockSizeInt);
                fileChannel.read(signingBlockByteBuffer);
                signingBlockByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // The leading size field must repeat the footer size, which confirms the computed
                // start really is the block's start.
                long signingBlockSizeFromFooter = signingBlockByteBuffer.getLong(0);
                if (signingBlockSizeFromFooter != signingBlockSize) {
                    throw new SigningBlockException("APK Signing Block sizes in header and footer do not match: " + signingBlockSizeFromFooter + " vs " + signingBlockSize);
                }
                return new ValuePair<>(signingBlockByteBuffer, Long.valueOf(signingBlockPos));
            }
        }
        throw new IOException("ZIP End of Central Directory (EOCD) record not found");
    }

    /**
     * Asks the package manager for the label of the app's own application. If that yields null, it
     * falls back to the string resource named by labelRes. Any exception, such as a missing
     * package or resource, is printed and gives null.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = getPackageInfo(context);
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    info != null ? info.packageName : null, 0);
            String appName = (String) packageManager.getApplicationLabel(applicationInfo);
            if (appName != null) {
                return appName;
            }
            PackageInfo packInfo = getPackageInfo(context);
            if (packInfo != null) {
                int labelRes = packInfo.applicationInfo.labelRes;
                appName = context.getResources().getString(labelRes);
                if (appName != null) {
                    return appName;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the package name and the version name with "&", for example "pkg.name&1.2.0". Returns
     * null when the package info can't be read.
     */
    public static String getPackageVersionInfo(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            StringBuilder builder = new StringBuilder();
            PackageInfo info = getPackageInfo(context);
            return builder.append(info != null ? info.packageName : null).append("&").append(packageInfo.versionName).toString();
        } else {
            return null;
        }
    }

    /**
     * Returns the telephony device id only when READ_PHONE_STATE is granted to this package. A
     * missing permission or any exception from the call gives an empty string.
     */
    public static String getDeviceId(Context context) {
        boolean isPermission = hasPermission(context, "android.permission.READ_PHONE_STATE");
        if (isPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                return tm.getDeviceId();
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Takes the first non-loopback address whose text has no ':' (that is, IPv4), then formats the
     * hardware address of the interface owning it as colon-separated upper-case hex pairs. If no
     * address qualifies, ip stays null, the second lookup fails, and its catch returns null. Null
     * also comes back when the interface has no hardware address.
     */
    public static String getMacAddress(Context context) {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 查找第一个非回环的IPv4地址
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    ip = enumIpAddr.nextElement();
                    if (!ip.isLoopbackAddress()
                            && ip.getHostAddress().indexOf(":") == -1) {
                        // The break leaves ip on the qualifying address. The null assignment on
                        // rejected addresses keeps a rejected address from surviving as the
                        // result.
                        break;
                    } else {
                        ip = null;
                    }
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            // A SocketException only prints and falls through to the second block. Any other
            // failure returns null at once.
            e.printStackTrace();
        } catch (Exception e) {
            return null;
        }
        try {
            NetworkInterface ne = NetworkInterface.getByInetAddress(ip);
            byte[] macAddress = ne.getHardwareAddress();
            if (macAddress != null) {
                StringBuffer macText = new StringBuffer();
                for (int i = 0; i < macAddress.length; i++) {
                    if (i != 0) {
                        macText.append(':');
                    }
                    String s = Integer.toHexString(
                            macAddress[i] & 0xFF);
                    // Single hex digits get a leading zero through string concatenation, so byte
                    // 0x0A becomes "0a" and then "0A" after upper-casing.
                    macText.append(s.length() == 1 ? 0 + s : s);
                }
                return macText.toString().toUpperCase();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 发起网络请求
     */
    public static void sendRequest(Activity activity, final String url, final String request, ResponseCallback responseCallback) {
        // Wraps the URL in a Request and hands it, the body, the activity and the callback to an
        // ActivityPostTask run on the shared HttpUtil.executor. The outcome reaches the caller
        // through the callback, since this method returns nothing.
        Request re = new Request(url);
        Runnable runnable = new ActivityPostTask(re, request,
                activity, responseCallback);
        HttpUtil.executor.execute(runnable);
    }

    /**
     * 发起网络请求,带headers
     */
    public static void sendRequestWithParams(Activity activity, final String url, Map<String, String> headers, final String body, ResponseCallback responseCallback) {
        // Works like sendRequest, but the header map is attached to the Request before the task is
        // built. The map is stored by reference, so later changes by the caller are visible to the
        // request.
        Request re = new Request(url);
        re.headers = headers;
        Runnable runnable = new ActivityPostTask(re, body,
                activity, responseCallback);
        HttpUtil.executor.execute(runnable);
    }

    /**
     * 弹出菊花
     */
    public static Dialog showWaitDialog(Context context) {
        // Inflates the named layout, starts the named animation on its image view, and shows the
        // result in a non-cancelable dialog with the named style. The user cannot dismiss it, so
        // the caller must keep the returned dialog and close it, for example through
        // dismissDialog. Every resource here is found by name, so renaming one in the resources
        // breaks this only at run time.
        Dialog dialog;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(SdkUtils.getLayoutId(context, "htsd_wait_dialog"), null);
        LinearLayout layout = v.findViewById(SdkUtils.getViewId(context, "htsd_waiting_dialog"));
        // 加载动画
        ImageView imageView = (ImageView) v.findViewById(SdkUtils.getViewId(context, "waitIv"));
        Animation waitAnimation = AnimationUtils.loadAnimation(context,
                context.getResources().getIdentifier("htsd_wait_anim", "anim", context.getPackageName()));
        imageView.startAnimation(waitAnimation);
        dialog = new Dialog(context,
                context.getResources().getIdentifier("htsd_dialog_wait", "style", context.getPackageName()));
        // The view found by id becomes the dialog content, sized to fill in both directions.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 根据手机品牌返回对应的代码
     */
    public static int getBrandCode() {
        // Compares Build.BRAND without regard to case. It returns 0 for the first brand checked, 1
        // for the second, and -1 for every other brand.
        int code = -1;
        DeviceVendor mb = DeviceVendor.UNKNOWN;
        String brand = Build.BRAND;
        if (brand.equalsIgnoreCase("samsung")) {
            mb = DeviceVendor.SAMSUNG;
        } else if (brand.equalsIgnoreCase("Huawei")) {
            mb = DeviceVendor.HUAWEI;
        }
        switch (mb) {
            case SAMSUNG: // 三星
                code = 0;
                break;
            case HUAWEI: // 华为
                code = 1;
                break;
            default:
                code = -1;
                break;
        }
        return code;
    }

    /**
     * Same lookup rule as getAnimId, for drawables: an unknown name throws
     * Resources.NotFoundException instead of returning 0.
     */
    public static int getDrawableId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(name);
        } else {
            return id;
        }
    }

    /**
     * Reads the package info of the caller's own package with no extra flags. A
     * NameNotFoundException is printed and gives null, which the callers in this class test for.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            return packInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects the whole block as returned by findSigningBlock: an 8-byte size, then
     * length-prefixed id-value pairs, then 24 footer bytes. Each pair is an 8-byte length, a
     * 4-byte id, and length − 4 value bytes. The values are slices sharing the input's content.
     * The map keeps file order, and a repeated id keeps its first position but takes the later
     * value.
     */
    public static Map<Integer, ByteBuffer> parseSigningBlockPairs(ByteBuffer signingBlock)
            throws SigningBlockException {
        if (signingBlock.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
        // The pairs lie between the leading 8-byte size and the 24-byte footer, so end is measured
        // from capacity, not from the current limit or position.
        int end = signingBlock.capacity() - 24;
        if (end < 8) {
            throw new IllegalArgumentException("end < start: " + end + " < " + 8);
        }
        int capacity = signingBlock.capacity();
        if (end > signingBlock.capacity()) {
            throw new IllegalArgumentException("end > capacity: " + end + " > " + capacity);
        }
        // The temporary position and limit are undone in finally, so the caller's buffer looks
        // unchanged afterwards.
        int originalLimit = signingBlock.limit();
        int originalPosition = signingBlock.position();
        ByteBuffer pairs;
        try {
            signingBlock.position(0);
            signingBlock.limit(end);
            signingBlock.position(8);
            pairs = signingBlock.slice();
            pairs.order(signingBlock.order());
        } finally {
            // The limit is restored before the old position, so that position is never beyond the
            // limit when it is set.
            signingBlock.position(0);
            signingBlock.limit(originalLimit);
            signingBlock.position(originalPosition);
        }
        LinkedHashMap<Integer, ByteBuffer> pairMap = new LinkedHashMap<>();
        int entryCount = 0;
        // Example: a pair length of 12 means a 4-byte id and an 8-byte value, and the next pair
        // starts 12 bytes after the length field.
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new SigningBlockException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }
            long pairSizeLong = pairs.getLong();
            // A pair must at least hold its 4-byte id, and its length must fit in an int.
            if ((pairSizeLong < 4L) || (pairSizeLong > 2147483647L)) {
                throw new SigningBlockException("APK Signing Block entry #" + entryCount + " size out of range: " + pairSizeLong);
            }
            int pairSize = (int) pairSizeLong;
            // nextEntryPos is computed after the length field has been consumed, so the length
            // covers the id and the value but not itself.
            int nextEntryPos = pairs.position() + pairSize;
            if (pairSize > pairs.remaining()) {
                throw new SigningBlockException("APK Signing Block entry #" + entryCount + " size out of range: " + pairSize + ", available: " + pairs.remaining());
            }
            int id = pairs.getInt();
            // 截取当前条目的值
            int valueSize = pairSize - 4;
            if (valueSize < 0) {
                throw new IllegalArgumentException("size: ".concat(String.valueOf(valueSize)));
            }
            int limit = pairs.limit();
            int position = pairs.position();
            int valueEnd = position + valueSize;
            if ((valueEnd < position) || (valueEnd > limit)) {
                throw new BufferUnderflowException();
            }
            // Narrowing the limit makes slice() cover only this value. The old limit is restored
            // in finally even if slicing fails.
            pairs.limit(valueEnd);
            ByteBuffer value;
            try {
                value = pairs.slice();
                value.order(pairs.order());
                pairs.position(valueEnd);
            } finally {
                pairs.limit(limit);
            }
            pairMap.put(Integer.valueOf(id), value);
            // The declared length, not the bytes actually read, decides where the next pair
            // begins.
            pairs.position(nextEntryPos);
        }
        return pairMap;
    }

    /**
     * 写入日志
     */
    public static void writeLog(Context context, String logContent) {
        // 判断是否存在本地文件路径
        File file = getLogFile(context);
        // Writes logContent to the single log file, replacing its previous content, and creates
        // the file under the app's files directory when it is absent. With a null context and no
        // existing file, nothing is written, because writeFile ignores a null file.
        File dsFile = null;
        if (file != null && file.exists()) {
            dsFile = file;
        } else {
            if (context != null) {
                try {
                    String basePath = context.getFilesDir() + "/eAccount/Log/";
                    File dir = new File(basePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    dsFile = new File(dir, "ipa_ol.ds");
                    if (dsFile.exists()) {
                        // 删除文件
                        dsFile.delete();
                    }
                    dsFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed directory or file creation leaves dsFile null, so the write below
                    // is skipped.
                    dsFile = null;
                }
            }
        }
        writeFile(dsFile, logContent);
    }

    /*
     * SP写入信息
     * */
    public static void putPrefInt(Context context, String key, int newValue) {
        // Writes to the store that getPrefInt reads. commit() writes synchronously on the calling
        // thread. A null context or an empty key writes nothing, and failures are only printed.
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                context.getSharedPreferences("ct_account_api_sdk", Context.MODE_PRIVATE).edit().putInt(key, newValue).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * SP写入信息
     * */
    public static void putPrefString(Context context, String key, String newValue) {
        // Same store and rules as putPrefInt, for strings. A null newValue makes putString remove
        // the key.
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                context.getSharedPreferences("ct_account_api_sdk", Context.MODE_PRIVATE).edit().putString(key, newValue).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns one of four fixed labels, checked in priority order: airplane mode on, then no SIM,
     * then a SIM with the mobile data switch off, then a SIM with it on.
     */
    public static String getNetworkStatus(Context context) {
        // Any non-zero value of the global airplane-mode setting means on, and an absent setting
        // counts as off.
        int airplaneMode = Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0);
        boolean airplaneModeOn = false;
        if (airplaneMode != 0) {
            airplaneModeOn = true;
        }
        if (!airplaneModeOn) {
            if (hasSimCard(context)) {
                if (isMobileDataEnabled(context)) {
                    return "插卡且开启数据开关";
                }
                return "插卡没开启数据开关";
            }
            return "没插卡";
        }
        return "开启飞行模式";
    }

    /**
     * Log debug
     */
    public static void logDebug(String tag, String msg) {
        // Output is dropped unless debugEnabled is true, and messages that pass are written at
        // verbose level.
        if (debugEnabled) {
            Log.v(tag, msg);
        }
    }

    /**
     * Shared context for every "ssoconfigs" accessor. It must be set before any of them is called,
     * because they use it without a null check.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    /**
     * False by default. Within this class it gates logDebug only.
     */
    public static boolean debugEnabled;

    /**
     * Keys go through KeyUtils.encode on both read and write, so a value must be read with the
     * same plain key it was stored under.
     */
    public static long getSsoLong(String key, long defaultValue) {
        final SharedPreferences prefs = appContext.getSharedPreferences("ssoconfigs",
                Context.MODE_PRIVATE);
        return prefs.getLong(KeyUtils.encode(key), defaultValue);
    }

    /**
     * 每个字符的编码加2
     */
    public static String shiftCharacters(String str) {
        if (!isNullOrEmpty(str)) {
            char[] hash = str.toCharArray();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                builder.append((char) (hash[i] + 2));
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Only SIM_STATE_UNKNOWN and SIM_STATE_ABSENT count as no card. Every other state counts as
     * present, including states where the SIM is locked.
     */
    public static boolean hasSimCard(Context context) {
        int simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        boolean hasSim = true;
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT) {
            hasSim = false;
        }
        return hasSim;
    }

    /**
     * Same encoded-key rule as getSsoLong, for strings, returning defaultValue when nothing is
     * stored.
     */
    public static String getSsoString(String key, String defaultValue) {
        final SharedPreferences prefs = appContext.getSharedPreferences("ssoconfigs",
                Context.MODE_PRIVATE);
        return prefs.getString(KeyUtils.encode(key), defaultValue);
    }

    /**
     * Returns the log file only when its directory and the file both exist. Unlike writeLog it
     * never creates them, so readers get null until the first write.
     */
    public static File getLogFile(Context context) {
        if (context != null) {
            try {
                String basePath = context.getFilesDir() + "/eAccount/Log/";
                File dir = new File(basePath);
                if (!dir.exists()) {
                    return null;
                }
                File dsFile = new File(dir, "ipa_ol.ds");
                if (dsFile.exists()) {
                    return dsFile;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Wraps the embedded PEM certificate text in an in-memory stream for CertificateFactory. The
     * text is ASCII, so the default charset used by getBytes leaves it unchanged.
     */
    public static InputStream getCertificateStream() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("-----BEGIN CERTIFICATE-----\n" +
                "MIIE0zCCA7ugAwIBAgIQGNrRniZ96LtKIVjNzGs7SjANBgkqhkiG9w0BAQUFADCB\n" +
                "yjELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQL\n" +
                "ExZWZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTowOAYDVQQLEzEoYykgMjAwNiBWZXJp\n" +
                "U2lnbiwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MUUwQwYDVQQDEzxW\n" +
                "ZXJpU2lnbiBDbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0\n" +
                "aG9yaXR5IC0gRzUwHhcNMDYxMTA4MDAwMDAwWhcNMzYwNzE2MjM1OTU5WjCByjEL\n" +
                "MAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMR8wHQYDVQQLExZW\n" +
                "ZXJpU2lnbiBUcnVzdCBOZXR3b3JrMTowOAYDVQQLEzEoYykgMjAwNiBWZXJpU2ln\n" +
                "biwgSW5jLiAtIEZvciBhdXRob3JpemVkIHVzZSBvbmx5MUUwQwYDVQQDEzxWZXJp\n" +
                "U2lnbiBDbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9y\n" +
                "aXR5IC0gRzUwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCvJAgIKXo1\n" +
                "nmAMqudLO07cfLw8RRy7K+D+KQL5VwijZIUVJ/XxrcgxiV0i6CqqpkKzj/i5Vbex\n" +
                "t0uz/o9+B1fs70PbZmIVYc9gDaTY3vjgw2IIPVQT60nKWVSFJuUrjxuf6/WhkcIz\n" +
                "SdhDY2pSS9KP6HBRTdGJaXvHcPaz3BJ023tdS1bTlr8Vd6Gw9KIl8q8ckmcY5fQG\n" +
                "BO+QueQA5N06tRn/Arr0PO7gi+s3i+z016zy9vA9r911kTMZHRxAy3QkGSGT2RT+\n" +
                "rCpSx4/VBEnkjWNHiDxpg8v+R70rfk/Fla4OndTRQ8Bnc+MUCH7lP59zuDMKz10/\n" +
                "NIeWiu5T6CUVAgMBAAGjgbIwga8wDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8E\n" +
                "BAMCAQYwbQYIKwYBBQUHAQwEYTBfoV2gWzBZMFcwVRYJaW1hZ2UvZ2lmMCEwHzAH\n" +
                "BgUrDgMCGgQUj+XTGoasjY5rw8+AatRIGCx7GS4wJRYjaHR0cDovL2xvZ28udmVy\n" +
                "aXNpZ24uY29tL3ZzbG9nby5naWYwHQYDVR0OBBYEFH/TZafC3ey78DAJ80M5+gKv\n" +
                "MzEzMA0GCSqGSIb3DQEBBQUAA4IBAQCTJEowX2LP2BqYLz3q3JktvXf2pXkiOOzE\n" +
                "p6B4Eq1iDkVwZMXnl2YtmAl+X6/WzChl8gGqCBpH3vn5fJJaCGkgDdk+bW48DW7Y\n" +
                "5gaRQBi5+MHt39tBquCWIMnNZBU4gcmU7qKEKQsTb47bDN0lAtukixlE0kF6BWlK\n" +
                "WE9gyn6CagsCqiUXObXbf+eEZSqVir2G3l6BFoMtEMze/aiCKm0oHw0LxOXnGiYZ\n" +
                "4fQRbxC1lfznQgUy286dUV4otp6F01vvpX1FQHKOtw5rDgb7MzVIcbidJ4vEZV8N\n" +
                "hnacRHr2lVz2XTIIM6RUthg/aFzyQkqFOFSDX9HoLPKsEdao7WNq\n" +
                "-----END CERTIFICATE-----\n");
        return new ByteArrayInputStream(stringBuffer.toString().getBytes());
    }

    /**
     * Null and already hidden dialogs are skipped, so this may be called more than once for the
     * same dialog.
     */
    public static void dismissDialog(Dialog dialog) {
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 判断是否打开数据开关
     */
    public static boolean isMobileDataEnabled(Context context) {
        // Calls the hidden getMobileDataEnabled method through reflection. Any failure, such as
        // the method being absent or blocked, is printed and reported as false, which
        // getNetworkStatus then reads as the data switch being off.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE); //得到ConnectivityManager
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (boolean) method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
    读取保存的OAID
    */
    public static String getOaid(Context context) {
        // Reads the value saved under this key through PrefsHelper, returning an empty string when
        // nothing was saved.
        return (String) PrefsHelper.getInstance(context).get("dorratia_oaid", "");
    }

    /**
     * Same encoded-key rule as getSsoLong, for ints.
     */
    public static int getSsoInt(String key, int defaultValue) {
        final SharedPreferences prefs = appContext.getSharedPreferences("ssoconfigs",
                Context.MODE_PRIVATE);
        return prefs.getInt(KeyUtils.encode(key), defaultValue);
    }

    /**
     * Returns 17 digits: a four-digit year, then month, day, 24-hour hour, minute, second and
     * milliseconds, in the default time zone.
     */
    public static String getTimestamp() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return formatter.format(date);
    }

    /**
     * readLine strips line terminators and the lines are appended with nothing between them, so a
     * multi-line log comes back as one line. With no file, or on a read error, it returns what was
     * read so far, possibly "".
     */
    public static String readLogFile(Context context) {
        File file = getLogFile(context);
        StringBuilder builder = new StringBuilder();
        if (file != null && file.exists()) {
            FileInputStream is = null;
            InputStreamReader in = null;
            BufferedReader bf = null;
            try {
                is = new FileInputStream(file);
                in = new InputStreamReader(is);
                bf = new BufferedReader(in);
                String read;
                while ((read = bf.readLine()) != null) {
                    builder.append(read);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (bf != null) {
                    try {
                        bf.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return builder.toString();
    }

    //加密文本
    public static String encryptAes(String key, String value) {
        // The key's bytes in the default charset are used directly as the AES key, so they must be
        // 16, 24 or 32 bytes long, or init fails and null is returned. The output is
        // EncodeUtils.encode of the IV followed by the ciphertext: a 5-byte value pads to 16
        // bytes, giving 32 bytes before encoding. A null key or value also ends in null through
        // the catch.
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A random IV for each call, sent ahead of the ciphertext for the reader to take.
            byte[] iv = new byte[cipher.getBlockSize()];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            byte[] ivAndEncrypted = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, ivAndEncrypted, 0, iv.length);
            System.arraycopy(encrypted, 0, ivAndEncrypted, iv.length, encrypted.length);
            return EncodeUtils.encode(ivAndEncrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //生成uuid
    public static String generateUuid() {
        // Gives 32 lower-case hex characters: a random UUID with its four hyphens removed.
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replaceAll("-", "");
    }

    /**
     * 获取异常日志
     */

    public static String getStackTraceString(Throwable throwable) {
        // Returns the text printStackTrace would print, so nested causes are included. A null
        // throwable throws NullPointerException.
        String trace = "";
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        trace = writer.toString();
        return trace;
    }

    /**
     * 判空解析
     */
    public static String getJsonString(JSONObject json, String key) {
        // Returns "" when the key is absent, when json is null, or when reading fails. A null json
        // is covered because has() then throws inside the try.
        String value = "";
        try {
            if (json.has(key)) {
                value = json.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取手机ipv4地址 wifi ip和蜂窝网络ip
     *
     * @param onlyMobileDataIp true时排除wlan网卡的ip
     */
    public static String getIpv4Address(boolean onlyMobileDataIp) {
        String ip = "";
        try {
            String ipv4;
            StringBuilder ipAddresssBuilder = new StringBuilder();

            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();

                    // 将wlan的ip（局域网ip）排除
                    if (!onlyMobileDataIp || !intf.getName().toLowerCase().contains("wlan")) {
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            ipAddresssBuilder.append(inetAddress.getHostAddress());
                            ipAddresssBuilder.append(",");
                        }
                    }
                }
            }
            // Drops the trailing comma left by the loop. The step is skipped for an empty builder,
            // so delete never gets a negative start.
            if (!TextUtils.isEmpty(ipAddresssBuilder)) {
                ipAddresssBuilder = ipAddresssBuilder.delete(ipAddresssBuilder.length() - 1, ipAddresssBuilder.length());
            }
            ipv4 = ipAddresssBuilder.toString();
            LogUtils.log("UmcIPUtils", "IPV4 ip：" + ipv4);
            ip = ipv4;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 获取手机ipv6地址 字符串只带蜂窝网络的ipv6(onlyCtIp=true)
     *
     * @param onlyMobileDataIp true时排除wlan网卡的ip
     * @param onlyCtIp         true时只保留以2409:89开头的ip
     */
    public static String getIpv6Address(boolean onlyMobileDataIp, boolean onlyCtIp) {
        // Works like getIpv4Address but for IPv6, and also drops link-local addresses. With
        // onlyCtIp, only addresses whose text starts with "2409:89" are kept.
        String ip = "";
        try {
            String ipv6;
            StringBuilder ipv6AddresssBuilder = new StringBuilder();
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();

                // 将wlan的ip（局域网ip）排除
                if (!onlyMobileDataIp || !intf.getName().toLowerCase().contains("wlan")) {
                    for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                        // 只获取公网ip
                        boolean flag = !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address && !inetAddress.isLinkLocalAddress();
                        if (flag) {
                            String tempV6 = inetAddress.getHostAddress();
                            if (!TextUtils.isEmpty(tempV6)) {
                                if (onlyCtIp) {
                                    if (tempV6.startsWith("2409:89")) {
                                        ipv6AddresssBuilder.append(tempV6);
                                    } else {
                                        // continue also skips the comma append, so a rejected
                                        // address leaves no empty item in the list.
                                        continue;
                                    }
                                } else {
                                    ipv6AddresssBuilder.append(tempV6);
                                }
                                ipv6AddresssBuilder.append(",");
                            }
                        }
                    }
                }
            }
            // Same trailing-comma trim as in getIpv4Address.
            if (!TextUtils.isEmpty(ipv6AddresssBuilder)) {
                ipv6AddresssBuilder = ipv6AddresssBuilder.delete(ipv6AddresssBuilder.length() - 1, ipv6AddresssBuilder.length());
            }
            ipv6 = ipv6AddresssBuilder.toString();
            LogUtils.log("UmcIPUtils", "onlyMobileDataIp " + onlyMobileDataIp + " IPV6 ip：" + ipv6);
            ip = ipv6;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 运行指定命令
     */
    public static String execCommand(String[] cmd) {
        // Runs the command and returns its standard output with the line breaks removed. Standard
        // error is not read. A failure to start or read is printed, and the method returns
        // whatever was read, possibly "".
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        ProcessBuilder processBuilder = new ProcessBuilder(cmd);
        try {
            Process process = processBuilder.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            process.getInputStream().close();
            process.destroy();
            process = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Loading from a null stream creates an empty store of the platform default type. Since no
     * input is read, an IOException is treated as impossible and rethrown as AssertionError.
     */
    public static KeyStore createEmptyKeyStore(char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, password);
            return keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /*
    * 按照返回码提取返回参数
    * */
    public static JSONObject buildAuthResult(String resultCode, String resultDesc, Bundle bundle, JSONObject json) {
        // Maps the bundle's "authtype" to an authType code and label: 2 gives "7", 3 gives "1" or
        // "2", 4 gives "3", and anything else "0". Result code "103000" adds the token from json,
        // plus openId when logintype is 1. Any other code adds resultDesc instead. Any exception,
        // such as a non-numeric authtype, is printed and keeps only the fields already put.
        String authTypeDesStr = "";
        String authTypeVlaue = "0";
        JSONObject object = new JSONObject();
        try {
            // Example: authtype "3" with networkType 3 gives authType "1", and authtype "3" with
            // any other network type gives "2".
            int authType = Integer.valueOf(bundle.getString("authtype", "0"));
            int worktype = bundle.getInt("networkType");
            switch (authType) {
                case 2:
                    authTypeDesStr = "短信验证码";
                    authTypeVlaue = "7";
                    break;
                case 3:
                    if (worktype == 3) {
                        authTypeDesStr = "WIFI下网关鉴权";
                        authTypeVlaue = "1";
                    } else {
                        authTypeDesStr = "网关鉴权";
                        authTypeVlaue = "2";
                    }
                    break;
                case 4:
                    authTypeDesStr = "短信上行";
                    authTypeVlaue = "3";
                    break;
                default:
                    authTypeDesStr = "其他";
                    break;
            }
            object.put("resultCode", resultCode);
            object.put("authType", authTypeVlaue + "");
            object.put("authTypeDes", authTypeDesStr);
            if ("103000".equals(resultCode)) {
                int authtype = bundle.getInt("logintype", 0);
                if (1 == authtype) {
                    object.put("openId", bundle.getString("openId"));
                }
                object.put("token", json.optString("token"));

            } else {
                object.put("resultDesc", resultDesc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 日志中不输出token
        Object token = object.remove("token");
        LogUtils.log("AuthnResult", "返回参数:" + object.toString());
        // The token is put back after logging so the caller still receives it. When no token was
        // set, remove returns null and nothing is re-added.
        if (token != null) {
            try {
                object.put("token", token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /*
     * 日志写入
     * */
    public static void writeFile(File file, String content) {
        // Writes only to a file that already exists. The FileWriter opens it with append false, so
        // the old content is replaced, and null or empty content truncates it to nothing. Closing
        // the buffered writer also closes the FileWriter, so the second close finds it already
        // closed.
        if (file != null && file.exists()) {

            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                fileWriter = new FileWriter(file, false);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(TextUtils.isEmpty(content) ? "" : content);
                bufferedWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    /**
     * Removes the entry under the encoded key. apply() updates memory at once and writes to disk
     * in the background, unlike the commit() calls of the "ct_account_api_sdk" writers.
     */
    public static void removeSsoValue(String key) {
        final SharedPreferences prefs = appContext.getSharedPreferences("ssoconfigs",
                Context.MODE_PRIVATE);
        prefs.edit().remove(KeyUtils.encode(key)).apply();
    }

    /**
     * Stores under the encoded key that getSsoLong reads, applied in the background.
     */
    public static void putSsoLong(String key, long value) {
        final SharedPreferences prefs = appContext.getSharedPreferences("ssoconfigs",
                Context.MODE_PRIVATE);
        prefs.edit().putLong(KeyUtils.encode(key), value).apply();
    }

    /**
     * Stores under the encoded key that getSsoString reads, applied in the background.
     */
    public static void putSsoString(String key, String value) {
        final SharedPreferences prefs = appContext.getSharedPreferences("ssoconfigs",
                Context.MODE_PRIVATE);
        prefs.edit().putString(KeyUtils.encode(key), value).apply();
    }

    /**
     * 权限校验
     */
    public static boolean hasPermission(Context context, String permission) {
        // Checks whether the permission is granted to this app's own package, as recorded by the
        // package manager.
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * True for null, "", and any text that trims to "null" ignoring case, so " NULL " counts as
     * empty. Whitespace-only text such as "  " gives false.
     */
    public static boolean isNullOrEmpty(String phone) {
        return TextUtils.isEmpty(phone) ? true : phone.trim().toLowerCase(Locale.US)
                .equals("null");
    }

}
