// Stand-in (with PayManager) for the app's payment request: Alipay's order string, or WeChat's
// prepay fields; extra comes back as the result's tag.
package app.core.base.pay.manager;

public class PayRequest {
    public String extra;
    public String orderInfo;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
