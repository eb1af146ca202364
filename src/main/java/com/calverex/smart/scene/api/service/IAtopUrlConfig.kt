/*
 * Lists, as mutable properties, one string pair per cloud request used by scene code. The requests
 * cover execution, saving, changing and deleting scenes, device, group and condition lists,
 * automation switches, recommendations, logs, message services, room rules and scene settings. An
 * implementation must supply every pair, since none has a default.
 */
package com.calverex.smart.scene.api.service

/**
 * Cloud API (name, version) pairs used by the scene requests.
 */
interface IAtopUrlConfig {
    /**
     * Each entry is a var, so an implementation must also offer a setter, and one pair can be
     * replaced without touching the others.
     */
    var getActionDeviceDpAll: Pair<String, String>
    var getActionGroupDeviceDpAll: Pair<String, String>
    var executeScene: Pair<String, String>
    var deleteSceneWithHomeId: Pair<String, String>
    var deleteScene: Pair<String, String>
    var deleteBatchSceneData: Pair<String, String>
    var getSimpleSceneAll: Pair<String, String>
    var getSceneDetail: Pair<String, String>
    var saveScene: Pair<String, String>
    var modifyScene: Pair<String, String>
    var getConditionDeviceDpAll: Pair<String, String>
    var getConditionDeviceAll: Pair<String, String>
    var getActionDeviceAll: Pair<String, String>
    var getLockOrFaceDeviceAll: Pair<String, String>
    var getLocalByCoordinate: Pair<String, String>
    var getLocalCityAll: Pair<String, String>
    var getLocalByCityId: Pair<String, String>
    var reportPermissionAndLatLon: Pair<String, String>
    var getConditionAll: Pair<String, String>
    var sortSceneList: Pair<String, String>
    /**
     * enableAutomation, disableAutomation and enableAutomationWithTime are three separate slots,
     * so each needs its own pair even if two requests look alike.
     */
    var enableAutomation: Pair<String, String>
    var disableAutomation: Pair<String, String>
    var enableAutomationWithTime: Pair<String, String>
    var getStandardInfo: Pair<String, String>
    var getSceneStyle: Pair<String, String>
    var getRecommendAll: Pair<String, String>
    var getUnifiedRecommendAll: Pair<String, String>
    var getRecommendsByDevice: Pair<String, String>
    var requestRecommendSceneWithDeviceIds: Pair<String, String>
    var requestRecommendDetail: Pair<String, String>
    var handleRecommend: Pair<String, String>
    var getHomeRecommend: Pair<String, String>
    var unlikeRecommend: Pair<String, String>
    var getSceneAllMemberCache: Pair<String, String>
    /**
     * requireRecommendMatch and requireRecommendMatchTwo are distinct entries, and changing one
     * leaves the other as it was.
     */
    var requireRecommendMatch: Pair<String, String>
    var requireRecommendMatchTwo: Pair<String, String>
    var getExecuteLogAll: Pair<String, String>
    var getDeviceLogAll: Pair<String, String>
    var getExecuteLogDetail: Pair<String, String>
    var getMobileLeftTimes: Pair<String, String>
    var getSMSLeftTimes: Pair<String, String>
    var getAddServiceAll: Pair<String, String>
    var getMobileInfo: Pair<String, String>
    var getSMSInfo: Pair<String, String>
    var getFaceMemberAll: Pair<String, String>
    var getCollectAll: Pair<String, String>
    var getProductUrl: Pair<String, String>
    var getOemProductUrl: Pair<String, String>
    var getCountLimit: Pair<String, String>
    var getGuideBannerAll: Pair<String, String>
    var removeRoomRules: Pair<String, String>
    var sortRoomRules: Pair<String, String>
    var getHomeSceneAllByType: Pair<String, String>
    var getSceneSecuritySwitch: Pair<String, String>
    var getStatusConditionDeviceDpAll: Pair<String, String>
    var getSceneLogInfoAll: Pair<String, String>
    var getSceneDeviceList: Pair<String, String>
    var batchModifySceneRooms: Pair<String, String>
    var dislikeRecomScene: Pair<String, String>
}
