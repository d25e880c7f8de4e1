/*
 * Stand-in for the community Wi-Fi portal SDK (cn.mellerex.wifisdk): the result callback of register
 * and login, with the SDK's JSON answer ({"code":..., "password":...}).
 */
package cn.mellerex.wifisdk;

public interface WifiSDKResultListener {
    void onResult(boolean success, String result);
}
