/*
 * Holds the reply to an app start-up request: request date and time, an id, a list of
 * advertisement entries, the current client version with a forced-update flag, and text plus links
 * for an activity page, a share action and a notice. Every value is stored and returned as given
 * through paired getters and setters. Nothing is parsed, validated or defaulted, so a field the
 * reply never set reads as null.
 */
package cn.com.lanlenor.nfc.model;

import java.util.List;

public class AppInitResponse extends Response {

	private static final long serialVersionUID = 1L;

	private String rpid;
	/** [请求日期] **/
	private String reqDate;
	/** [请求时间] **/
	private String reqTime;
	/** [广告信息集合] **/
	private List<AdvInfo> imageList;
	/** [当前客户端版本号] **/
	private String clientVer;
	/** [是否强制更新客户端 0-不强制 1-强制] **/
	private String isForcedUpdate;
	/** [广告url] **/
	private String activityImageUrl;
	/** [广告详情信息url] **/
	private String activityDetailsUrl;
	/** [分享内容] **/
	private String shareContent;
	/** [分享图片] **/
	private String shareImageUrl;
	/** [分享详情信息] **/
	private String shareDetailsUrl;
	/** [公告内容] **/
	private String noticeInfo;
	
	/** [公告标题] **/
	private String noticeTitle;
	/** [公告详情信息] **/
	private String noticeInfoUrl;
	/** [分享标题] **/
	private String shareTitle;
	/** [是否展示活动页面] **/
	private String isShowActivityPage;
	
	
	public String getActivityDetailsUrl() {
		return activityDetailsUrl;
	}
	public String getActivityImageUrl() {
		return activityImageUrl;
	}
	/**
	 * @return the clientVer
	 */
	public String getClientVer() {
		return clientVer;
	}
	/**
	 * @return the imageList
	 */
	public List<AdvInfo> getImageList() {
		// Hands back the stored list itself rather than a copy, so changes made by the caller are
		// seen through this response.
		return imageList;
	}
	public String getIsForcedUpdate() {
		// The flag stays a string, so callers must compare it as text, for example "1", not as a
		// number.
		return isForcedUpdate;
	}
	public String getIsShowActivityPage() {
		// Like isForcedUpdate, returned as raw text with no conversion to a boolean.
		return isShowActivityPage;
	}
	public String getNoticeInfo() {
		return noticeInfo;
	}
	public String getNoticeInfoUrl() {
		return noticeInfoUrl;
	}
	public String getNoticeTitle() {
		return noticeTitle;
	}
	public String getReqDate() {
		return reqDate;
	}
	public String getReqTime() {
		return reqTime;
	}
	/**
	 * @return the rpid
	 */
	public String getRpid() {
		return rpid;
	}
	public String getShareContent() {
		return shareContent;
	}
	public String getShareDetailsUrl() {
		return shareDetailsUrl;
	}
	public String getShareImageUrl() {
		return shareImageUrl;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public void setActivityDetailsUrl(String activityDetailsUrl) {
		this.activityDetailsUrl = activityDetailsUrl;
	}
	public void setActivityImageUrl(String activityImageUrl) {
		this.activityImageUrl = activityImageUrl;
	}
	/**
	 * @param clientVer the clientVer to set
	 */
	public void setClientVer(String clientVer) {
		// Stored unchanged; no comparison against any installed version happens in this class.
		this.clientVer = clientVer;
	}
	/**
	 * @param imageList the imageList to set
	 */
	public void setImageList(List<AdvInfo> imageList) {
		// Keeps the caller's list reference, so later edits to that list also change this
		// response; null is accepted.
		this.imageList = imageList;
	}
	public void setIsForcedUpdate(String isForcedUpdate) {
		this.isForcedUpdate = isForcedUpdate;
	}
	public void setIsShowActivityPage(String isShowActivityPage) {
		this.isShowActivityPage = isShowActivityPage;
	}
	public void setNoticeInfo(String noticeInfo) {
		this.noticeInfo = noticeInfo;
	}
	public void setNoticeInfoUrl(String noticeInfoUrl) {
		this.noticeInfoUrl = noticeInfoUrl;
	}
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}
	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}
	/**
	 * @param rpid the rpid to set
	 */
	public void setRpid(String rpid) {
		this.rpid = rpid;
	}
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	public void setShareDetailsUrl(String shareDetailsUrl) {
		this.shareDetailsUrl = shareDetailsUrl;
	}
	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
}
