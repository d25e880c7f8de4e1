/*
 * Maps streamer state codes to SDK info codes. States 3, 7, 8 and 9 become info 101 to 104. State
 * 10 reports the stop and gives 105, and state 11 reports the start with stream details and gives
 * 106. Other states are ignored, and every call returns true.
 */
package com.telmebex.yzbsdk;

class StreamStateHandler implements LiveCallbacks.StateListener {

    final YZBSdk sdk;

    StreamStateHandler(YZBSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public boolean onState(int state) {
        boolean isForward = true;

        switch (state) {
            case 3:
                sdk.notifyInfo(101);
                break;
            case 7:
                sdk.notifyInfo(102);
                break;
            case 8:
                sdk.notifyInfo(103);
                break;
            case 9:
                sdk.notifyInfo(104);
                break;
            case 10:
                // The stop is reported before listeners receive info 105.
                sdk.reportLiveStop();
                sdk.notifyInfo(105);
                break;
            case 11:
                // The vid and frame sizes are read only when a streamer exists. Info 106 is still
                // sent without one, and mVid keeps its old value.
                if (sdk.mStreamer != null) {
                    sdk.mVid=sdk.mStreamer.getVid();
                    sdk.reportLiveStart(sdk.mVid, sdk.mStreamer.getLiveUrl(), sdk.mStreamer.getRearWidth(), sdk.mStreamer.getRearHeight(), sdk.mStreamer.getFrontWidth(), sdk.mStreamer.getFrontHeight());
                }
                sdk.notifyInfo(106);
                break;
            default:
                break;
        }

        return isForward;
    }
}
