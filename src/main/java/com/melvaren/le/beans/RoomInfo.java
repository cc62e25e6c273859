package com.melvaren.le.beans;

/**
 * 直播教室信息（GetVipClassStudentBuyInfo），目前不读取任何字段
 */
public class RoomInfo {

}
