package cn.com.lanlenor.nfc.event;

/**
 * 登录成功后发出，主界面据此刷新登录状态
 */
public class AppEvent {
}
