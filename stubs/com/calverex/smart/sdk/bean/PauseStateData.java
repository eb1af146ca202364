// Stand-in for the vendor home SDK: paused activation state.
package com.calverex.smart.sdk.bean;

public class PauseStateData {
}
