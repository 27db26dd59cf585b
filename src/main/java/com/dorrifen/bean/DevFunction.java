/*
 * Holds the feature and alarm capabilities of one device channel as public mutable fields, which
 * callers set and read directly because the class has no methods. Boolean fields hold supported or
 * enabled flags, and string fields such as ColorNightDetail or the AudioAlarmType entries hold
 * text values and start empty. Most booleans start false, but FTP, PTZDigitZoom,
 * PeoplePolygonRegion and StoragePercent start true, so they read true until a caller sets them
 * false. The class implements Serializable, so an instance can be written and restored with Java
 * object serialization.
 */
package com.dorrifen.bean;

import java.io.Serializable;

public class DevFunction implements Serializable{


    public String ChannelID = "";

    /**
     * 是否支持全彩夜视功能
     */
    public boolean ColorNight = false;
    /**
     * Detail text kept next to the ColorNight flag; the two fields are set separately and nothing
     * here links them.
     */
    public String ColorNightDetail="";

    public boolean IntelligentNight = false;
    public String IntelligentNightDetail="";

    //云升级
    public String cloud_upgrade = "";

    /**
     * 是否支持电机功能
     */
    public boolean Motor = false;
    /**
     * 音频报警功能
     */
    public String AudioAlarm = "";

    /**
     *报警输出
     */
    public boolean AlarmOutCount = false;


    /**
     * SD卡功能
     */
    public boolean SD = false;
    /**
     * FTP功能
     */
    public boolean FTP = true;
    /**
     * 邮件发送功能
     */
    public boolean Email = false;
    /**
     * 音频报警类型：自定义
     */
    public String AudioAlarmType_Custom = "";

    /**
     * One string per audio alarm sound type; each starts empty and is set on its own.
     */
    public String AudioAlarmType_Alarm = "";
    public String AudioAlarmType_dog = "";
    public String AudioAlarmType_warning = "";
    public String AudioAlarmType_monitoring = "";
    public String AudioAlarmType_welcome = "";
    public String AudioAlarmType_DeepWater = "";
    public String AudioAlarmType_PrivateTerritory = "";
    public String AudioAlarmType_DangerZone = "";
    public String AudioAlarmType_ValuableObjects = "";
    public String AudioAlarmType_HighWarning = "";
    public String AudioAlarmType_PrivateParking = "";
    public String AudioAlarmType_MindPersonalBelongings = "";
    public String AudioAlarmType_CatchThief = "";
    public String AudioAlarmType_Help = "";


    /**
     * 是否支持摇头 /头部控制
     */
    public String isShakingHead = "";

    /**
     * 是否共享设备
     */
    public String isDeviceShared = "";

    /**
     * Seven level flags, each set on its own; nothing here keeps them mutually exclusive.
     */
    public boolean Highest = false;
    public boolean Higher = false;
    public boolean High = false;
    public boolean Middle = false;
    public boolean Low = false;
    public boolean Lower = false;
    public boolean Lowest = false;
    public boolean fastPlayback = false;


    /**
     * These counts and the start index have no initializer, so Java sets them to 0.
     */
    public int AChNum;
    public int DChNum;
    public int DChStart;

    public int PolygonRegionMaxLine;

    /**
     * These booleans have no initializer and default to false.
     */
    public boolean AwakeSchedule;
    public boolean CarDetect;
    public boolean FullDuplexTalkback;
    public boolean GasDetection;
    public boolean HumanSensitivity;
    public boolean LightCapability;

    /**
     * 红外/白光可变模式
     */
    public String IrCutMode_VariableInfrared = "";
    /**
     * The IrCutMode values are strings that start empty, not boolean flags.
     */
    public String IrCutMode_VariableWhite = "";

    /**
     * 是否支持人形侦测功能
     */
    public boolean PeopleDetect = false;

    /**
     * 是否支持人脸侦测功能
     */
    public boolean FaceDetect = false;
    /**
     * 是否支持人形跟踪功能-智能跟踪
     */
    public boolean PeopleTrack = false;

    /**
     * 图像模式、启用、常规模式、人脸自曝模式、车牌模式
     */
    public String ImageMode_enable = "";
    public String ImageMode_Normal = "";
    public String ImageMode_FaceNoExposure = "";
    public String ImageMode_LicensePlate = "";
    /**
     * 是否支持禁用红外灯
     */
    public String isDisableIrLed = "";

    /**
     * 是否支持有线网络
     */
    public String isWiredNetwork = "";

    /**
     * 高级巡航
     */
    public boolean PTZ_Advance_Cruise = false;

    /**
     * 守望功能
     */
    public boolean PTZ_Advance_Watch = false;


    /**
     * 支持数字变焦功能
     */
    public boolean PTZDigitZoom = true;

    /**
     * Audio codec flags, both false until set.
     */
    public boolean G711u = false;
    public boolean AMR = false;

    /**
     * 是否支持云存储
     */

    public String CloudStorage_Support = "";

    /**
     * 人跟踪自动标定
     */

    public String PeopleTrackAutoCalibration = "";

    /**
     * 微功耗唤醒
     */
    public String MicroPower = "";

    /**
     * V2录像计划
     */

    public boolean RecordPlanV2 = false;

    /**
     * 翻转开关
     */
    public boolean FlipSwitch = false;

    /**
     * 高级人跟踪
     */
    public boolean AdvancePeopleTrack = false;

    /**
     * V2 邮件开关
     */
    public boolean EmailV2 = false;

    /**
     * 存储占用量
     */
    public String StorageCapacity = "";

    /**
     * AIOT配置开关
     */
    public boolean AIOTConfigV1 = false;

    /**
     * 设备事件抓拍图片
     */
    public boolean DevEventSnapshot = false;

    /**
     * 一键报警触发
     */
    public boolean oneClickAlarmTrigger = false;


    /**
     * 声光报警
     */
    public boolean LightAlarm = false;

    /**
     * 口罩侦测支持
     */
    public String MaskDetect_Support = "";

    /**
     * 支持夜灯
     */
    public boolean NightLed = false;

    /**
     * 支持移动跟踪
     */
    public boolean MotionTrack = false;

    /**
     * 支持人体灵敏度
     */
    public int HumanSensitivityLevelMin = 1;
    /**
     * The human sensitivity range defaults to 1 to 100; no code here keeps Min at or below Max.
     */
    public int HumanSensitivityLevelMax = 100;

    /**
     * 支持越线侦测
     */
    public boolean TraverseLine = false;

    /**
     * AI 多边形区域
     */
    public boolean PolygonRegion = false;
    /**
     * The OSD layout counts have no initializer and default to 0.
     */
    public int mosdLineEveryOsd;

    public int mosdCharCountEveryLine;
    /**
     * 人型多边区域
     */
    public boolean PeoplePolygonRegion = true;

    /**
     * No initializer, so this is false by default.
     */
    public boolean multiOsd;

    public boolean AIOverlayHuman = false;
    //AI人脸叠加开关
    public boolean AIOverlayFace = false;
    //AI 侦测区域开关
    public boolean AIOverlayDetectArea = false;
    //AI 过线跨越区域叠加开关
    public boolean AIOverlayPolygonRegion = false;

    public boolean playbackSpeedSupport = false;

    public boolean isAlarmOutPlan  = false;

    /**
     * Waste classification entries are stored as strings, all empty by default.
     */
    public String HazardousWaste = "";
    public String ResidualWaste = "";
    public String HouseholdFoodWaste = "";
    public String RecyclableWaste = "";
    public String ClassificationAll = "";
    public String Classification = "";

    /**
     * 自定义语音
     */
    public boolean VoiceCustom = false;

    /**
     * Starts at 0; the leading underscore is needed because a Java name cannot begin with a digit.
     */
    public int _4GConfigUIVersion = 0;


    public boolean AECSupport = false;

    public boolean RejectEmptyPassword = false;

    /**
     * Online and Offline are independent fields; nothing keeps exactly one of them true.
     */
    public boolean Offline = false;
    public boolean Online = false;
    /**
     * 异常报警
     */
    public boolean DiskError = false; //磁盘错误
    public boolean DiskFull = false;  //磁盘满
    public boolean IlleagalAccess = false; //非法访问
    public boolean Restore = false;  //还原出厂设置
    public boolean EncodeError = false;  //编码异常
    public boolean IPConflict = false;  //IP地址冲突

    /**
     * 通用报警
     */
    public boolean Motion = false; //移动侦测
    public boolean VideoLost = false;  //视频丢失
    public boolean AILineCross = false;  //AI 越线侦测
    public boolean VideoException = false;  //视频异常
    public boolean AlarmIn = false; //报警输入
    public boolean SystemMessage = false;  //系统消息
    /**
     * Facedetect differs from FaceDetect above only in letter case; Java treats them as two
     * fields, so setting one leaves the other unchanged.
     */
    public boolean Facedetect = false;  //人脸侦测
    public boolean AITraversePlane = false;  //穿越警戒面
    public boolean AIFieldInvade = false;  //区域入侵
    public boolean AIPIR = false;  //PIR移动报警
    public boolean HumanShape = false;  //人形侦测
    public boolean ExceptionTemperature = false;  //温度异常
    public boolean BlackList = false;  //黑名单
    public boolean AITripWire = false;  //绊线侦测
    public boolean AICarDetect = false;  //车辆侦测
    public boolean AIFlameDetect = false;  //火焰侦测
    public boolean AIQiutPostDetect = false;  //离岗侦测
    public boolean LowVoltage = false;  //低电量
    public boolean PoisonAirAI = false;  //异常气体事件AI权限开关
    public boolean Key2Call = false;  //一键呼叫
    public boolean WakeUp = false;  //唤醒
    public boolean FaceTemp = false;  //人脸温度
    public boolean VideoShelter = false;  //视频遮挡
    public boolean CryDetect = false;  //哭声侦测

    public boolean AudioAlarmParaPlan = false;  //音频报警计划
    /**
     * A boolean kept separate from the int _4GConfigUIVersion.
     */
    public boolean _4GConfigSupport = false;  //4G
    public boolean PowerSupport = false;  //电池
    public boolean PowerLow = false;  //电池电量低
    public boolean CardSupport  = false; //SD卡
    public boolean CardCut  = false; //SD卡拔出
    public boolean isMainStreamType = false;
    public boolean isSubStreamType = false;
    public boolean isPowerLineFrequencyStrength = false;

    //人流量能力
    public boolean		PassengerFlowStatistics = false;
    public boolean		ObjectTrack = false;
    public boolean		DetectRegion	= false;

    public boolean PassengerFlowUpperLimit = false;
    public boolean PushTraverseLine = false;
    public boolean PassengerFlowBackToNormal = false;

    /**
     * These push flags are separate from detection fields with similar names, such as
     * PushCarDetect and CarDetect, and must be set on their own.
     */
    public boolean PushFaceDetect = false;
    public boolean PushGasDetection = false;
    public boolean PushCarDetect = false;
    public boolean FireDetect = false;
    public boolean ElectronicFence = false;
    public boolean TraversePlane = false;

    public boolean OffDutyDetect = false;  //离岗侦测
    public boolean OffDutyCount = false;  //离岗统计
    /**
     * Starts true, unlike the alarm flags above.
     */
    public boolean StoragePercent = true;  //存储占比


}
