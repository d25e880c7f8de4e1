/*
 * Turns streaming engine error codes into SDK error codes plus a short label, then reports the
 * label through the sdk. Codes 101 to 104 pass through unchanged. 107 becomes 6 and 111 becomes 7,
 * camera errors 105 and 110 both become 105, and 109, 112 and 113 become 106, 107 and 108.
 */
package com.telmebex.yzbsdk;

class StreamErrorHandler implements LiveCallbacks.ErrorListener {

    final YZBSdk sdk;

    StreamErrorHandler(YZBSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public boolean onError(int err) {
        boolean isForward = true;
        String errStr = "";

        switch (err) {
            case 101:
                errStr = "e_starting";
                sdk.notifyError(101);
                break;
            case 102:
                errStr = "e_streaming";
                sdk.notifyError(102);
                break;
            case 103:
                errStr = "e_reconnect";
                sdk.notifyError(103);
                break;
            case 104:
                errStr = "e_version_low";
                sdk.notifyError(104);
                break;
            case 107:
                errStr = "e_net_request";
                sdk.notifyError(6);
                break;
            case 111:
                errStr = "e_session";
                sdk.notifyError(7);
                break;
            case 105:
            case 110:
                errStr = "e_camera";
                sdk.notifyError(105);
                break;
            case 109:
                errStr = "e_create_audiorecord";
                sdk.notifyError(106);
                break;
            case 112:
                errStr = "e_video_already_stopped";
                sdk.notifyError(107);
                break;
            case 113:
                errStr = "e_video_stopped_by_server";
                sdk.notifyError(108);
                break;
            default:
                break;
        }

        // Unknown codes notify nothing, but an empty label is still reported here.
        sdk.reportError(errStr);

        // isForward is never changed, so every code returns true.
        return isForward;
    }
}
