/*
 * Declares the one method through which the payment page hands back its result fields: return
 * code, message, amount, order id and order date.
 */
package cn.com.lanlenor.nfc.webjs;

/**
 * 网页支付结果的JS接口
 * 
 * An implementation is handed to the payment page's WebView under a name the page knows; the
 * page calls callback once the gateway has a result for the order. What the page reports is taken
 * as the gateway's word only: the screen still asks the server for the order's state.
 */
public interface JsPaymentInterface {

	void callback(String retCode, String retMsg, String amt, String orderId, String orderDate);
}
