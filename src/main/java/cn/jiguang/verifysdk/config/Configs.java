/*
 * Turns the remote configuration JSON into channel candidate lists for two flows: the "numVerify"
 * section goes to verifyInfo and "signOnce" goes to loginInfo. It also reads prelogin expiry
 * times, changeWifiFlag and report switches. parseConfigs first fills the raw
 * cmConfigs/cuConfigs/ctConfigs lists through parseChannelInfos. filterConfigs then keeps, in the
 * matching *Local lists, only the channels returned by OperatorRegistry.getAvailableChannels(),
 * and sortLocalConfigs orders those lists by level, highest first. Channel picking through
 * selectInfo and findConfig reads only the *Local lists and relies on that order. Failure state
 * lives both in each ChannelInfo.isFail and in ChannelStatus. markFailed sets both, and
 * collectTopLevel clears both.
 */
package cn.jiguang.verifysdk.config;

import android.text.TextUtils;

import cn.jiguang.verifysdk.channel.ChannelStatus;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.operator.OperatorRegistry;
import cn.jiguang.verifysdk.test.DebugReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Configs {

    public VerifyInfo verifyInfo = new VerifyInfo();

    public LoginInfo loginInfo = new LoginInfo();

    public ReportConfig reportInfo = new ReportConfig();

    /**
     * The three expiry defaults of 600000 hold unless "preloginExp" supplies a positive value for
     * that operator.
     */
    public long cmPreloginExpireTime = 600000;

    public long cuPreloginExpireTime = 600000;

    public long ctPreloginExpireTime = 600000;

    /**
     * Set to 1 when the key is missing from the JSON.
     */
    public int changeWifiFlag;

    /**
     * One candidate channel with its credentials. level chooses the tier; the highest tier is
     * tried first. Within a tier, than is the weight for the random pick. isFail removes the entry
     * from collectAvailableTopLevel.
     */
    public static class ChannelInfo {
        public String channel;
        public String appId;
        public String secret;
        public int level;//分层
        public int than;//比例

        public boolean isFail = false;//是否失败

        /**
         * The secret is shown as "***", or as null when absent, so logging an entry never prints
         * its value.
         */
        public String toString() {
            return "Info{" +
                    "channel='" + channel + '\'' +
                    ", appid='" + appId + '\'' +
                    ", secret='" + (secret == null ? null : "***") + '\'' +
                    ", level=" + level +
                    ", than=" + than +
                    ", isFail=" + isFail +
                    '}';
        }

        public static String typeVerify = "type_verify";
        public static String typeLogin = "type_login";
    }

    /**
     * Raw lists keep every valid parsed entry. The *Local lists keep the filtered, sorted subset
     * used for selection. cmAppId/cmSecret and ct2AppId/ct2Secret are copied out by filterConfigs.
     */
    public static class VerifyInfo {
        public List<ChannelInfo> cmConfigs = new ArrayList<>(1);
        public List<ChannelInfo> cuConfigs = new ArrayList<>(2);
        public List<ChannelInfo> ctConfigs = new ArrayList<>(1);

        public List<ChannelInfo> cmConfigsLocal = new ArrayList<>(1);
        public List<ChannelInfo> cuConfigsLocal = new ArrayList<>(2);
        public List<ChannelInfo> ctConfigsLocal = new ArrayList<>(1);


        public String cmAppId;
        public String cmSecret;

        public String ct2AppId;
        public String ct2Secret;

        public int autoChannel;

        /**
         * Always makes a weighted pick from cuConfigsLocal. isFail allows selectInfo to reset all
         * failures when no unfailed entry remains.
         */
        public ChannelInfo getCuInfo(boolean isFail) {
            ChannelInfo channelInfo = selectInfo(cuConfigsLocal, isFail);
            Logger.debug(TAG, "getInfoCuV:" + channelInfo);
            return channelInfo;
        }

        /**
         * 标记运营商服务原因，不可用状态
         */
        public void markFailed(String key) {
            // Searches the lists in the order cu, ct, cm, and marks only the first match. A null,
            // empty or unknown key changes nothing.
            ChannelInfo channelInfo = findInfo(key, cuConfigsLocal);
            if (channelInfo == null) {
                channelInfo = findInfo(key, ctConfigsLocal);
            }

            if (channelInfo == null) {
                channelInfo = findInfo(key, cmConfigsLocal);
            }
            if (channelInfo != null) {
                channelInfo.isFail = true;
                // parseConfigs reads ChannelStatus.getFailedVerifyChannels to set isFail on newly
                // parsed entries.
                ChannelStatus.addFailedVerifyChannel(channelInfo.channel);
            }
        }

        //过滤本地没有的相关sdk信息,同时记录CM和CT2的appid和secret
        public void filterConfigs(Set<String> channels) {
            // New lists replace the *Local lists, but the ChannelInfo objects stay shared with the
            // raw lists. So when filterChannels sets than to 1, the raw entries show it too.
            this.cmConfigsLocal = filterChannels(channels, this.cmConfigs);
            this.cuConfigsLocal = filterChannels(channels, this.cuConfigs);
            this.ctConfigsLocal = filterChannels(channels, this.ctConfigs);
            // The loop does not break, so the last "CM" entry's credentials win. If there is no
            // such entry, cmAppId and cmSecret keep their current values. The same holds for "CT2"
            // below.
            for (ChannelInfo info : this.cmConfigsLocal) {
                if ("CM".equals(info.channel)) {
                    this.cmAppId = info.appId;
                    this.cmSecret = info.secret;
                }
            }

            for (ChannelInfo info : this.ctConfigsLocal) {
                if ("CT2".equals(info.channel)) {
                    this.ct2AppId = info.appId;
                    this.ct2Secret = info.secret;
                }
            }
        }

        /**
         * True only when every entry in all three *Local lists has a non-empty appId and secret.
         * Empty lists pass, so three empty lists give true.
         */
        public boolean hasAvailableConfigs() {
            boolean cmValid = hasValidConfig(cmConfigsLocal);
            boolean cuValid = hasValidConfig(cuConfigsLocal);
            boolean ctValid = hasValidConfig(ctConfigsLocal);
            return cmValid && cuValid && ctValid;
        }

        //排序用户选取顺序
        public void sortLocalConfigs() {
            //分层
            sortInfos(this.cmConfigsLocal);
            // Each list is sorted on its own. The stable sort keeps the JSON order among entries
            // with the same level.
            sortInfos(this.cuConfigsLocal);
            sortInfos(this.ctConfigsLocal);
        }

        public static List getCmLocal(VerifyInfo verifyInfo) {
            return verifyInfo.cmConfigsLocal;
        }

        public static List getCuLocal(VerifyInfo verifyInfo) {
            return verifyInfo.cuConfigsLocal;
        }

        public static List getCtLocal(VerifyInfo verifyInfo) {
            return verifyInfo.ctConfigsLocal;
        }

        @Override
        public String toString() {
            return "VerifyInfo{" +
                    "cmConfigs=" + Arrays.toString(cmConfigs.toArray()) +
                    ", cuConfigs=" + Arrays.toString(cuConfigs.toArray()) +
                    ", ctConfigs=" + Arrays.toString(ctConfigs.toArray()) +
                    ", cmConfigsLocal=" + Arrays.toString(cmConfigsLocal.toArray()) +
                    ", cuConfigsLocal=" + Arrays.toString(cuConfigsLocal.toArray()) +
                    ", ctConfigsLocal=" + Arrays.toString(ctConfigsLocal.toArray()) +
                    ", autoChannel=" + autoChannel +
                    '}';
        }
    }

    /**
     * Mirrors VerifyInfo for the "signOnce" flow. It copies no "CT2" credentials, and it can pick
     * a channel by the name of the last one used.
     */
    public static class LoginInfo {
        public List<ChannelInfo> cmConfigs = new ArrayList<>(1);
        public List<ChannelInfo> cuConfigs = new ArrayList<>(2);
        public List<ChannelInfo> ctConfigs = new ArrayList<>(2);

        public List<ChannelInfo> cmConfigsLocal = new ArrayList<>(1);
        public List<ChannelInfo> cuConfigsLocal = new ArrayList<>(2);
        public List<ChannelInfo> ctConfigsLocal = new ArrayList<>(2);

        public String cmAppId;
        public String cmSecret;

        public int autoChannel;

        /**
         * A null lastChannel gives a weighted pick from ctConfigsLocal. Otherwise it returns the
         * entry with exactly that channel name, ignoring isFail, or null when there is none.
         */
        public ChannelInfo getCtInfo(String lastChannel, boolean isFail) {
            ChannelInfo channelInfo = findConfig(lastChannel, isFail, this.ctConfigsLocal);
            Logger.debug(TAG, "getInfoCtL:" + channelInfo);
            return channelInfo;
        }

        public ChannelInfo getCuInfo(String lastChannel, boolean isFail) {
            ChannelInfo channelInfo = findConfig(lastChannel, isFail, this.cuConfigsLocal);
            Logger.debug(TAG, "getInfoCuL:" + channelInfo);
            return channelInfo;
        }

        /**
         * 标记运营商服务原因，不可用状态
         */
        public void markFailed(String channel) {
            // Same search order and effect as VerifyInfo.markFailed, but the channel is recorded
            // through ChannelStatus.addFailedLoginChannel.
            ChannelInfo channelInfo = findInfo(channel, cuConfigsLocal);
            if (channelInfo == null) {
                channelInfo = findInfo(channel, ctConfigsLocal);
            }

            if (channelInfo == null) {
                channelInfo = findInfo(channel, cmConfigsLocal);
            }

            if (channelInfo != null) {
                channelInfo.isFail = true;
                ChannelStatus.addFailedLoginChannel(channelInfo.channel);
            }
        }

        //过滤本地没有的相关sdk信息,同时记录CM的appid和secret
        public void filterConfigs(Set<String> channels) {
            this.cmConfigsLocal = filterChannels(channels, this.cmConfigs);
            this.cuConfigsLocal = filterChannels(channels, this.cuConfigs);
            this.ctConfigsLocal = filterChannels(channels, this.ctConfigs);

            // The last "CM" entry wins. If there is none, the fields are left unchanged.
            for (ChannelInfo info : this.cmConfigsLocal) {
                if ("CM".equals(info.channel)) {
                    this.cmAppId = info.appId;
                    this.cmSecret = info.secret;
                }
            }
        }

        /**
         * 是否有可用配置
         */
        public boolean hasAvailableConfigs() {
            // Applies the same rule as VerifyInfo.hasAvailableConfigs: every entry needs both
            // credentials, and empty lists pass.
            boolean cmValid = hasValidConfig(cmConfigsLocal);
            boolean cuValid = hasValidConfig(cuConfigsLocal);
            boolean ctValid = hasValidConfig(ctConfigsLocal);
            return cmValid && cuValid && ctValid;
        }

        public void sortLocalConfigs() {
            sortInfos(this.cmConfigsLocal);
            sortInfos(this.cuConfigsLocal);
            sortInfos(this.ctConfigsLocal);
        }

        public static List getCmLocal(LoginInfo loginInfo) {
            return loginInfo.cmConfigsLocal;
        }

        public static List getCuLocal(LoginInfo loginInfo) {
            return loginInfo.cuConfigsLocal;
        }

        public static List getCtLocal(LoginInfo loginInfo) {
            return loginInfo.ctConfigsLocal;
        }

        @Override
        public String toString() {
            return "LoginInfo{" +
                    "cmConfigs=" + Arrays.toString(cmConfigs.toArray()) +
                    ", cuConfigs=" + Arrays.toString(cuConfigs.toArray()) +
                    ", ctConfigs=" + Arrays.toString(ctConfigs.toArray()) +
                    ", cmConfigsLocal=" + Arrays.toString(cmConfigsLocal.toArray()) +
                    ", cuConfigsLocal=" + Arrays.toString(cuConfigsLocal.toArray()) +
                    ", ctConfigsLocal=" + Arrays.toString(ctConfigsLocal.toArray()) +
                    ", autoChannel=" + autoChannel +
                    '}';
        }

    }

    /**
     * Orders by level, highest first. For example, levels 1, 3, 2 sort to 3, 2, 1.
     */
    public static Comparator<ChannelInfo> levelComparator = new Comparator<ChannelInfo>() {
        @Override
        public int compare(ChannelInfo o1, ChannelInfo o2) {
            return o2.level - o1.level;
        }
    };

    /**
     * Each switch is 1 by default. Once a "report" object is present, any key missing from it
     * becomes 0, because optInt returns 0 for a missing key.
     */
    public static class ReportConfig {
        public int verifyInfo = 1;
        public int loginInfo = 1;
        public int preloginInfo = 1;
        public int configInfo = 1;
        public int networkInfo = 1;
    }

    /**
     * JSONException is thrown only when jsonStr is not a valid JSON object. A missing section is
     * skipped and its defaults stay, leaving its channel lists empty.
     */
    public static Configs parseConfigs(String jsonStr) throws JSONException {
        // Every "secret" value is replaced by "***" before the JSON is logged.
        Logger.debug(TAG, "jsonStr:" + jsonStr.replaceAll(SECRET_VALUE, "$1\"***\""));
        JSONObject configsJson = new JSONObject(jsonStr);

        Configs configs = new Configs();

        JSONObject verifyJson = configsJson.optJSONObject("numVerify");
        if (verifyJson != null && configs.verifyInfo != null) {
            // Channel names that failed earlier are passed in so that the matching new entries
            // start with isFail set.
            String[] channels = ChannelStatus.getFailedVerifyChannels(new String[0]);//标记出现过失败的SDK
            parseChannelInfos("cm", verifyJson, configs.verifyInfo.cmConfigs, channels);
            parseChannelInfos("cu", verifyJson, configs.verifyInfo.cuConfigs, channels);
            parseChannelInfos("ct", verifyJson, configs.verifyInfo.ctConfigs, channels);

            //filter verify config appid and secret
            configs.verifyInfo.filterConfigs(OperatorRegistry.getAvailableChannels());
            configs.verifyInfo.sortLocalConfigs();

            // Set to 0 when "autoChannel" is missing.
            configs.verifyInfo.autoChannel = verifyJson.optInt("autoChannel");

        }

        JSONObject authJson = configsJson.optJSONObject("signOnce");
        if (authJson != null && configs.loginInfo != null) {
            // The "signOnce" section follows the same steps, using the set of failed login
            // channels.
            String[] channels = ChannelStatus.getFailedLoginChannels(new String[0]);//标记出现过失败的SDK
            parseChannelInfos("cm", authJson, configs.loginInfo.cmConfigs, channels);
            parseChannelInfos("cu", authJson, configs.loginInfo.cuConfigs, channels);
            parseChannelInfos("ct", authJson, configs.loginInfo.ctConfigs, channels);

            configs.loginInfo.filterConfigs(OperatorRegistry.getAvailableChannels());
            configs.loginInfo.sortLocalConfigs();

            configs.loginInfo.autoChannel = authJson.optInt("autoChannel");
        }

        // Defaults to 1 when absent, unlike the report switches, which fall to 0.
        configs.changeWifiFlag = configsJson.optInt("changeWifiFlag", 1);

        //预取号过期时间
        JSONObject behaviorJson = configsJson.optJSONObject("preloginExp");
        if (behaviorJson != null) {
            long cmPreLoginExpireTime = behaviorJson.optLong("cm");
            long ctPreLoginExpireTime = behaviorJson.optLong("ct");
            long cuPreLoginExpireTime = behaviorJson.optLong("cu");
            // optLong gives 0 for a missing key, so a missing, zero or negative value keeps the
            // default of 600000.
            if (cmPreLoginExpireTime > 0) {
                configs.cmPreloginExpireTime = cmPreLoginExpireTime;
            }
            if (ctPreLoginExpireTime > 0) {
                configs.ctPreloginExpireTime = ctPreLoginExpireTime;
            }
            if (cuPreLoginExpireTime > 0) {
                configs.cuPreloginExpireTime = cuPreLoginExpireTime;
            }
        }

        JSONObject reportJson = configsJson.optJSONObject("report");
        if (reportJson != null && configs.reportInfo != null) {
            // Each report switch takes the value given, or 0 when its key is missing.
            configs.reportInfo.configInfo = reportJson.optInt("configInfo");
            configs.reportInfo.verifyInfo = reportJson.optInt("verifyInfo");
            configs.reportInfo.loginInfo = reportJson.optInt("loginInfo");
            configs.reportInfo.preloginInfo = reportJson.optInt("preloginInfo");
            configs.reportInfo.networkInfo = reportJson.optInt("networkInfo");
        }
        Logger.debug(TAG, "configs:" + configs.toString());
        return configs;
    }

    /**
     * Reads the array stored under the operator key ("cm", "cu" or "ct"). Items that are not JSON
     * objects are skipped.
     */
    public static void parseChannelInfos(String operator, JSONObject json, List<ChannelInfo> targetList, String[] failChannels) {
        JSONArray array = json.optJSONArray(operator);

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject indexJson = array.optJSONObject(i);
                if (indexJson != null) {
                    String channel = indexJson.optString("channel", null);
                    String appId = indexJson.optString("appId", null);
                    String secret = indexJson.optString("secret", null);
                    int level = indexJson.optInt("level", 0);
                    int than = indexJson.optInt("than", 0);

                    // channel and appId must be non-null, must not be the literal text "null" and
                    // must not be blank after trim. secret only has to be present. For example,
                    // {"channel":"CM","appId":" ","secret":"x"} is rejected. level and than
                    // default to 0.
                    if (channel != null && appId != null && secret != null && !"null".equals(channel) && !"null".equals(appId)
                            && !"".equals(channel.trim()) && !"".equals(appId.trim())) {
                        ChannelInfo info = new ChannelInfo();
                        info.channel = channel;
                        info.appId = appId;
                        info.secret = secret;
                        info.level = level;
                        info.than = than;

                        // Sets isFail when the name equals any entry in failChannels. Repeated
                        // names have no further effect.
                        for (String failChannel : failChannels) {
                            if (info.channel.equals(failChannel)) {
                                info.isFail = true;
                            }
                        }
                        targetList.add(info);
                    } else {
                        // A rejected entry is only logged, with its secret masked, and is not
                        // added to targetList.
                        Logger.debug(TAG, "indexJson:" + indexJson.toString().replaceAll(SECRET_VALUE, "$1\"***\""));
                        Logger.debug(TAG, "channel:" + channel);
                        Logger.debug(TAG, "appId:" + appId);
                        Logger.debug(TAG, "secret:" + (secret == null ? null : "***"));
                        Logger.debug(TAG, "level:" + level);
                        Logger.debug(TAG, "than:" + than);
                    }
                }
            }
        }
    }

    public static boolean hasValidConfig(List<ChannelInfo> localConfigs) {
        return hasAllCredentials(localConfigs);
    }

    /**
     * 根据比例关系选取渠道
     */
    public static ChannelInfo selectInfo(List<ChannelInfo> list, boolean isFail) {
        // A one-entry list returns that entry even if it is marked as failed. An empty list
        // returns null.
        if (1 == list.size()) {
            return list.get(0);
        } else if (list.size() <= 1) {
            return null;
        }

        //上一层不可用，则使用下一层
        ArrayList<ChannelInfo> temp = collectAvailableTopLevel(list);
        // When no unfailed entry remains and isFail is true, collectTopLevel clears all failures
        // and the top tier is used again. With isFail false, the method returns null instead.
        if (temp.size() == 0 && isFail) {
            temp = collectTopLevel(list);
        }
        if (temp.size() == 0) {
            return null;//达到层次上限，所有sdk都初始化失败
        } else if (temp.size() == 1) {
            return temp.get(0);
        }

        //根据占比,算出总数额
        int total = 0;
        // Every entry in a *Local list has than > 0 after filterChannels, so total is at least 1,
        // as nextInt requires.
        for (ChannelInfo info : temp) {
            Logger.debug(TAG, "infoTmp:" + info);
            if (info.than > 0) {
                total += info.than;
            }
        }

        //随机出一个值，用于控制比例选取SDK
        int randomN = new java.util.Random().nextInt(total) + 1;
        Logger.debug(TAG, "randomN:" + randomN);
        DebugReporter.report(5012, "供应商比例规制的随机数", randomN);

        // Walks the running sum of weights. For example, with than [2, 3], total is 5 and randomN
        // falls in 1..5: values 1–2 pick the first entry and 3–5 pick the second.
        total = 0;
        for (ChannelInfo info : temp) {
            if (info.than > 0) {
                total += info.than;
            }

            if (randomN <= total) {
                return info;
            }
        }
        return temp.get(0);
    }

    /**
     * 根据比例关系过滤渠道
     */
    public static List<ChannelInfo> filterChannels(Set<String> channels, List<ChannelInfo> configs) {
        // Keeps the entries whose channel appears in channels, in their original order. If the
        // positive than values among them sum to 0, all of them are kept and their than is set to
        // 1 on the shared objects. Otherwise only entries with than > 0 are kept. For example,
        // weights [0, 0] keep both entries with weight 1, while [0, 5] keeps only the second.
        List<ChannelInfo> retList = new ArrayList<>();

        //剔除没有移植的相关sdk
        List<ChannelInfo> configsTmp = new ArrayList<>();
        int total = 0;
        for (ChannelInfo info : configs) {
            if (channels.contains(info.channel)) {
                configsTmp.add(info);
                if (info.than > 0) {//计算可用sdk比例总值
                    total += info.than;
                }
            }
        }

        if (total == 0) {//剩余的sdk比例都为0,就假设都用
            Iterator<ChannelInfo> iterator = configsTmp.iterator();
            while (iterator.hasNext()) {
                ChannelInfo info = iterator.next();
                info.than = 1;//比例为0且本地存在，比例默认给1
            }
            retList.addAll(configsTmp);
        } else {
            Iterator<ChannelInfo> iterator = configsTmp.iterator();
            while (iterator.hasNext()) {
                ChannelInfo info = iterator.next();
                if (info.than > 0) {//只保留比例不为0的info
                    retList.add(info);
                }
            }
        }

        return retList;
    }

    public static ChannelInfo findInfo(String key, List<ChannelInfo> targetList) {
        return findByChannel(key, targetList);
    }


    @Override
    public String toString() {
        return "Configs{" +
                "verifyInfo=" + verifyInfo +
                ", loginInfo=" + loginInfo +
                ", reportInfo=" + reportInfo +
                ", cmPreloginExpireTime=" + cmPreloginExpireTime +
                ", cuPreloginExpireTime=" + cuPreloginExpireTime +
                ", ctPreloginExpireTime=" + ctPreloginExpireTime +
                ", changeWifiFlag=" + changeWifiFlag +
                '}';
    }

    public static void sortInfos(List<ChannelInfo> infos) {
        sortByLevel(infos);
    }

    private static ChannelInfo findConfig(String channel, boolean isFail, List<ChannelInfo> localConfigs) {
        // A null channel means a weighted pick. A given channel is matched exactly whatever its
        // isFail state, and the method returns null when nothing matches.
        if (channel == null) {
            return selectInfo(localConfigs, isFail);
        } else {
            for (ChannelInfo info : localConfigs) {
                if (channel.equals(info.channel)) {
                    return info;
                }
            }
        }
        return null;
    }

    // 按level从高到低排序
    public static void sortByLevel(List<ChannelInfo> list) {
        // Collections.sort is stable, so entries with the same level keep their JSON order. This
        // decides which entry selectInfo reaches first in the weighted walk.
        Collections.sort(list, levelComparator);
    }

    /**
     * 收集最高级渠道信息,先把全部渠道重新设置为可用
     */
    public static ArrayList<ChannelInfo> collectTopLevel(List<ChannelInfo> list) {
        // Clears the failure record in ChannelStatus and isFail on every entry. It then returns
        // the leading run of entries that share the first entry's level, which relies on the list
        // being sorted by level, highest first. For example, levels [3, 3, 1] return the first two
        // entries, and an empty list returns an empty result.
        ChannelStatus.clearFailedChannels();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChannelInfo info = list.get(i);
            info.isFail = false;
        }

        ArrayList<ChannelInfo> temp = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ChannelInfo info = list.get(i);
            // Stops at the first change of level, so lower tiers are never mixed in.
            if (temp.size() != 0 && temp.get(0).level != info.level) {
                break;
            } else {
                temp.add(info);
            }
        }

        return temp;
    }

    /**
     * 收集可用的最高级渠道信息
     */
    public static ArrayList<ChannelInfo> collectAvailableTopLevel(List<ChannelInfo> list) {
        // Skips failed entries, collects the unfailed entries that share the level of the first
        // unfailed one, and stops at the first unfailed entry with another level. For example, [3
        // failed, 3, 2] gives the second entry, and [3 failed, 2, 2] gives both level-2 entries.
        int size = list.size();
        ArrayList<ChannelInfo> temp = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ChannelInfo info = list.get(i);
            if (!info.isFail) {
                if (temp.size() != 0 && temp.get(0).level != info.level) {
                    break;
                } else {
                    temp.add(info);
                }
            }
        }

        return temp;
    }

    /**
     * Returns false at the first entry whose appId or secret is null or empty. It returns true
     * when every entry has both, or when the list is empty.
     */
    public static boolean hasAllCredentials(List<ChannelInfo> list) {
        Iterator<ChannelInfo> iterator = list.iterator();
        boolean flag = true;

        ChannelInfo info;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            info = iterator.next();
            String appId = info.appId;
            String secret = info.secret;
            flag = TextUtils.isEmpty(appId) || TextUtils.isEmpty(secret);
        } while (!flag);

        return false;
    }

    /**
     * A null or empty key returns null. Otherwise the method returns the first entry whose channel
     * equals the key, or null when none does.
     */
    public static ChannelInfo findByChannel(String key, List<ChannelInfo> targetList) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        ChannelInfo info = null;
        for (int i = 0; i < targetList.size(); i++) {
            ChannelInfo temp = targetList.get(i);
            if (key.equals(temp.channel)) {
                info = temp;
                break;
            }
        }

        return info;
    }

    private static final String TAG = "Configs";
    /**
     * A "secret" key and its string value in config JSON; the logs show "***" as the value.
     */
    private static final String SECRET_VALUE = "(\"secret\"\\s*:\\s*)\"(?:[^\"\\\\]|\\\\.)*\"";

    /**
     * For "verify_info" or "logintoken_info", returns true when any of that flow's three *Local
     * lists has an entry. Any other task type gives false.
     */
    public boolean hasValidInfo(String taskType) {
        if ("verify_info".equals(taskType)) {
            return (VerifyInfo.getCuLocal(verifyInfo).size() > 0 || VerifyInfo.getCmLocal(verifyInfo).size() > 0 || VerifyInfo.getCtLocal(verifyInfo).size() > 0);
        } else if ("logintoken_info".equals(taskType)) {
            return (LoginInfo.getCuLocal(loginInfo).size() > 0 || LoginInfo.getCmLocal(loginInfo).size() > 0 || LoginInfo.getCtLocal(loginInfo).size() > 0);
        }
        return false;
    }

    /**
     * Returns true for a null section or an unrecognized task type. For a known type it returns
     * the result of that section's hasAvailableConfigs.
     */
    public boolean isAllInvalid(String taskType) {

        boolean allInvalidFlag = true;

        if ("verify_info".equals(taskType)) {
            if (verifyInfo == null) {
                return allInvalidFlag;
            } else {
                allInvalidFlag = verifyInfo.hasAvailableConfigs();
                Logger.debug(TAG, "verify config is :" + verifyInfo + " allInValid :" + allInvalidFlag);
            }
        } else if ("logintoken_info".equals(taskType)) {
            if (loginInfo == null) {
                return allInvalidFlag;
            }

            allInvalidFlag = loginInfo.hasAvailableConfigs();
            Logger.debug(TAG, "login config is :" + loginInfo + "  allInValid :" + allInvalidFlag);
        } else {
            return allInvalidFlag;
        }
        return allInvalidFlag;
    }
}
