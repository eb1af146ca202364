/*
 * Checks two group callbacks. AddDevInGroupCallback turns group results into a list of (device id,
 * reason) pairs for the IResultCallback it wraps, and passes errors through.
 * InitGroupBuilderCallback fills the shared DevGroupUtil.selectedDeviceList and deviceOptions from
 * a list of GroupDeviceDetailBean. The wrapped callback records each call in got, so one assertion
 * compares the number and order of forwarded results.
 */
package com.calverex.smart.scene.api.util

import com.calverex.group_usecase_api.bean.GroupDeviceDetailBean
import com.calverex.group_usecase_api.core.result.MeshGroupResult
import com.calverex.group_usecase_api.core.result.MeshGroupResult.FailDevice
import com.calverex.group_usecase_api.core.result.ProcessGroupResult
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupCallbacksTest {
    /**
     * JUnit makes a new instance for each test, so got starts empty in each one.
     */
    private val got = mutableListOf<Any>()
    private val addDevices = AddDevInGroupCallback(object : IResultCallback<List<Pair<String, String>>> {
        override fun onError(errorCode: String?, errorMessage: String?) {
            got.add("error $errorCode $errorMessage")
        }

        override fun onSuccess(result: List<Pair<String, String>>) {
            got.add(result)
        }
    })

    @Test
    fun groupResultsBecomeTheFailedPairsAndTheDeviceLists() {
        // One result with two failed devices gives a single list holding one pair per FailDevice,
        // in order.
        addDevices.onSuccess(MeshGroupResult(listOf(FailDevice("d1", "timeout"), FailDevice("d2", "offline"))))
        assertEquals(listOf(listOf("d1" to "timeout", "d2" to "offline")), got)

        val lamp = DeviceBean("gc-lamp", "pid", "Lamp", true, false, null)
        val plug = DeviceBean("gc-plug", "pid", "Plug", true, false, null)
        // Only the bean built with true goes into selectedDeviceList, while deviceOptions keeps
        // every device in input order.
        InitGroupBuilderCallback().onSuccess(listOf(GroupDeviceDetailBean(lamp, false), GroupDeviceDetailBean(plug, true)))
        assertEquals(listOf(plug), DevGroupUtil.selectedDeviceList)
        assertEquals(listOf(lamp, plug), DevGroupUtil.deviceOptions)
    }

    @Test
    fun progressIsWaitedOutAndEmptyResultsGiveEmptyLists() {
        // Four calls yield three entries: one of the two progress results is not forwarded, and
        // each of the other two calls before the error gives an empty list.
        addDevices.onSuccess(ProcessGroupResult(1, 3))
        addDevices.onSuccess(ProcessGroupResult(0, 0))
        addDevices.onSuccess(MeshGroupResult(null))
        addDevices.onError("1001", "busy")
        assertEquals(listOf(emptyList<Pair<String, String>>(), emptyList<Pair<String, String>>(), "error 1001 busy"), got)

        // The preset shows that the null case below clears deviceOptions rather than leaving the
        // old list in place.
        DevGroupUtil.deviceOptions = listOf(DeviceBean("gc-x", "pid", "X", true, false, null))
        // A null list leaves both shared lists empty.
        InitGroupBuilderCallback().onSuccess(null)
        assertEquals(emptyList<DeviceBean>(), DevGroupUtil.selectedDeviceList)
        assertEquals(emptyList<DeviceBean>(), DevGroupUtil.deviceOptions)
    }
}
