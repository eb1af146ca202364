/*
 * Holds, as a single process-wide instance, the remote API name and version string for each
 * scene-related call that IAtopUrlConfig declares. Each value is a Pair whose first element is the
 * dotted API name and whose second is the version. Callers read a property to learn which API and
 * version to send, and nothing here performs a request. Every property is a var, so any code
 * holding the object can swap an endpoint or change a version at runtime, and every later reader
 * sees that change because the object is shared.
 */
package com.calverex.smart.scene.lib.service

import com.calverex.smart.scene.api.service.IAtopUrlConfig

/**
 * Kotlin creates this object's one instance on first access, so the initial values below are what
 * every reader gets until some code reassigns a property.
 */
object SceneAtopUrlConfig : IAtopUrlConfig {
    override var getActionDeviceDpAll: Pair<String, String> = "thing.m.linkage.function.list" to "3.0"

    /**
     * Same name and version as getActionDeviceDpAll, so device and group action lookups reach one
     * API, yet they are separate properties and reassigning one leaves the other unchanged.
     */
    override var getActionGroupDeviceDpAll: Pair<String, String> = "thing.m.linkage.function.list" to "3.0"

    override var executeScene: Pair<String, String> = "thing.m.linkage.rule.trigger" to "1.0"

    override var deleteSceneWithHomeId: Pair<String, String> = "thing.m.linkage.rule.remove" to "1.0"

    /**
     * Holds the same pair as deleteSceneWithHomeId; the two must be updated together to keep both
     * removal paths on the same API.
     */
    override var deleteScene: Pair<String, String> = "thing.m.linkage.rule.remove" to "1.0"

    override var deleteBatchSceneData: Pair<String, String> = "thing.m.linkage.rule.removeBatch" to "1.0"

    override var getSimpleSceneAll: Pair<String, String> = "thing.m.linkage.rule.simple.query" to "5.0"

    override var getSceneDetail: Pair<String, String> = "thing.m.linkage.rule.detail.find" to "3.0"

    override var saveScene: Pair<String, String> = "thing.m.linkage.rule.save" to "5.0"

    /**
     * Modifying reuses the save API at the same version, so creating and editing a scene go
     * through one endpoint.
     */
    override var modifyScene: Pair<String, String> = "thing.m.linkage.rule.save" to "5.0"

    override var getConditionDeviceDpAll: Pair<String, String> = "thing.m.linkage.condition.source" to "4.0"

    override var getConditionDeviceAll: Pair<String, String> = "thing.m.linkage.dev.list" to "2.0"

    override var getActionDeviceAll: Pair<String, String> = "thing.m.linkage.dev.group.list" to "3.0"

    override var getLockOrFaceDeviceAll: Pair<String, String> = "thing.m.linkage.cond.dev.list" to "1.0"

    override var getLocalByCoordinate: Pair<String, String> = "thing.p.weather.city.info.position" to "1.0"

    override var getLocalCityAll: Pair<String, String> = "thing.p.weather.city.info.list" to "1.0"

    override var getLocalByCityId: Pair<String, String> = "thing.p.weather.city.info.id" to "1.0"

    override var reportPermissionAndLatLon: Pair<String, String> = "thing.m.linkage.pass.position.report" to "1.0"

    override var getConditionAll: Pair<String, String> = "thing.m.linkage.condition.all" to "3.0"

    /**
     * Sorting scenes uses its own API, separate from sortRoomRules further down, which orders
     * rules within a room.
     */
    override var sortSceneList: Pair<String, String> = "thing.m.linkage.rule.sort" to "1.0"

    override var enableAutomation: Pair<String, String> = "thing.m.linkage.rule.enable" to "1.0"

    override var disableAutomation: Pair<String, String> = "thing.m.linkage.rule.disable" to "1.0"

    /**
     * Same API name as enableAutomation, but version 2.0 instead of 1.0, so only the version
     * string selects the timed variant.
     */
    override var enableAutomationWithTime: Pair<String, String> = "thing.m.linkage.rule.enable" to "2.0"

    override var getStandardInfo: Pair<String, String> = "thing.m.device.scene.group.alloc" to "1.0"

    override var getSceneStyle: Pair<String, String> = "thing.m.linkage.res.cover.list" to "2.0"

    /**
     * Three properties share this recommendation list API and differ only in version: 3.0 here,
     * 5.0 for the unified list and 4.0 for the per-device list.
     */
    override var getRecommendAll: Pair<String, String> = "thing.m.linkage.recom.rule.list" to "3.0"

    override var getUnifiedRecommendAll: Pair<String, String> = "thing.m.linkage.recom.rule.list" to "5.0"

    override var getRecommendsByDevice: Pair<String, String> = "thing.m.linkage.recom.rule.list" to "4.0"

    override var requestRecommendSceneWithDeviceIds: Pair<String, String> = "thing.m.linkage.recommend.dev.list" to "1.0"

    override var requestRecommendDetail: Pair<String, String> = "thing.m.linkage.recommend.detail" to "1.0"

    override var handleRecommend: Pair<String, String> = "thing.m.linkage.recom.rule.handle" to "2.0"

    override var getHomeRecommend: Pair<String, String> = "thing.m.linkage.top.recommend.rule.list" to "1.0"

    override var unlikeRecommend: Pair<String, String> = "thing.m.linkage.top.recommend.rule.remove" to "1.0"

    override var getSceneAllMemberCache: Pair<String, String> = "thing.m.linkage.auth.child.rule" to "1.0"

    override var requireRecommendMatch: Pair<String, String> = "thing.m.linkage.recom.library.match" to "1.0"

    /**
     * Shares the library match API with requireRecommendMatch and differs only in using version
     * 2.0 instead of 1.0.
     */
    override var requireRecommendMatchTwo: Pair<String, String> = "thing.m.linkage.recom.library.match" to "2.0"

    override var getExecuteLogAll: Pair<String, String> = "thing.m.linkage.log.info.query" to "1.0"

    override var getDeviceLogAll: Pair<String, String> = "thing.m.linkage.log.info.dev.query" to "1.0"

    override var getExecuteLogDetail: Pair<String, String> = "thing.m.linkage.log.detail.query" to "1.0"

    override var getMobileLeftTimes: Pair<String, String> = "thing.m.mobile.voice.times.count" to "1.0"

    override var getSMSLeftTimes: Pair<String, String> = "thing.m.notification.subscribe.info" to "1.0"

    override var getAddServiceAll: Pair<String, String> = "thing.m.app.third.party.info" to "4.0"

    override var getMobileInfo: Pair<String, String> = "thing.m.linkage.voice.config.user.query" to "1.0"

    override var getSMSInfo: Pair<String, String> = "thing.m.notification.subscribe.linkage.usage" to "1.0"

    override var getFaceMemberAll: Pair<String, String> = "thing.m.ai.face.person.group.get" to "1.0"

    override var getCollectAll: Pair<String, String> = "thing.m.linkage.recom.query.collection" to "1.0"

    /**
     * Product URLs come from two different APIs: this one for the mall site and the next for the
     * seller commodity URL.
     */
    override var getProductUrl: Pair<String, String> = "thing.mall.public.app.site.access" to "1.0"

    override var getOemProductUrl: Pair<String, String> = "thing.seller.commodity.url.get" to "1.0"

    override var getCountLimit: Pair<String, String> = "thing.m.linkage.rule.query.count" to "1.0"

    override var getGuideBannerAll: Pair<String, String> = "thing.m.common.lead.tip" to "1.0"

    override var removeRoomRules: Pair<String, String> = "thing.m.linkage.room.rule.remove" to "1.0"

    override var sortRoomRules: Pair<String, String> = "thing.m.linkage.room.rule.sort" to "1.0"

    /**
     * From here down, every API name starts with the m.scene. prefix rather than thing., and every
     * version is 1.0.
     */
    override var getHomeSceneAllByType : Pair<String, String> = "m.scene.homepage.rule.list" to "1.0"

    override var getSceneSecuritySwitch : Pair<String, String> = "m.scene.get.security.switch" to "1.0"

    override var getStatusConditionDeviceDpAll : Pair<String, String> = "m.scene.status.cond.source" to "1.0"

    override var getSceneLogInfoAll : Pair<String, String> = "m.scene.log.info.query" to "1.0"

    override var getSceneDeviceList : Pair<String, String> = "m.scene.device.list" to "1.0"

    override var batchModifySceneRooms : Pair<String, String> = "m.scene.multi.rule.room.save" to "1.0"

    /**
     * Kept separate from unlikeRecommend, which targets the top-recommendation remove API under
     * the thing. prefix, so the two dismiss actions can change independently.
     */
    override var dislikeRecomScene : Pair<String, String> = "m.scene.recommend.dislike" to "1.0"
}
