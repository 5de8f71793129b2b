// Stand-in for the AnyChat SDK's data-transfer event listener (the SDK can't be had).
package com.bairuitech.anychat;

public interface AnyChatTransDataEvent {
    void OnAnyChatTransFile(int dwUserId, String FileName, String TempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId);

    void OnAnyChatTransBuffer(int dwUserId, byte[] lpBuf, int dwLen);

    void OnAnyChatTransBufferEx(int dwUserId, byte[] lpBuf, int dwLen, int wParam, int lParam, int dwTaskId);

    void OnAnyChatSDKFilterData(byte[] buf, int len);
}
