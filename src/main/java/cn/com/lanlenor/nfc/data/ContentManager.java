/*
 * A static facade that the rest of the app calls for all shared data. It sends each call to one of
 * three singletons: MemoryCache for state held while the process runs, FileCache for values
 * persisted through the Context, and RemoteData for server requests. init(context) builds the
 * single instance, and its constructor is the only place here that initializes those three stores
 * and records the device IMEI. Request methods return the server response without keeping it.
 * Screens that need a response later store it themselves through the matching setter, for example
 * setCardTransferResponse, and read it back through getMemory... getters.
 */
package cn.com.lanlenor.nfc.data;

import android.content.Context;
import android.nfc.tech.IsoDep;

import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.AccountInfo;
import cn.com.lanlenor.nfc.model.AdvInfo;
import cn.com.lanlenor.nfc.model.AppInitRequest;
import cn.com.lanlenor.nfc.model.AppInitResponse;
import cn.com.lanlenor.nfc.model.CardRechargeRequest;
import cn.com.lanlenor.nfc.model.CardRechargeResponse;
import cn.com.lanlenor.nfc.model.CardTransRecordRequest;
import cn.com.lanlenor.nfc.model.CardTransRecordResponse;
import cn.com.lanlenor.nfc.model.CardTransferQueryRequest;
import cn.com.lanlenor.nfc.model.CardTransferQueryResponse;
import cn.com.lanlenor.nfc.model.CardTransferRequest1;
import cn.com.lanlenor.nfc.model.CardTransferRequest2;
import cn.com.lanlenor.nfc.model.CardTransferRequest3;
import cn.com.lanlenor.nfc.model.CardTransferResponse1;
import cn.com.lanlenor.nfc.model.CardTransferResponse2;
import cn.com.lanlenor.nfc.model.CardTransferResponse3;
import cn.com.lanlenor.nfc.model.ChargeAuthenticationRequest;
import cn.com.lanlenor.nfc.model.ChargeAuthenticationResponse;
import cn.com.lanlenor.nfc.model.CreatAccountRequest;
import cn.com.lanlenor.nfc.model.CreatAccountResponse;
import cn.com.lanlenor.nfc.model.DelayRechargeQueryRequest;
import cn.com.lanlenor.nfc.model.DelayRechargeQueryResponse;
import cn.com.lanlenor.nfc.model.ExchangeRateRequest;
import cn.com.lanlenor.nfc.model.ExchangeRateResponse;
import cn.com.lanlenor.nfc.model.FeedbackRequest;
import cn.com.lanlenor.nfc.model.FeedbackResponse;
import cn.com.lanlenor.nfc.model.FindPwdRequest;
import cn.com.lanlenor.nfc.model.FindPwdResonse;
import cn.com.lanlenor.nfc.model.GetMessageTestRequest;
import cn.com.lanlenor.nfc.model.GetMessageTestResponse;
import cn.com.lanlenor.nfc.model.GetPayCodeRequest;
import cn.com.lanlenor.nfc.model.GetPayCodeResponse;
import cn.com.lanlenor.nfc.model.GspLocation;
import cn.com.lanlenor.nfc.model.HFLimitRequest;
import cn.com.lanlenor.nfc.model.HFLimitRespnse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.IntegralBalanceRequest;
import cn.com.lanlenor.nfc.model.IntegralBalanceResponse;
import cn.com.lanlenor.nfc.model.LoginRequest;
import cn.com.lanlenor.nfc.model.LoginResponse;
import cn.com.lanlenor.nfc.model.OrderQueryRequest;
import cn.com.lanlenor.nfc.model.OrderQueryResponse;
import cn.com.lanlenor.nfc.model.PayConfirmRequest;
import cn.com.lanlenor.nfc.model.PayConfirmResponse;
import cn.com.lanlenor.nfc.model.QueryAccountRequest;
import cn.com.lanlenor.nfc.model.QueryAccountResponse;
import cn.com.lanlenor.nfc.model.QueryBindingCardRequest;
import cn.com.lanlenor.nfc.model.QueryBindingCardResponse;
import cn.com.lanlenor.nfc.model.QueryNetPointRequest;
import cn.com.lanlenor.nfc.model.QueryNetPointResponse;
import cn.com.lanlenor.nfc.model.QuitLoginRequest;
import cn.com.lanlenor.nfc.model.QuitLoginResponse;
import cn.com.lanlenor.nfc.model.RefundRequest;
import cn.com.lanlenor.nfc.model.RefundResponse;
import cn.com.lanlenor.nfc.model.RegisterResponse;
import cn.com.lanlenor.nfc.model.RegisterResquest;
import cn.com.lanlenor.nfc.model.RepairRechargeRequest1;
import cn.com.lanlenor.nfc.model.RepairRechargeRequest2;
import cn.com.lanlenor.nfc.model.RepairRechargeResponse1;
import cn.com.lanlenor.nfc.model.RepairRechargeResponse2;
import cn.com.lanlenor.nfc.model.RepairTransferRequest1;
import cn.com.lanlenor.nfc.model.RepairTransferRequest2;
import cn.com.lanlenor.nfc.model.RepairTransferRequest3;
import cn.com.lanlenor.nfc.model.RepairTransferResponse1;
import cn.com.lanlenor.nfc.model.RepairTransferResponse2;
import cn.com.lanlenor.nfc.model.RepairTransferResponse3;
import cn.com.lanlenor.nfc.model.TransInfo;
import cn.com.lanlenor.nfc.model.UnBindingRequest;
import cn.com.lanlenor.nfc.model.UnBindingResponse;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.utils.MobileLocalInfoUtils;
import cn.com.lanlenor.nfc.utils.SystemUtil;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

/**
 * Almost every member is static and delegates straight to a store. Only getSystemInfo needs the
 * object built by init.
 */
public class ContentManager
{
    /**
     * Set only by init. getInstance returns null until init has run, and each further init
     * replaces it.
     */
    private static ContentManager instance;

    /**
     * Kept only so that getSystemInfo can pass it to SystemUtil.
     */
    private Context context;
    /**
     * MemoryCache.initialize() runs before setImei because setImei writes through
     * MemoryCache.getInstance(). FileCache receives the Context so it can persist values.
     * RemoteData is initialized last.
     */
    private ContentManager(Context context)
    {
        this.context = context;
        MemoryCache.initialize();
        // The IMEI is read from the device once, here. getImei later returns this cached copy
        // unless setImei overwrites it.
        setImei(MobileLocalInfoUtils.getImei(context));
		FileCache.init(context);
        RemoteData.init();
    }

	/**
	 * The finished flag lives in MemoryCache, not FileCache. markFinished below is the only way
	 * this class sets it.
	 */
	public static boolean isFinished() {
		return MemoryCache.getInstance().isFinished();
	}

	public static void markFinished() {
		MemoryCache.getInstance().markFinished();
	}

	/**
	 * The login name is persisted in FileCache. Whether it should be kept is a separate flag, set
	 * through setNeedSaveUserName and read through isNeedSaveUserName.
	 */
	public static void saveLoginName(String val) {
		FileCache.getInstance().saveLoginName(val);
	}

	public static void setNeedSaveUserName(boolean flag) {
		FileCache.getInstance().setNeedSaveUserName(flag);
	}

	/**
	 * The quick-pay amount, open flag and pay type are all persisted in FileCache. They are read
	 * back through getQuickAmt, isQuickOpen and getQuickPayType.
	 */
	public static void saveQuickAmt(String val) {
		FileCache.getInstance().saveQuickAmt(val);
	}

	public static void setQuickOpen(boolean flag) {
		FileCache.getInstance().setQuickOpen(flag);
	}

	/**
	 * The first-guide flag is persisted, so markFirstGuide affects later launches that read the
	 * same FileCache.
	 */
	public static boolean isFirstGuide() {
		return FileCache.getInstance().isFirstGuide();
	}

	public static void markFirstGuide() {
		FileCache.getInstance().markFirstGuide();
	}

	/**
	 * Reads the advert list that setAdvList saved to FileCache.
	 */
	public static List<AdvInfo> getAdvList() {
		return FileCache.getInstance().getAdvInfoList();
	}

	public static void saveQuickPayType(String val) {
		FileCache.getInstance().saveQuickPayType(val);
	}

	public static boolean isQuickOpen() {
		return FileCache.getInstance().isQuickOpen();
	}

	public static String getQuickAmt() {
		return FileCache.getInstance().getQuickAmt();
	}

	public static String getQuickPayType() {
		return FileCache.getInstance().getQuickPayType();
	}

	/**
	 * The amount is held in MemoryCache and written by setAmount.
	 */
	public static String getAmount() {
		return MemoryCache.getInstance().getAmount();
	}

	public static String getImei() {
		return MemoryCache.getInstance().getImei();
	}

	/**
	 * This getter and the getMemory... getters that follow return whatever the matching set...
	 * method last stored in MemoryCache. They give null or the store's default if nothing was set.
	 */
	public static TransInfo getMemoryTransInfo() {
		return MemoryCache.getInstance().getTransInfo();
	}

	public static AppInitResponse getMemoryAppInitResponse() {
		return MemoryCache.getInstance().getAppInitResponse();
	}

	/**
	 * Only the second card-transfer response has a memory slot. Responses from steps 1 and 3 are
	 * not cached through this class.
	 */
	public static CardTransferResponse2 getMemoryCardTransferResponse() {
		return MemoryCache.getInstance().getCardTransferResponse();
	}

	public static RepairTransferResponse2 getMemoryRepairTransferResponse() {
		return MemoryCache.getInstance().getRepairTransferResponse();
	}

	/**
	 * The IsoDep card connection is handed over by setIsoDep. Later card steps read it back here
	 * instead of receiving it as a parameter.
	 */
	public static IsoDep getMemoryIsoDep() {
		return MemoryCache.getInstance().getIsoDep();
	}

	public static GspLocation getMemoryGspLocation() {
		return MemoryCache.getInstance().getLocation();
	}

	/**
	 * The update-check flag and version status are kept in memory and written by
	 * setUpdateCheckNeeded and setVersionStatus.
	 */
	public static boolean isUpdateCheckNeeded() {
		return MemoryCache.getInstance().isUpdateCheckNeeded();
	}

	public static String getVersionStatus() {
		return MemoryCache.getInstance().getVersionStatus();
	}

	/**
	 * markReady and clearPending change MemoryCache state only. Neither touches FileCache or the
	 * server.
	 */
	public static void markReady() {
		MemoryCache.getInstance().markReady();
	}

	public static void clearPending() {
		MemoryCache.getInstance().clearPending();
	}

	/**
	 * The has-account flag and the account list are stored separately: one through setHasAccount,
	 * the other through setAccountList. Updating one does not change the other.
	 */
	public static boolean hasAccount() {
		return MemoryCache.getInstance().hasAccount();
	}

	public static List<AccountInfo> getAccountList() {
		return MemoryCache.getInstance().getAccountList();
	}

	/**
	 * The WeChat SDK PayReq stored by setPayReq, returned unchanged.
	 */
	public static PayReq getPayReq() {
		return MemoryCache.getInstance().getPayReq();
	}

	/**
	 * Clears the user info in FileCache that setUserInfo saved. Memory-held state is not affected.
	 */
	public static void clearUserInfo() {
		FileCache.getInstance().clearUserInfo();
	}

	public static UserInfo getFileUserInfo() {
		return FileCache.getInstance().getUserInfo();
	}

	public static boolean isNeedSaveUserName() {
		return FileCache.getInstance().isNeedSaveUserName();
	}

	public static String getLoginName() {
		return FileCache.getInstance().getLoginName();
	}

	/**
	 * This method and every request... method below is a one-line forward to RemoteData. The
	 * response is returned as is, and any MyHttpException from RemoteData passes through
	 * unchanged.
	 */
	public static CardTransferQueryResponse requestCardTransferQuery(CardTransferQueryRequest request) throws MyHttpException {
		return RemoteData.getInstance().cardTransferQuery(request);
	}

	/**
	 * Repair transfer goes through three numbered requests, each with its own request and response
	 * types. Only the second response can be kept, through setRepairTransferResponse.
	 */
	public static RepairTransferResponse1 requestRepairTransfer1(RepairTransferRequest1 request) throws MyHttpException {
		return RemoteData.getInstance().repairTransfer1(request);
	}

	public static RepairTransferResponse2 requestRepairTransfer2(RepairTransferRequest2 request) throws MyHttpException {
		return RemoteData.getInstance().repairTransfer2(request);
	}

	public static RepairTransferResponse3 requestRepairTransfer3(RepairTransferRequest3 request) throws MyHttpException {
		return RemoteData.getInstance().repairTransfer3(request);
	}

	public static FeedbackResponse requestFeedback(FeedbackRequest request) throws MyHttpException {
		return RemoteData.getInstance().feedback(request);
	}

	public static PayConfirmResponse requestPayConfirm(PayConfirmRequest request) throws MyHttpException {
		return RemoteData.getInstance().payConfirm(request);
	}

	public static RefundResponse requestRefund(RefundRequest request) throws MyHttpException {
		return RemoteData.getInstance().refund(request);
	}

	public static GetPayCodeResponse requestPayCode(GetPayCodeRequest request) throws MyHttpException {
		return RemoteData.getInstance().getPayCode(request);
	}

	/**
	 * Step 2 of the numbered card transfer. Steps 1 and 3 are requestCardTransfer1 and
	 * requestCardTransfer3 further down.
	 */
	public static CardTransferResponse2 requestCardTransfer2(CardTransferRequest2 request) throws MyHttpException {
		return RemoteData.getInstance().cardTransfer2(request);
	}

	public static OrderQueryResponse requestOrderQuery(OrderQueryRequest request) throws MyHttpException {
		return RemoteData.getInstance().orderQuery(request);
	}

	public static UnBindingResponse requestUnBinding(UnBindingRequest request) throws MyHttpException {
		return RemoteData.getInstance().unBinding(request);
	}

	public static ChargeAuthenticationResponse requestChargeAuthentication(ChargeAuthenticationRequest request) throws MyHttpException {
		return RemoteData.getInstance().chargeAuthentication(request);
	}

	public static QuitLoginResponse requestQuitLogin(QuitLoginRequest request) throws MyHttpException {
		return RemoteData.getInstance().quitLogin(request);
	}

	public static AppInitResponse requestAppInit(AppInitRequest request) throws MyHttpException {
		return RemoteData.getInstance().appInit(request);
	}

	/**
	 * Second step of the repair recharge. The first step is requestRepairRecharge1.
	 */
	public static RepairRechargeResponse2 requestRepairRecharge2(RepairRechargeRequest2 request) throws MyHttpException {
		return RemoteData.getInstance().repairRecharge2(request);
	}

	public static QueryAccountResponse requestQueryAccount(QueryAccountRequest request) throws MyHttpException {
		return RemoteData.getInstance().queryAccount(request);
	}

	public static CardTransRecordResponse requestCardTransRecord(CardTransRecordRequest request) throws MyHttpException {
		return RemoteData.getInstance().cardTransRecord(request);
	}

	public static DelayRechargeQueryResponse requestDelayRechargeQuery(DelayRechargeQueryRequest request) throws MyHttpException {
		return RemoteData.getInstance().delayRechargeQuery(request);
	}

	public static CardTransferResponse3 requestCardTransfer3(CardTransferRequest3 request) throws MyHttpException {
		return RemoteData.getInstance().cardTransfer3(request);
	}

	public static CardTransferResponse1 requestCardTransfer1(CardTransferRequest1 request) throws MyHttpException {
		return RemoteData.getInstance().cardTransfer1(request);
	}

	public static RepairRechargeResponse1 requestRepairRecharge1(RepairRechargeRequest1 request) throws MyHttpException {
		return RemoteData.getInstance().repairRecharge1(request);
	}

	public static ExchangeRateResponse requestExchangeRate(ExchangeRateRequest request) throws MyHttpException {
		return RemoteData.getInstance().exchangeRate(request);
	}

	public static QueryBindingCardResponse requestQueryBindingCard(QueryBindingCardRequest request) throws MyHttpException {
		return RemoteData.getInstance().queryBindingCard(request);
	}

	public static GetMessageTestResponse requestMessageTest(GetMessageTestRequest request) throws MyHttpException {
		return RemoteData.getInstance().getMessageTest(request);
	}

	public static LoginResponse requestLogin(LoginRequest request) throws MyHttpException {
		return RemoteData.getInstance().login(request);
	}

	public static HFLimitRespnse requestHFLimit(HFLimitRequest request) throws MyHttpException {
		return RemoteData.getInstance().hfLimit(request);
	}

	public static IntegralBalanceResponse requestIntegralBalance(IntegralBalanceRequest request) throws MyHttpException {
		return RemoteData.getInstance().integralBalance(request);
	}

	public static QueryNetPointResponse requestQueryNetPoint(QueryNetPointRequest request) throws MyHttpException {
		return RemoteData.getInstance().queryNetPoint(request);
	}

	public static FindPwdResonse requestFindPassword(FindPwdRequest request) throws MyHttpException {
		return RemoteData.getInstance().findPassword(request);
	}

	public static CreatAccountResponse requestCreateAccount(CreatAccountRequest request) throws MyHttpException {
		return RemoteData.getInstance().createAccount(request);
	}

	public static CardRechargeResponse requestCardRecharge(CardRechargeRequest request) throws MyHttpException {
		return RemoteData.getInstance().cardRecharge(request);
	}

	/**
	 * The generic request path. T is chosen by the caller's assignment, and nothing in this method
	 * ties it to modelClass.
	 */
	public static <T> T requestModel(Object request, Class<? extends IModel> modelClass) throws MyHttpException {
		return RemoteData.getInstance().executeRequest(request, modelClass);
	}

	/**
	 * Returns null before init.
	 */
	public static ContentManager getInstance()
	{
		return instance;
	}

	/**
	 * Forwards registration to RemoteData. Any MyHttpException passes through unchanged.
	 */
	public static RegisterResponse requestRegister(RegisterResquest request) throws MyHttpException {
		return RemoteData.getInstance().register(request);
	}

	/**
	 * The transfer stage is a plain int kept in MemoryCache. Its meaning is defined by the callers
	 * that set and read it.
	 */
	public static void setTransferStage(int stage)
	{
		MemoryCache.getInstance().setTransferStage(stage);
	}

	public static int getTransferStage()
	{
		return MemoryCache.getInstance().getTransferStage();
	}

	/**
	 * Each call builds a new instance, which re-runs every store initialization in the constructor
	 * and re-reads the IMEI.
	 */
	public static void init(Context context)
	{
		instance = new ContentManager(context);
	}

	/**
	 * Stores the card connection for later steps, which read it back through getMemoryIsoDep.
	 */
	public static void setIsoDep(IsoDep isoDep)
	{
		MemoryCache.getInstance().setIsoDep(isoDep);
	}

	public static void setAppInitResponse(AppInitResponse response)
	{
		MemoryCache.getInstance().setAppInitResponse(response);
	}

	public static void setCardTransferResponse(CardTransferResponse2 response)
	{
		MemoryCache.getInstance().setCardTransferResponse(response);
	}

	public static void setGspLocation(GspLocation location)
	{
		MemoryCache.getInstance().setLocation(location);
	}

	public static void setRepairTransferResponse(RepairTransferResponse2 response)
	{
		MemoryCache.getInstance().setRepairTransferResponse(response);
	}

	public static void setTransInfo(TransInfo info)
	{
		MemoryCache.getInstance().setTransInfo(info);
	}

	/**
	 * Unlike most setters here, this one writes to FileCache, so the user info is persisted.
	 * getFileUserInfo reads it back.
	 */
	public static void setUserInfo(UserInfo info)
	{
		FileCache.getInstance().saveUserInfo(info);
	}

	public static void setPayReq(PayReq req)
	{
		MemoryCache.getInstance().setPayReq(req);
	}

	public static void setWxApi(IWXAPI api)
	{
		MemoryCache.getInstance().setWxApi(api);
	}

	public static void setAmount(String val) {
		MemoryCache.getInstance().setAmount(val);
	}

	public static void setAccountList(List<AccountInfo> list) {
		// Calls a static MemoryCache.setAccountList rather than going through
		// MemoryCache.getInstance() like the other setters.
		MemoryCache.setAccountList(list);
	}

	public static void setNfcSupported(boolean flag) {
		MemoryCache.getInstance().setNfcSupported(flag);
	}

	public static void setAdvList(List<AdvInfo> list) {
		FileCache.getInstance().saveAdvInfoList(list);
	}

	/**
	 * Public, so it can overwrite the IMEI cached in the constructor.
	 */
	public static void setImei(String val) {
		MemoryCache.getInstance().setImei(val);
	}

	public static void setUpdateCheckNeeded(boolean flag) {
		MemoryCache.getInstance().setUpdateCheckNeeded(flag);
	}

	public static void setVersionStatus(String val) {
		MemoryCache.getInstance().setVersionStatus(val);
	}

	public static void setHasAccount(boolean flag) {
		MemoryCache.getInstance().setHasAccount(flag);
	}

	/**
	 * The only instance method. It needs the object created by init because it uses the stored
	 * Context.
	 */
	public final String getSystemInfo()
	{
		return SystemUtil.getSystemInfo(this.context);
	}
}
