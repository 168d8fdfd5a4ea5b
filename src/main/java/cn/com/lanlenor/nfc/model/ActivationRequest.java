package cn.com.lanlenor.nfc.model;

/**
 * 激活关联查询
 * @obj 激活关联查询报文 ActivationRequest
 */
public class ActivationRequest extends Request {

	/**
	 * The fields are public and can be set directly without accessors, and every value is carried
	 * as text.
	 */
	private static final long serialVersionUID = 1L;
	/** [卡号] **/
	public String cardNo;
	/** [手机客户号] **/
	public String customerId;
	/** [卡验证方式] **/
	public String cardchkflag;
	/** [卡验证结果值] **/
	public String cardchkno;
	/** [资金门的IP地址]	 */
	public String sessionId;
	/** [发卡方机构代码] **/
	public String issueNo;
	/** [移动电话号码] **/
	public String mobileNo;
	/** [充值金额] **/
	public String amt;
	

}
