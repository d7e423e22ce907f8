package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's media message (the SDK is not served here).
 */
public class WXMediaMessage {
	public WXImageObject mediaObject;
	public byte[] thumbData;
}
