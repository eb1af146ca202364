// Stand-in for the vendor scene plugin's API.
package com.calverex.smart.scene.api

interface IThingNewScenePlugin {
    fun sceneServiceInstance(): ISceneService
}
