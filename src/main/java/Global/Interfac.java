/*
 * Builds the server addresses and local storage paths the app uses, all held as static strings.
 * Base addresses pass through local() while the class initializes, so a le.server system property
 * set after the class is first used changes nothing. Two forms exist side by side. Some fields
 * hold a full address, often ending in ?info=, and their getters return it as stored. Others hold
 * only an endpoint name, and their getters join it to mainPath on every call with no query part.
 */
package Global;

/**
 * Has only static members, so instances carry no state.
 */
public class Interfac { //接口类
	// 系统属性 le.server（如 http://127.0.0.1:8160）设置时，接口地址（含微博用户信息）的主机部分换成它
	public static String local(String url) {
		// The property is read on every call, but the fields below call this only once, during
		// class initialization.
		String server = System.getProperty("le.server");
		return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
	}
	//腾讯通信标记
	public static int sdkAppId = 0;
	public static String accountType = "YOUR_ACCOUNT_TYPE";
	public static String appIdAt3rd = "YOUR_APP_ID";
	//配置文件路径
	public static String filePath = "mnt/sdcard/learnapp/Config/";
	/**
	 * filePath and fileName are public and not final, so other code can reassign them; nothing in
	 * this class joins them.
	 */
	public static String fileName = "config.xml";
	//主地址
	private static String mainPath = local("http://le.learnapp.example:8160/le160/"); //接口地址
	/**
	 * Built from the same literal as mainPath, so getTestMain() and getMainPath() return equal
	 * strings. The order, payment, third-party login, new-classroom, search, share and
	 * picture-word addresses are built on this base.
	 */
	private static String test_mainPath = local("http://le.learnapp.example:8160/le160/"); //测试接口地址
	//验证码接口
	private static String verifyTypeReg = "reg";
	/**
	 * Plain values returned by getVerifyTypeReg and getVerifyTypeFind; they are not joined to any
	 * base.
	 */
	private static String verifyTypeFind = "find";
	//班级数据
	private static String classPath = "Class"; //班级同学列表
	/**
	 * A relative local path with no leading slash; unlike the server bases it is not passed
	 * through local().
	 */
	private static String sdPath = "mnt/sdcard/learnapp/";
	//群聊
	private static String groupPath = "IMGroupInfo"; //群聊请求
	/**
	 * Endpoint names like this one and the two below are joined to mainPath only inside their
	 * getters.
	 */
	private static String singlechat = "Person";//单聊请求
	private static String creatGroupImagePath = "ChatGroupPhoto";//创建群获取头像
	private static String updateGroupPath = "UpdateGroupInfo";//修改群名
	// 单词上传的下载路径，上传的上传路径
	private static String downloadwebsite = local("http://ledata.learnapp.example");
	//预习课堂
	private static String classpreviewPath = "GetLessonText"; //预习课堂课文
	//语法
	private static String grammarPath = "GetLessonSentence"; //语法
	//获取单元测试的试卷
	private static String getTest = "GetTest"; 
	//获取对应课的单词
	private static String getWord = "GetLessonWord";
	//上传作业答案
	private static String uploadAnswer = "UploadAnswer";
	//发音练习
	private static String wordSpeech = "WordSpeech";
	//成绩
	private static String scorePath = "GetScore"; //成绩请求
	//提名课程
	private static String allCourseTypePath = "GetBookMainType";
	private static String newestCoursePath = "GetBookAddTime";
	private static String nominateCoursePath = "GetPriorityBook";
	// 查课课程
	private static String courseTypePath = "GetBookTypelist"; //课程分类列表
	private static String bookTypePath = "GetBooklist"; //书籍全部列表
	//书籍目录
	private static String bookFilePath = "Book/";
	//课程学习
	private static String getLessonList = "GetLessonList";
	//阅读数据
	private static String getLessonTextList = "GetLessonTextList";
	//新词词库
	private static String getBook = "GetBook";
	//精品课程
	private static String vipBookPath = "GetVIPBook";
	private static String hotBookPath = "GetUserCountBook";
	//意见反馈
	private static String opinionPath = "FeedBack";
	//发现广告栏
	private static String findADPath = "FindAD";
	//固定info
	private static String info = "?info=";
	// 第三方登录
	private static String thirdPartyLogin = "ThirdPartyLogin";
	//订单信息
	private static String orderPath = test_mainPath+"GetUser_Order";
	//创建订单接口
	private static String createOrderPath = test_mainPath+"CreateOrder1";
	//微信支付
	private static String wxpayPath = test_mainPath+"CreateOrder2";
	//新课堂接口
	//主分类名
	private static String classMaintypePath = test_mainPath+"GetClassMaintype";
	//课程类别
	private static String classTypelistPath = test_mainPath+"GetClassTypelist";
	//课程列表
	private static String classLessonPath = test_mainPath + "GetClassLesson";
	//搜索
	private static String searchSeek = test_mainPath + "GetSeek";
	//发音跟踪
	private static String trackingAndroid = local("http://le.learnapp.example:8080/le_admin/TrackingAndroid");
	//图书词库
	private static String bookPictureWord = test_mainPath + "BookPictureWord";
	// 精品课程
	// 精品课程列表
	private static String excellentCourse = mainPath + "GetVipPrivateClassList" + info;


	// 购买精品课程
	private static String excellentCourseBuy = mainPath + "AddVipStudentBuyInfo" + info;


	//房间信息
	private static String roomInfo = mainPath + "GetVipClassStudentBuyInfo" + info;
	
	//登录获取密钥
	private static String loginContext = mainPath + "GetTencentUserSig" + info;
	
	//购买过的课程
	private static String boughtVipBookInfo = mainPath + "GetStudentBuyVipBookInfo" + info;
	// 获取课堂的作业
    private static String getClassHomework = mainPath + "GetVipClassHomework" + info;
	// 提交文本作业
    private static String uploadTextHomework = mainPath + "UploadVipClassHomeworkText" + info;
	// 提交语音作业
    private static String uploadVoiceHomework = mainPath + "UploadVipClassHomeworkVoice" + info;
	// 查询作业
    private static String queryHomework = mainPath + "GetVipClassHomeworkInfo" + info;

	// 获得课本所有章节
	private static String vipBookOutClass = mainPath + "GetVipBookOutclass" + info;
	//通过用户ID和左木ID查看状态值（是否购买过状态）
	private static String getClassStudentHasBuy = mainPath + "GetClassStudentHasBuy" + info;
	//我的模块--->提交订单
	private static String addVipStudentBuyInfo = mainPath + "AddVipStudentBuyInfo" + info;
	//获取课程的单词
    private static String getVipLessonWord = mainPath + "GetVipLessonWord" + info;
    /**
     * Starts from its own full address rather than mainPath, so it follows le.server through
     * local() but not mainPath's path. ?info= is appended after the host rewrite.
     */
    private static String getUpdateApp = local("http://le.learnapp.example:8080/le_admin/AndroidProductVersion") + info ;

	// 提交作业
    private static String uploadVipClassHomework = mainPath + "UploadVipClassHomework" + info;

	//删除作业
	private static String deleteVipClassHomework = mainPath + "DeleteVipClassHomework" + info;

    //获取课程的句子
    private static String getVipLessonSentence = mainPath + "GetVipLessonSentence" + info;
	//获取课程
	private static String getVipClassLesson = mainPath + "GetVipClassLesson" + info;
	//首页获取广告栏
	private static String getMainAD = mainPath + "MainAD";
	//精品课程明细
	private static String excellentCourseDetails = mainPath + "GetVipBookLessonList" + info;
	//获取首页课程列表
	private static String getHomePageBookList = mainPath + "GetHomepageNewBookList" + info;
	//获取精品课程列表
	private static String getVipBookList = mainPath + "GetNewVipBooklist" + info;
	//精品课程详情列表
	private static String getVipBookDetails = mainPath + "GetVipBookDetail" + info;
	//精品课程详情试读
	private static String getAddVipBookTry = mainPath + "AddVipBookTry" + info;
	//查看课程是否试读
	private static String getVipBookHasTry = mainPath + "GetVipBookHasTry" + info;
	// 联系客服
	private static String getCustomerService = mainPath + "GetService";
	//获取学生课程
	private static String getStudentLesson = mainPath + "GetStudentLesson" + info;

	//获取作业下载路径
    private static String getVipHomeworkDownloadPath = mainPath + "GetVipHomeworkDownloadPath" + info;

	//获取教师布置的作业
	private static String getVipHomework = mainPath + "GetVipHomework" + info;

	//删除课程试读
	private static String deleteVipBookTry = mainPath + "DeleteVipBookTry" + info;
	//获取录音地址
    private static String getRecordUrl = mainPath + "GetRecordUrl" + info;

	//set get方法区
	public static String getMainPath() {
		// Returns the rewritten base. mainPath plus an endpoint name plus getInfo() has the same
		// form as the fields that were built with info.
		return mainPath;
	}
	/**
	 * A full address built on test_mainPath without ?info=, returned as stored.
	 */
	public static String getWXPayPath(){
		return wxpayPath;
	}
	public static String getUserPath() {
		// Returns mainPath itself, the same string getMainPath() gives.
		return mainPath;
	}
	public static String getCreateOrderPath(){
		return createOrderPath;
	}
	public static String getVerifyTypeReg() {
		return verifyTypeReg;
	}
	public static String getVerifyTypeFind() {
		return verifyTypeFind;
	}
	public static String getDownloadWebsite() {
		return downloadwebsite;
	}
	public static String getClassMate(){
		// Joined on each call, so no ?info= is added; the result is the base followed by Class.
		return mainPath + classPath;
	}
	//群聊
	public static String getGroupPath(){
		return mainPath + groupPath;
	}
	public static String SDPath(){
		return sdPath;
	}
	public static String getSingleChat(){
		return mainPath + singlechat;
	}
	public static String getGroupImagePath(){
		return mainPath + creatGroupImagePath;
	}
	public static String getUpdateGroupPath(){
		return mainPath + updateGroupPath;
	}
	
	public static String getGrammarPath(){
		return mainPath + grammarPath;
	}
	public static String getTest(){
		// The method and the field share the name getTest. Java keeps fields and methods in
		// separate namespaces, so the name here is the endpoint-name field.
		return mainPath + getTest;
	}
	public static String getGetBook(){
		return mainPath + getBook;
	}
	public static String getLessonList(){
		return mainPath + getLessonList;
	}
	public static String getWord(){
		return mainPath + getWord;
	}
	public static String getUploadAnswer(){
		return mainPath + uploadAnswer;
	}
	//预习课堂请求
	public static String getClassPreviewPath(){
		return mainPath + classpreviewPath;
	}
	//成绩
	public static String getScorePath(){
		return mainPath + scorePath;
	}
	//发音练习
	public static String getWordSpeech(){
		return mainPath + wordSpeech;
	}
	//全部课程分类
	public static String getAllCourseType() {
		return mainPath + allCourseTypePath;
	}
	//最新课程分类
	public static String getNewestCoursePath() {
		return mainPath + newestCoursePath;
	}
	//提名课程分类
	public static String getNominateCoursePath() {
		return mainPath + nominateCoursePath;
	}
	//查课课程分类
	public static String getCourseTypePath() {
		return mainPath + courseTypePath;
	}	
	//查课全部课程分类
	public static String getBookTypePath() {
		return mainPath + bookTypePath;
	}
	//书籍章节的本地路径
	public static String getBookChaptersPath() {
		// Local path, not an address: sdPath plus bookFilePath gives mnt/sdcard/learnapp/Book/.
		return sdPath + bookFilePath;
	}
	//精品课程
	public static String getVipBookPath() {
		return mainPath + vipBookPath;
	}
	//热门课程
	public static String getHotBookPath() {
		return mainPath + hotBookPath;
	}
	//意见反馈
	public static String getOpinionPath() {
		return mainPath + opinionPath;
	}
	//发现广告栏
	public static String getFindADPath() {
		return mainPath + findADPath;
	}
	
	//?info=
	public static String getInfo() {
		// The query prefix that the prebuilt fields already end with; the name-only getters leave
		// it for the caller to append.
		return info;
	}
	//课程列表下的课文
	public static String getLessonTextList(){
		return mainPath+getLessonTextList;
	}
	public static String getTestMain(){
		return test_mainPath;
	}
	//第三方登录网络层
	public static String getThirdPartyLoginPath() {
		// Joined to test_mainPath rather than mainPath, and adds no ?info=.
		return test_mainPath + thirdPartyLogin;
	}
	
	//分享网页Url地址
	public static String getShareUrlPath(){
		// Built anew on every call from test_mainPath, while most full addresses are stored once
		// at class initialization.
		return test_mainPath+"ShareUrl"+info;
	}
	//订单查询
	public static String getOrderPath(){
		return orderPath;
	}
	public static String getClassMaintypePath(){
		return classMaintypePath;
	}
	public static String getClassTypelistPath(){
		return classTypelistPath;
	}
	public static String getClassLessonPath(){
		return classLessonPath;
	}
	public static String getSearchSeek(){
		return searchSeek;
	}
	public static String getTrackingAndroid(){
		// Built from its own full address through local(), like getUpdateApp, but carries no
		// ?info=.
		return trackingAndroid;
	}
	public static String getBookPictureWord(){
		return bookPictureWord;
	}
	public static String getExcellentCourse() {
		return excellentCourse;
	}

	public static String getEcellentCourseDetails()
	{
		return excellentCourseDetails;
	}
	/**
	 * Returns the same string as addVipStudentBuyInfo(), since both fields are built from the same
	 * endpoint name and suffix.
	 */
	public static String getExcellentCourseBuy() { return excellentCourseBuy; }

	public static String getRoomInfo(){
		return roomInfo;
	}
	public static String getLoginContext(){ return loginContext; }

	public static String getBoughtVipBookInfo() { return boughtVipBookInfo; }

	// 获得课堂的作业
    public static String getClassHomework()
	{
		return getClassHomework;
	}
	// 提交文本作业
    public static String getUploadTextHomework()
	{
		return uploadTextHomework;
	}
	// 查询作业
    public static String getQueryHomework()
	{
		return queryHomework;
	}
	// 提交语音作业
    public static String getUploadVoiceHomework()
	{
		return uploadVoiceHomework;
	}

	// 获得所有章节
	public static String getVipBookOutClass(){
		return vipBookOutClass;
	}
	//通过用户ID和左木ID查看状态值（是否购买过状态）
	public static String getClassStudentHasBuy(){
		return getClassStudentHasBuy;
	}
	//我的模块--->提交订单
	public static String addVipStudentBuyInfo(){
		// Only returns the stored address, which equals getExcellentCourseBuy().
		return addVipStudentBuyInfo;
	}

	// 提交作业
    public static String getUploadVipClassHomework()
	{
		return uploadVipClassHomework;
	}
	//获取课程的单词
    public static String getVipLessonWord(){
		return getVipLessonWord;
	}
	//获取课程
	public static String getVipClassLesson(){
		return getVipClassLesson;
	}
	//获取课程句子
	public static String getVipLessonSentence(){return getVipLessonSentence;}
	//应用版本更新
	public static String getUpdateApp(){
		return getUpdateApp;
	}
	//删除作业
	public static String getDeleteVipClassHomeworkInfo(){ return deleteVipClassHomework; }
	//首页展示广告栏
	public static String getMainAD(){ return getMainAD; }
	//获取首页课程列表
	public static String getHomePageBookList(){ return getHomePageBookList; }

	//获取精品课程列表
	public static String getVipBookList(){
		// Ends in ?info=, like most mainPath-based fields; getMainAD() and getCustomerService()
		// return addresses without it.
		return getVipBookList;
	}

	//精品课程详情
	public static String getVipBookDetails(){ return getVipBookDetails; }

	//联系客服
	public static String getCustomerService(){ return getCustomerService; }

	//获取学生课程
	public static String getStudentLesson(){ return getStudentLesson; }

	//获取作业下载路径
    public static String getVipHomeworkDownloadPath(){return getVipHomeworkDownloadPath; }

	//获取教师布置的作业
	public static String getVipHomework(){return getVipHomework; }

	//删除课程试读
	public static String deleteVipBookTry(){ return deleteVipBookTry; }
	//查看录音地址
	public static String getRecordUrl(){ return getRecordUrl; }
}
