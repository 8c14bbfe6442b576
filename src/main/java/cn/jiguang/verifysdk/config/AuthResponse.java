/*
 * Holds the outcome of one authentication attempt, keyed by the channel name in authOperator. Each
 * setter and apply method overwrites only the fields it names, so any other field keeps its
 * earlier value. The apply methods also return a boolean test of the stored result: code 103000
 * for "CM", or code 0 with operator "CT" and a non-empty token. toJson and toLogString render the
 * current state for reports and logs. isResultOk checks resultCode against a fixed code set for
 * each operator.
 */
package cn.jiguang.verifysdk.config;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponse {

    public String authOperator;
    /**
     * Stays -1 until a setter or apply method stores a code.
     */
    public int resultCode = -1; // 请求结果
    public String resultMsg; // 返回文案

    public String token;
    public String operator; //运营商简称

    public String traceId;
    public String authType;

    public String mobile;
    public String gwAuth;
    public long birth;
    public String supplier;

    public AuthResponse(String authOperator) {
        this.authOperator = authOperator;
    }

    /**
     * Renders, for example, "[CM,（103000)msg]". The character before the code is a full-width
     * bracket.
     */
    public String toLogString() {
        return "[" + authOperator + ",（" + resultCode + ")" + resultMsg + "]";
    }

    /**
     * count is written under "index". Android's JSONObject removes a key when the value put is
     * null, so string fields that were never set are left out of the object.
     */
    public JSONObject toJson(int count) {
        JSONObject obj = new JSONObject();
        // A JSONException is swallowed here, and whatever keys were already put are returned.
        try {
            obj.put("supplier", supplier);
            obj.put("index", count);
            obj.put("authOperator", authOperator);//返回结果运营商
            obj.put("resultCode", resultCode);
            obj.put("resultMsg", resultMsg);
            obj.put("operator", operator);

            // authType is reported only for "CM". traceId is reported only when that result's code
            // is not 103000.
            if ("CM".equals(authOperator)) {
                obj.put("authType", authType);
                if (resultCode != 103000) {
                    obj.put("traceId", traceId);
                }
            }
        } catch (JSONException e) {
        }
        return obj;
    }

    /**
     * traceId, mobile and gwAuth are left untouched, so values from an earlier attempt stay on
     * this object.
     */
    public void setCmResult(int resultCode, String token, String operator, String msg, String authType) {
        this.authOperator = "CM";
        this.resultCode = resultCode;
        this.token = token;
        this.operator = operator;
        this.resultMsg = msg;
        this.authType = authType;
    }

    public void setCmResultWithTrace(int resultCode, String token, String operator, String resultMsg, String traceId, String authType) {
        this.authOperator = "CM";
        this.resultCode = resultCode;
        this.token = token;
        this.operator = operator;
        this.resultMsg = resultMsg;
        this.traceId = traceId;
        this.authType = authType;
    }

    /**
     * The same name is stored in both authOperator and operator. token is not changed.
     */
    public void setOperatorResult(String operator, int resultCode, String msg, String authType) {
        this.authOperator = operator;
        this.operator = operator;
        this.resultCode = resultCode;
        this.resultMsg = msg;
        this.authType = authType;
    }

    public void setResult(String authOperator, int resultCode, String msg, String token, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = msg;
        this.token = token;
        this.traceId = traceId;
    }

    public void setMobileResult(String authOperator, int resultCode, String msg, String token, String mobile, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = msg;
        this.token = token;
        this.mobile = mobile;
        this.traceId = traceId;
    }

    /**
     * The return value tests the operator argument, not the field. The fallback to authOperator
     * below changes only what is stored. For example, with operator null, authOperator "CT", code
     * 0 and token "t", the field becomes "CT" but the method returns false.
     */
    public boolean applyResultWithOperator(String authOperator, int resultCode, String msg, String token, String mobile, String operator, String gwAuth) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = msg;
        this.token = token;
        this.mobile = mobile;
        this.operator = operator;
        this.gwAuth = gwAuth;
        if (TextUtils.isEmpty(operator)) {
            this.operator = authOperator;
        }
        return resultCode == 0 && "CT".equals(operator) && !TextUtils.isEmpty(token);
    }

    /**
     * Returns true only for code 103000. token and operator keep their previous values.
     */
    public boolean applyCmResult(int resultCode, String msg, String mobile) {
        this.authOperator = "CM";
        this.resultCode = resultCode;
        this.resultMsg = msg;
        this.mobile = mobile;
        return resultCode == 103000;
    }

    /**
     * Applies the same test as applyResultWithOperator: true only for code 0 with operator "CT"
     * and a non-empty token.
     */
    public boolean applyCtResult(int resultCode, String token, String msg, String operator) {
        this.authOperator = "CT";
        this.resultCode = resultCode;
        this.resultMsg = msg;
        this.operator = operator;
        this.token = token;
        return resultCode == 0 && "CT".equals(operator) && !TextUtils.isEmpty(token);
    }

    /**
     * 更新结果信息
     */
    public void setResultWithTrace(String authOperator, int resultCode, String resultMsg, String token, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.traceId = traceId;
    }

    /**
     * Compares resultCode with a list of codes for each operator. Code 2006 is accepted for "CM",
     * "CU" and "CT" alike. An empty or any other authOperator gives false.
     */
    public boolean isResultOk() {
        if (TextUtils.isEmpty(authOperator)) {
            return false;
        }

        switch (authOperator) {
            case "CM":
                return resultCode == 103119 || resultCode == 103101 || resultCode == 2006;
            case "CU":
                return resultCode == -20005 || resultCode == 2006;
            case "CT":
                return resultCode == 1 || resultCode == 2006;
        }

        return false;
    }

    @Override
    public String toString() {
        return "AuthResponse{" +
                "authOperator='" + authOperator + '\'' +
                ", resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", token='" + token + '\'' +
                ", operator='" + operator + '\'' +
                ", traceId='" + traceId + '\'' +
                ", authType='" + authType + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gwAuth='" + gwAuth + '\'' +
                ", birth=" + birth +
                '}';
    }
}
