/*
 * Holds process-wide state in memory for sharing between screens. This includes the NFC IsoDep
 * connection, card transfer and repair responses, the WeChat API handle and payment request, the
 * device IMEI, location, amount and several flags. Nothing here is persisted, so every value is
 * lost when the process ends. initialize must be called before getInstance returns non-null, and
 * it also resets the account list, which is kept in a static field apart from the instance.
 */
package cn.com.lanlenor.nfc.data;

import android.nfc.tech.IsoDep;

import cn.com.lanlenor.nfc.model.AccountInfo;
import cn.com.lanlenor.nfc.model.AppInitResponse;
import cn.com.lanlenor.nfc.model.CardTransferResponse2;
import cn.com.lanlenor.nfc.model.GspLocation;
import cn.com.lanlenor.nfc.model.RepairTransferResponse2;
import cn.com.lanlenor.nfc.model.TransInfo;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

public class MemoryCache {
	
	private static MemoryCache instance;
	
	/**
	 * Static, so it is reached through the class rather than the instance. setAccountList swaps
	 * the reference, and getAccountList hands out the same list object, so callers share it and
	 * see each other's changes.
	 */
	private static List<AccountInfo> accountList;
	private String imei;
	private String terminalId;
	private TransInfo transInfo;
	private String amount;
	private boolean ready = true;
	private String versionStatus;
	private boolean hasAccount = false;
	private CardTransferResponse2 cardTransferResponse;
	private RepairTransferResponse2 repairTransferResponse;
	private IsoDep isoDep;
	private boolean enabled = true;
	private boolean updateCheckNeeded = true;
	private IWXAPI wxApi;
	private PayReq payReq;
	private AppInitResponse appInitResponse;
	private boolean finished = false;
	private boolean nfcSupported;
	private GspLocation location;
	private boolean pending;
	/**
	 * Stored exactly as given; no range or order of stages is checked here.
	 */
	private int transferStage;
	
	/**
	 * Creates a fresh instance and an empty account list with initial capacity 6. Calling it again
	 * discards every value held so far, including a list passed to setAccountList.
	 */
	public static void initialize() {
		instance = new MemoryCache();
		accountList = new ArrayList<AccountInfo>(6);
	}
	
	public static void setAccountList(List<AccountInfo> accountList) {
		MemoryCache.accountList = accountList;	
	}
	
	public static MemoryCache getInstance() {
		return instance;
	}
	
	private MemoryCache() {
	}

	public static List<AccountInfo> getAccountList() {
		return accountList;
	}
	
	public final void setTransferStage(int stage) {
		transferStage = stage;
	}

	public final void setIsoDep(IsoDep isoDep) {
		this.isoDep = isoDep;
	}

	public final void setAppInitResponse(AppInitResponse rsp) {
		this.appInitResponse = rsp;
	}
	
	public final void setCardTransferResponse(CardTransferResponse2 response){
		this.cardTransferResponse = response;
	}
	
	public final void setLocation(GspLocation location) {
		this.location = location;
	}
	
	public final void setRepairTransferResponse(RepairTransferResponse2 response){
		this.repairTransferResponse = response;
	}
	
	public final void setTransInfo(TransInfo transInfo) {
		this.transInfo = transInfo;
	}
	
	public final void setPayReq(PayReq req) {
		this.payReq = req;
	}
	
	public final void setWxApi(IWXAPI api) {
		this.wxApi = api;
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}
	
	public final void setNfcSupported(boolean supported) {
		this.nfcSupported = supported;
	}
	
	public final void setAmount(String amt) {
		this.amount = amt;
	}

	public final void setUpdateCheckNeeded(boolean needed) {
		this.updateCheckNeeded = needed;
	}
	
	public final String getTerminalId() {
		return terminalId;
	}
	
	public final void setVersionStatus(String status) {
		versionStatus = status;
	}
	
	public final void setHasAccount(boolean hasAccount) {
		this.hasAccount = hasAccount;
	}

	public final String getImei() {
		return imei;
	}

	public final IsoDep getIsoDep() {
		return isoDep;
	}
	
	public final TransInfo getTransInfo(){
		return this.transInfo;
	}
	
	public final String getAmount(){
		// Falls back to "0" when no amount has been set or it was set to null, so callers never
		// receive null.
		return this.amount == null ? "0" : amount;
	}

	public final int getTransferStage() {
		return transferStage;
	}
	public final CardTransferResponse2 getCardTransferResponse(){
		return this.cardTransferResponse;
	}
	
	public final RepairTransferResponse2 getRepairTransferResponse(){
		return this.repairTransferResponse;
	}

	public final GspLocation getLocation(){
		return this.location;
	}
	
	public final void markReady(){
		this.ready = true;
	}
	
	public final boolean isUpdateCheckNeeded(){
		return this.updateCheckNeeded;
	}
	
	public final String getVersionStatus(){
		return this.versionStatus;
	}
	
	public final boolean isFinished(){
		return this.finished;
	}
	
	/**
	 * One-way flag: only a new initialize brings finished back to false.
	 */
	public final void markFinished(){
		this.finished = true;
	}
	
	public final void clearPending() {
		this.pending = false;
	}
	
	/**
	 * False until setHasAccount(true) is called on this instance.
	 */
	public final boolean hasAccount() {
		return this.hasAccount;
	}
	
	public final PayReq getPayReq() {
		return payReq;
	}
	
	public final AppInitResponse getAppInitResponse() {
		return appInitResponse;
	}

}
