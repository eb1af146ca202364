/*
 * Application subclass that sets up process-wide services in onCreate: the default EventBus, a log
 * writer, ThingHomeSdk, the locale and Fresco. It also hands out lazily created socket clients,
 * user data and two code maps taken from MyActivityManager. The main socket client uses the public
 * network and the sub client the local network; after a failed connect or a disconnect, each
 * queues a retry on the handler 3 seconds later. Lifecycle callbacks count started activities to
 * track whether the app is in the foreground, and they record the resumed activity.
 */
package com.zalrerix.tyw2concept.module.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.quasavan.l2.EventBus.MyEventBusIndex;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.language.LanguageUtil;
import com.zalrerix.tyw2concept.network.SocketConnect.NSDUtil;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketClient;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketTransceiver;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketUrl;
import com.zalrerix.tyw2concept.network.SocketUdpConnect.SocketUdpClient;
import com.zalrerix.tyw2concept.util.Logout;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.WriteLogUtil;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.INeedLoginListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class MyApplication extends Application {

	/**
	 * Assigned in onCreate after the SDK setup, so it stays null until then.
	 */
	public static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate so that classes in secondary dex files can load during startup.
		MultiDex.install(this);
	}

	private SocketUdpClient udpClient;

	private SocketClient mainSocketClient;

	private SocketClient subSocketClient;

	private Map<Integer, Integer> negativeCodeMap;

	private Map<Integer, Integer> positiveCodeMap;

	private UserData userData;

	public void disconnectMainClient() {
		if (mainSocketClient != null) {
			mainSocketClient.disconnect();
			// Setting the field to null makes a queued 1102 retry do nothing, and the next
			// getMainClient builds and connects a fresh client.
			mainSocketClient = null;
		}
	}

	public Map<Integer, Integer> getNegativeCodeMap() {
		return negativeCodeMap;
	}

	public Map<Integer, Integer> getPositiveCodeMap() {
		return positiveCodeMap;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the Application,
	 * which is the main thread, so retries and socket callbacks all meet there.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1102:
					// This null check stops a retry that was queued before disconnectMainClient
					// from reconnecting a client that is gone.
					if (mainSocketClient != null) {
						connectMainClient();
						Logutils.log("========================12");
					}
					break;
				case 1103:
					if (subSocketClient != null) {
						reconnectSubClient();
					}
					break;
				default:
					break;
			}
		}
	};

	private void connectMainClient() {
		if (mainSocketClient == null) {
			return;
		}
		// The client connects only if userData has already been loaded through getUserData or
		// setUserData; otherwise no attempt is made and no retry is queued, because no failure
		// callback fires.
		if (userData != null) {
			mainSocketClient.connect(SocketUrl.host, SocketUrl.port);
		}
	}

	private void reconnectSubClient() {
		if (mainSocketClient == null) {
			return;
		}
		// The sub client reconnects through NSDUtil service discovery, not a fixed host and port.
		NSDUtil.getInstance().connectToService();
	}

	private void initMainClient() {
		// Disconnects the previous client before replacing it, so two main connections never stay
		// open at once.
		if (mainSocketClient != null) {
			mainSocketClient.disconnect();
		}
		mainSocketClient = new SocketClient(SocketClient.NETWORK_PUBLIC) {
			@Override
			public void onConnected(SocketTransceiver socketTransceiver) {
				Log.e("MyApplication", "onConnect");
			}

			@Override
			public void onConnectFailed() {
				Log.e("MyApplication", "onConnectFailed");

				// Retries keep coming every 3 seconds while mainSocketClient is non-null; the only
				// way shown to stop them is disconnectMainClient.
				handler.sendEmptyMessageDelayed(1102, 3000);
			}

			@Override
			public void onDisconnected(SocketTransceiver socketTransceiver) {
				Log.e("MyApplication", "onDisconnect");

				handler.sendEmptyMessageDelayed(1102, 3000);
			}
		};
	}

	private void initSubClient() {
		if (subSocketClient != null) {
			subSocketClient.disconnect();
		}
		subSocketClient = new SocketClient(SocketClient.NETWORK_LOCAL) {
			@Override
			public void onConnected(SocketTransceiver socketTransceiver) {
				Log.e("MyApplication", "onConnect");
			}

			@Override
			public void onConnectFailed() {
				Log.e("MyApplication", "onConnectFailed");

				// Uses message 1103, so the local client's retries go through reconnectSubClient
				// and not connectMainClient.
				handler.sendEmptyMessageDelayed(1103, 3000);
			}

			@Override
			public void onDisconnected(SocketTransceiver socketTransceiver) {
				Log.e("MyApplication", "onDisconnect");

				handler.sendEmptyMessageDelayed(1103, 3000);
			}
		};
	}

	/**
	 * The client is built and connected on the first call, and later calls return the same
	 * instance.
	 */
	public SocketClient getMainClient() {
		if (mainSocketClient == null) {
			initMainClient();
			connectMainClient();
		}
		return mainSocketClient;
	}

	public SocketClient getSubClient() {
		// The sub client is built here but not connected; its first connection has to be started
		// elsewhere.
		if (subSocketClient == null) {
			initSubClient();

		}
		return subSocketClient;
	}

	public SocketUdpClient getUdpClient() {
		if (udpClient == null) {
			// start runs only once, when the UDP client is first created.
			udpClient = new SocketUdpClient();
			udpClient.start();
		}
		return udpClient;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// The generated index lets EventBus find subscriber methods without reflection
			// lookups.
			EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();
		} catch (EventBusException e) {
			// The default bus already exists (an earlier Application in the same process).
		}
		WriteLogUtil.getInstance().init(this);
		ThingHomeSdk.setDebugMode(Logutils.isDebug);
		ThingHomeSdk.init(this);
		ThingHomeSdk.setOnNeedLoginListener(new INeedLoginListener() {
			@Override
			public void onNeedLogin(Context context) {
				try {
				    Logutils.log("-----------登出-------------");
					// Logout gets the last resumed activity, which may be null if it has been
					// collected; any exception is caught and printed so the SDK callback does not
					// crash.
					Logout.logout(MyActivityManager.getInstance().getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Code that calls getInstance while the SDK is starting above still gets null.
		instance = this;
		LanguageUtil.setLocale(this);
		LanguageUtil.updateHttpUrl();
		// Fresco's Java paths (buffer memory, no native code): its native libraries have no build for every host.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.experiment().setNativeCodeDisabled(true).build());
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

			@Override
			public void onActivityStarted(Activity activity) {
				// activityCount tracks started activities that have not stopped. For example: A
				// starts (0 to 1), B starts (1 to 2), A stops (2 to 1), B stops (1 to 0), and only
				// that last stop marks the app as in the background.
				if (activityCount == 0) {
					Logutils.logTag("AppLifecycle", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
					MyActivityManager.getInstance().setForeground(true);
				} else {
					MyActivityManager.getInstance().setForeground(false);
				}
				activityCount++;
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Records the activity that was resumed most recently, which is what
				// MyActivityManager.getActivity later returns.
				MyActivityManager.getInstance().setActivity(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {}

			@Override
			public void onActivityStopped(Activity activity) {
				activityCount--;
				if (activityCount == 0) { // 表明所有的activity已经stop, 用户不可见
					Logutils.logTag("AppLifecycle", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
					MyActivityManager.getInstance().setForeground(false);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

			@Override
			public void onActivityDestroyed(Activity activity) {}
		});

		// The maps are built once here, and the getters return these same instances every time.
		negativeCodeMap = MyActivityManager.getNegativeCodeMap();
		positiveCodeMap = MyActivityManager.getPositiveCodeMap();
	}

	/**
	 * It is changed only by the lifecycle callbacks above, which run on the main thread.
	 */
	public int activityCount = 0; //Activity对象计数器

	public UserData getUserData() {
		// Loaded from SharedPreferences on first use; setUserData(null) makes the next call load
		// it again.
		if (userData == null) {
			userData = new UserData();
			userData.getFromSharePreferences(this);
		}
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}
}
