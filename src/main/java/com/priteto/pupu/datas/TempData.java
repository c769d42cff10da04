/*
 * Keeps app-wide values in static fields, backed by one properties store at propertyPath. These
 * values include screen size, user account details, card data, launch settings and the cart count.
 * Each value is kept Des3-encoded under a key equal to its field name, and has a no-argument
 * getter and a one-argument setter of the same name. A getter loads lazily: only while its field
 * still holds the empty default ("" or 0) does it fetch, decode and, for ints, parse the stored
 * entry, then keep it for later calls. A setter encodes and writes to the store first, then
 * updates the field, so later reads in the run come from memory. Failures inside the try blocks
 * are printed and not rethrown.
 */
package com.priteto.pupu.datas;

import com.jalreza.frameworks.utils.Des3;
import com.jalreza.frameworks.utils.PropertiesConfig;

/**
 * 保存APP产生的临时数据
 */
public class TempData {

    /**
     * Built once when the class loads by appending the file name directly to
     * ConfigData.getDBUrl1(), with no separator added; every getter and setter passes this same
     * path to PropertiesConfig.getInstance.
     */
    final static String propertyPath = ConfigData.getDBUrl1() + "data.xml";

    /**手机屏幕大小w*/
    private static int w = 0;
    /**手机屏幕大小h*/
    private static int h = 0;

    /**识别UUID*/
    private static String uuid = "";
    /**用户ID*/
    private static String userId = "";
    /**用户Tel*/
    private static String userTel = "";
    /**用户No*/
    private static String userNum = "";
    /**用户Name*/
    private static String userName = "";
    /**用户Pwd*/
    private static String userPwd = "";
    /**用户Email*/
    private static String userEmail = "";
    /**用户Token*/
    private static String token = "";
    /**用户QQ*/
    private static String userQQ = "";
    /**用户地址*/
    private static String userAddress = "";
    /**用户积分*/
    private static String userJifen = "";
    /**未读消息数量*/
    private static String msgNum = "";
    /**登录跳向*/
    private static String loginGoto = "";
    /**快乐卡号*/
    private static String happyCardNo = "";
    /**快乐卡余额*/
    private static String happyCardYE = "";
    /**快乐有效期*/
    private static String happyCardYXQ = "";
    /**更新地址*/
    private static String isGXUrl = "";
    /**更新内容简介*/
    private static String gxMSG = "";
    /**模块设置*/
    private static String mneuConfig = "";
    /**启动等待加载界面消息*/
    private static String dianmsg = "";
    /**开窗id*/
    private static String jcId = "";
    /**开窗activityId*/
    private static String gglId = "";
    /**区县id*/
    private static String qxId = "";
    /**是否要发送错误信息模式 默认为是*/
    private static String isSendErr = "";
    /**启动哪个模块*/
    private static String openView = "";
    /**启动模块的值*/
    private static String openValue = "";
    /**打开应用的来源*/
    private static String openAppSoures = "";
    /**选定城市连接地址*/
    private static String serverUrl = "";
    /**是否已经启动*/
    private static String isStart = "";
    /**购物车数量*/
    private static int carNum = 0;

    /**
     * Screen width, where a cached 0 means not loaded, so the stored text is decoded and parsed
     * here. For example, a stored encoding of "1080" sets w to 1080, and later calls skip the
     * store. If the lookup, decode or parse fails, the trace is printed, 0 is returned and the
     * next call tries again.
     */
    public static int w() {
        if (w == 0) {
            try {
                w = Integer.parseInt(Des3.decode(PropertiesConfig.getInstance(propertyPath).get("w").toString()));
            } catch (NumberFormatException e) {
                // Reached when the decoded text is not a valid int; w stays 0, so the read is
                // repeated on the next call.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return w;
    }

    /**
     * Writes value as decimal text (1080 becomes "1080") encoded with Des3, then caches it. The
     * cache is updated even when the write throws, so in that case memory and the store disagree
     * until a later successful write.
     */
    public static void w(int value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("w", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        w = value;
    }

    /**
     * Same lazy pattern as w(): the height stays 0 and the store is read again on every call until
     * a stored value parses to a non-zero int.
     */
    public static int h() {
        if (h == 0) {
            try {
                h =  Integer.parseInt(Des3.decode(PropertiesConfig.getInstance(propertyPath).get("h").toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return h;
    }

    /**
     * Stores the height under key "h". As with w(int), setting 0 leaves the cache at 0, so each
     * later h() call goes back to the store.
     */
    public static void h(int value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("h", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        h = value;
    }

    /**
     * String getters use "" as the not-loaded marker, so while uuid is empty every call reads key
     * "uuid" again. Once it holds text, the store is not read again in this run, even if the file
     * changes.
     */
    public static String uuid() {
        if (uuid.equals("")) {
            try {
                uuid = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("uuid").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uuid;
    }

    /**
     * For non-null input value + "" leaves the string as it is; the encoded form goes to key
     * "uuid" before the cache changes.
     */
    public static void uuid(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("uuid", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        uuid = value;
    }
	
	/**
	 * Returns a fixed empty string and reads nothing from the store, unlike the other getters.
	 */
	public static String netState() {
        return "";
    }

    /**
     * Lazily loaded from key "userId"; returns "" when the read fails, and retries on the next
     * call.
     */
    public static String userId() {
        if (userId.equals("")) {
            try {
                userId = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userId").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userId;
    }

    /**
     * Replaces both the stored entry and the cached copy, so a following userId() returns exactly
     * value without decoding.
     */
    public static void userId(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("userId", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userId = value;
    }

    /**
     * Each key is the field name itself, and the getter and setter must use the same spelling or
     * the getter reads an entry that is never written.
     */
    public static String userTel() {
        if (userTel.equals("")) {
            try {
                userTel = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userTel").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userTel;
    }

    public static void userTel(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("userTel", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userTel = value;
    }

    /**
     * userNum is kept as text and not parsed, so any stored string is returned as it is.
     */
    public static String userNum() {
        if (userNum.equals("")) {
            try {
                userNum = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userNum").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userNum;
    }

    public static void userNum(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("userNum", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userNum = value;
    }

    /**
     * Cached after the first non-empty read and returned for the rest of the run unless
     * userName(String) replaces it.
     */
    public static String userName() {
        if (userName.equals("")) {
            try {
                userName = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userName").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userName;
    }

    public static void userName(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("userName", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userName = value;
    }

    /**
     * Decoded from key "userPwd" with the same Des3 step as every other entry; the decoded text is
     * what is cached and returned.
     */
    public static String userPwd() {
        if (userPwd.equals("")) {
            try {
                userPwd = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userPwd").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userPwd;
    }
    /**
     * Encodes before writing, so the store holds only the Des3 form while the static field keeps
     * the decoded text.
     */
    public static void userPwd(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("userPwd", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userPwd = value;
    }

    public static String userEmail() {
        if (userEmail.equals("")) {
            try {
                userEmail = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userEmail").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userEmail;
    }

    public static void userEmail(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("userEmail", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userEmail = value;
    }

    /**
     * Follows the same rule: an empty cache triggers a read of key "token" on each call until one
     * yields non-empty text.
     */
    public static String token() {
        if (token.equals("")) {
            try {
                token = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("token").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return token;
    }

    /**
     * Writes to the store first; if getInstance or setProperty throws, only the in-memory token
     * changes.
     */
    public static void token(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("token", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        token = value;
    }

    public static String userQQ() {
        if (userQQ.equals("")) {
            try {
                userQQ = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userQQ").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userQQ;
    }

    public static void userQQ(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("userQQ", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userQQ = value;
    }

    public static String userAddress() {
        if (userAddress.equals("")) {
            try {
                userAddress = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userAddress").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userAddress;
    }

    public static void userAddress(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("userAddress", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userAddress = value;
    }

    /**
     * Points are kept as a string and not parsed, so a non-numeric entry is returned unchanged
     * instead of failing.
     */
    public static String userJifen() {
        if (userJifen.equals("")) {
            try {
                userJifen = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("userJifen").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userJifen;
    }

    public static void userJifen(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("userJifen", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userJifen = value;
    }

    /**
     * The unread count is a string, unlike carNum, so a stored "0" counts as loaded and stops
     * further reads, while an int 0 would not.
     */
    public static String msgNum() {
        if (msgNum.equals("")) {
            try {
                msgNum = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("msgNum").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgNum;
    }

    public static void msgNum(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("msgNum", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        msgNum = value;
    }

    /**
     * Returns the stored login destination; when nothing readable is found it stays "" and the
     * read is repeated on the next call.
     */
    public static String loginGoto() {
        if (loginGoto.equals("")) {
            try {
                loginGoto = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("loginGoto").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loginGoto;
    }

    public static void loginGoto(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("loginGoto", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        loginGoto = value;
    }

    /**
     * The three card values use separate keys and caches, so each loads on its own first call, and
     * setting one leaves the others untouched.
     */
    public static String happyCardNo() {
        if (happyCardNo.equals("")) {
            try {
                happyCardNo = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("happyCardNo").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return happyCardNo;
    }

    public static void happyCardNo(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("happyCardNo", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        happyCardNo = value;
    }

    public static String happyCardYE() {
        if (happyCardYE.equals("")) {
            try {
                happyCardYE = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("happyCardYE").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return happyCardYE;
    }

    public static void happyCardYE(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("happyCardYE", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        happyCardYE = value;
    }

    public static String happyCardYXQ() {
        if (happyCardYXQ.equals("")) {
            try {
                happyCardYXQ = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("happyCardYXQ").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return happyCardYXQ;
    }

    public static void happyCardYXQ(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("happyCardYXQ", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        happyCardYXQ = value;
    }

    /**
     * The update address and the update text (gxMSG) are separate entries, so reading one never
     * loads the other.
     */
    public static String isGXUrl() {
        if (isGXUrl.equals("")) {
            try {
                isGXUrl = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("isGXUrl").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isGXUrl;
    }

    public static void isGXUrl(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("isGXUrl", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        isGXUrl = value;
    }

    public static String gxMSG() {
        if (gxMSG.equals("")) {
            try {
                gxMSG = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("gxMSG").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gxMSG;
    }

    public static void gxMSG(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("gxMSG", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        gxMSG = value;
    }

    /**
     * Module settings are read from key "mneuConfig", spelled as the field; the setter uses the
     * same spelling, which is how the two meet in the store.
     */
    public static String mneuConfig() {
        if (mneuConfig.equals("")) {
            try {
                mneuConfig = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("mneuConfig").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mneuConfig;
    }

    public static void mneuConfig(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("mneuConfig", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mneuConfig = value;
    }

    public static String dianmsg() {
        if (dianmsg.equals("")) {
            try {
                dianmsg = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("dianmsg").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dianmsg;
    }

    public static void dianmsg(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("dianmsg", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dianmsg = value;
    }

    public static String jcId() {
        if (jcId.equals("")) {
            try {
                jcId = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("jcId").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jcId;
    }

    public static void jcId(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("jcId", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        jcId = value;
    }

    /**
     * Same read-once pattern as jcId, under its own key "gglId".
     */
    public static String gglId() {
        if (gglId.equals("")) {
            try {
                gglId = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("gglId").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gglId;
    }

    public static void gglId(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("gglId", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        gglId = value;
    }

    /**
     * Loaded from key "qxId"; an empty result is not cached as loaded, so the next call reads
     * again.
     */
    public static String qxId() {
        if (qxId.equals("")) {
            try {
                qxId = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("qxId").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return qxId;
    }

    public static void qxId(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("qxId", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        qxId = value;
    }

    /**
     * The first call reads the stored value; with nothing stored it is the default "true". Within a
     * run, the last value read or set wins over the file.
     */
    public static String isSendErr() {
        if (isSendErr.equals("")) {
            try {
                // The default is encoded first, so a missing entry and a stored one both pass
                // through the same Des3.decode call.
                isSendErr = Des3.decode(PropertiesConfig.getInstance(propertyPath).getProperty("isSendErr", Des3.encode("true")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSendErr;
    }

    /**
     * Later reads return whatever is set here rather than the default; for example, setting
     * "false" makes isSendErr() return "false".
     */
    public static void isSendErr(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("isSendErr", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        isSendErr = value;
    }

    /**
     * openView and openValue are stored under separate keys and nothing here ties them together,
     * so callers set each one.
     */
    public static String openView() {
        if (openView.equals("")) {
            try {
                openView = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("openView").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return openView;
    }

    public static void openView(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("openView", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        openView = value;
    }

    public static String openValue() {
        if (openValue.equals("")) {
            try {
                openValue = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("openValue").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return openValue;
    }

    public static void openValue(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("openValue", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        openValue = value;
    }

    /**
     * The key "openAppSoures" matches the field and the setter below, and the store entry is found
     * only by this exact string.
     */
    public static String openAppSoures() {
        if (openAppSoures.equals("")) {
            try {
                openAppSoures = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("openAppSoures").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return openAppSoures;
    }

    public static void openAppSoures(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("openAppSoures", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        openAppSoures = value;
    }

    /**
     * Once loaded, the cached server address is returned without reading the file. A later
     * serverUrl(String) is the only way to change it during the run.
     */
    public static String serverUrl() {
        if (serverUrl.equals("")) {
            try {
                serverUrl = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("serverUrl").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serverUrl;
    }

    public static void serverUrl(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("serverUrl", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        serverUrl = value;
    }

    /**
     * isStart is text, so any non-empty stored value counts as loaded and is returned unchanged.
     */
    public static String isStart() {
        if (isStart.equals("")) {
            try {
                isStart = Des3.decode(PropertiesConfig.getInstance(propertyPath).get("isStart").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isStart;
    }

    public static void isStart(String value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("isStart", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        isStart = value;
    }

    /**
     * The cart count uses 0 as not-loaded, so an empty cart and an unread value look the same.
     * While the stored count is 0, for example after carNum(0), every call reads and parses the
     * store again.
     */
    public static int carNum() {
        if (carNum == 0) {
            try {
                // A stored encoding of "3" yields carNum 3, which then stays cached; a parse
                // failure leaves 0.
                carNum = Integer.parseInt(Des3.decode(PropertiesConfig.getInstance(propertyPath).get("carNum").toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return carNum;
    }

    /**
     * Same write-then-cache order as w(int): value 3 is written as the encoding of "3".
     */
    public static void carNum(int value) {
        try {
            PropertiesConfig.getInstance(propertyPath).setProperty("carNum", Des3.encode(value + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Updated even if the write above failed, so the count in memory may differ from the
        // store.
        carNum = value;
    }
}
