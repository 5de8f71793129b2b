// Stand-in for the AnyChat SDK's record/snapshot event listener (the SDK can't be had).
package com.bairuitech.anychat;

public interface AnyChatRecordEvent {
    void OnAnyChatRecordEvent(int dwUserId, int nErrorCode, String bsFileName, int dwElapse, int dwFlags, int dwParam, String userStr);

    void OnAnyChatSnapShotEvent(int dwUserId, int nErrorCode, String bsFileName, int dwFlags, int dwParam, String userStr);
}
