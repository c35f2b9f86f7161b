/*
 * Collects the endpoint URLs that the app's HTTP requests go to, plus two keys for passing an
 * image list and an index between screens. Most endpoints join the shared prefix NanJingyuming
 * with a service path, while the DC_ group, PERSON_PHOTO and a few others are complete literals of
 * their own. Every field is a static final String built only from literals and other such
 * constants, so each is a compile-time constant that javac copies into the classes that use it;
 * after editing a value, those classes must be recompiled too.
 */
package com.bravara.utils;

public class Constants {
	/**
	 * Written as a full literal rather than from NanJingyuming, so changing that prefix does not
	 * move this entry or the other DC_ entries down to DC_ADDRESS_LIST.
	 */
	public static final String PERSON_PHOTO = "http://campus-logistics.example/pc/UserAvatar";
	public static final String DC_ADDRESS_SAVE = "http://campus-logistics.example/cyfw/cyfwWcf/SaveAddress";
	public static final String DC_ADDRESS_DEFAULT = "http://campus-logistics.example/cyfw/cyfwWcf/SetAddress";
	public static final String DC_ADDRESS_DELETE = "http://campus-logistics.example/cyfw/cyfwWcf/DelAddress";
	public static final String DC_CANTING_LIST = "http://campus-logistics.example/cyfw/cyfwWcf/GetCtxxList";
	public static final String DC_CANTING_CPLB_LIST = "http://campus-logistics.example/cyfw/cyfwWcf/GetCplbList";
	public static final String DC_CANTING_CPXX_LIST = "http://campus-logistics.example/cyfw/cyfwWcf/GetCpxxList";
	/**
	 * Ends in an open query parameter, so callers append an identifier; for an id of 42 the
	 * request goes to this prefix followed directly by 42.
	 */
	public static final String DC_CANTING_PIC_PREFIX = "http://campus-logistics.example/cyfw/LinkImg.ashx?id=";
	public static final String DC_SC_TIME_LIST = "http://campus-logistics.example/cyfw/cyfwWcf/GetCanTingTime";
	public static final String DC_ORDER_SAVE = "http://campus-logistics.example/cyfw/cyfwWcf/SaveBookInfo";
	public static final String DC_ADDRESS_LIST ="http://campus-logistics.example/cyfw/cyfwWcf/GetAddressList";  
	/**
	 * Must stay declared above every constant that concatenates it, because using it by simple
	 * name in an earlier field's initializer is an illegal forward reference and will not compile.
	 */
	public static final String NanJingyuming	 =    "http://campus-logistics.example";
	/**
	 * Each suffix starts with a slash, which supplies the separator between the prefix and the
	 * service path.
	 */
	public static final String WXFW_ARGS=NanJingyuming+"/rspwcf/RspService/getRepairSetSys";
	public static final String WXFW_ACCEPT_BH_REASONS=NanJingyuming+"/rspwcf/RspService/getRepair_RejectList";
	public static final String WXFW_WGQX=NanJingyuming+"/rspwcf/RspService/getRepair_WgRights";//获取完工权限
	public static final String WXFW_SL_RIGHTS=NanJingyuming+"/rspwcf/RspService/getRepair_SlRights";//获取受理权限
	public static final String WXFW_ITEM_SL=NanJingyuming+"/rspwcf/RspService/sl";//受理/驳回 （传统表）                              
	/**
	 * This path ends in a fixed final segment, while WXFW_NOT_ACCEPT_NUM1 ends in a slash so that
	 * callers add the final segment themselves.
	 */
	public static final String WXFW_NOT_ACCEPT_NUM = NanJingyuming+"/rspwcf/RspService/getslcount/sl";//获取待受理和待完成数量
	public static final String WXFW_NOT_ACCEPT_NUM1 = NanJingyuming+"/rspwcf/RspService/getslcountmx/";//获取待受理和待完成数量
	public static final String WXFW_NOT_WANGONG_NUM = NanJingyuming+"/rspwcf/RspService/wxwgcount";//未完工数量
	public static final String WXFW_NOT_WANCHENG_NUM =NanJingyuming+ "/rspwcf/RspService/wgwccount";//未完成数量
	public static final String SWZL_TYPE = NanJingyuming + "/dshwcf/DshApp/GetLostgetType";
	public static final String SWZL_DELETE = NanJingyuming + "/dshwcf/DshApp/Dellostget";
	/**
	 * APP_MODULES_TWO and APP_MODULES_MORE differ only in their final path segment, 0 here and 1
	 * there.
	 */
	public static final String APP_MODULES_TWO=NanJingyuming+"/dshwcf/DshApp/GetAppNav/0";//首页模块
	public static final String APP_LOGIN=NanJingyuming+"/pc/loginwcf/login";//登陆接口
	public static final String APP_MODULES_dongtai=NanJingyuming+"/dshwcf/DshApp/GetAppSubject";//模块动态
	public static final String WODE_MSG_LIST = NanJingyuming+"/dshwcf/DshApp/GetMyMsgList";//我的消息
	public static final String WODE_MSG_INFO = NanJingyuming+"/dshwcf/DshApp/GetMyMsgInfo";//消息详情
	public static final String FWJD_TERRIBLE_WORDS = NanJingyuming+"/sspwcf/SspService/getSSPKeyword";
	public static final String FWJD_REPLY_ISOFFICIAL = NanJingyuming+"/sspwcf/SspService/isGfhf";
	public static final String FWJD_ITEM_SL= NanJingyuming+"/sspwcf/SspService/sl";
	public static final String FWJD_ITEM_ZHUANDAN= NanJingyuming+"/sspwcf/SspService/getRights";
	public static final String FWJD_GT_EDIT= NanJingyuming+"/sspwcf/SspService/editContent";
	public static final String FWJD_MAIN_LIST= NanJingyuming+"/sspwcf/SspService/GetSSPList";
	public static final String FWJD_ITEM_INFO= NanJingyuming+"/sspwcf/SspService/getBaseModel";
	public static final String FWJD_ITEM_PICS= NanJingyuming+"/sspwcf/SspService/getPhotoList";
	public static final String FWJD_PRAISE= NanJingyuming+"/sspwcf/SspService/topriase";
	public static final String FWJD_UNPRAISE = NanJingyuming+"/sspwcf/SspService/repriase";
	public static final String FWJD_REPLY_LIST= NanJingyuming+"/sspwcf/SspService/getReplayList";
	public static final String FWJD_REPLY= NanJingyuming+"/sspwcf/SspService/savebaseinfpost";
	public static final String FWJD_SSP_ARGS = NanJingyuming+"/sspwcf/SspService/getSetSys";
	public static final String FWJD_NOT_ACCEPT_NUM = NanJingyuming+"/sspwcf/SspService/getNotAcceptCount";
	public static final String FWJD_FWXM = NanJingyuming+"/sspwcf/SspService/projectlist/0";
	public static final String FWJD_FWLX = "";
	public static final String XWTZ_MAIN_PICS = NanJingyuming+"/dshwcf/DshApp/getnewspic";
	public static final String DT_MAIN_PICS = NanJingyuming+"/dshwcf/DshApp/GetAppPic";
	public static final String ESSC_MAIN_LIST= NanJingyuming+"/dshwcf/DshApp/GetLostgetList";	
	public static final String ESSC_MARKET_TYPE = NanJingyuming+"/dshwcf/DshApp/GetMarketType";
	public static final String ESSC_ITEM_INFO = NanJingyuming+"/dshwcf/DshApp/GetLostgetInfo";
	public static final String ESSC_DELETE= NanJingyuming+"/dshwcf/DshApp/Delmarket";
	public static final String XWTZ_MAIN_LIST = NanJingyuming+"/dshwcf/DshApp/GetNewsList";
	public static final String XWTZ_ITEM_INFO = NanJingyuming+"/dshwcf/DshApp/GetNewsInfo";
	public static final String APP_ARGS=NanJingyuming+"/dshwcf/DshApp/GetAppSys";//申请参数([AppSys字段])
	public static final String APP_MODULES_MORE=NanJingyuming+"/dshwcf/DshApp/GetAppNav/1";
	public static final String url_basic = "http://203.0.113.25"  ;
	/**
	 * url_basic, BASE_ADDRESS and url_szyx are plain literals, independent of NanJingyuming;
	 * BASE_ADDRESS holds the same host text as NanJingyuming, but editing one leaves the other
	 * unchanged.
	 */
	public static final String BASE_ADDRESS = "http://campus-logistics.example";
	/**
	 * Ends with a slash, so text appended to it forms the next path segment.
	 */
	public static final String url_szyx = "http://freshman-portal.example/welcomewcf/";
	public static final String WELCOME= NanJingyuming+"/dshwcf/DshApp/GetWapPic";//启动界面
	public static final String FWZN_MAIN_LIST= NanJingyuming+"/dshwcf/DshApp/GetSiteServiceList";
	
	//水电费
	public static final String BASE_water = "http://utility-service.example:88";
    /**
     * Extra for image url
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Extra for image index
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
}
