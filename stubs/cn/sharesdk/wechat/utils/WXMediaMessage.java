// Stand-in for ShareSDK's WeChat message type: the app only names it as a parameter type.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
}
