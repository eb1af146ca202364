// Stand-in for the vendor scene service: device/group cache and scene execution.
package com.calverex.smart.scene.api

import com.calverex.smart.scene.api.service.IExecuteService

interface ISceneService {
    fun extService(): ISceneExtService

    fun executeService(): IExecuteService
}
