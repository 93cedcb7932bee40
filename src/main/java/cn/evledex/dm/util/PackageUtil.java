/*
 * Wraps one stored Context to read the app's version, label, manifest meta-data values and string
 * resources. It also offers static helpers for resource ids, running tasks, SDK level and status
 * bar height. getInstance creates the instance lazily and keeps the Context from the first call;
 * later calls return that instance and ignore their argument. The static identifier helpers
 * resolve names through getIdentifier, which reports a missing resource as 0. Except for
 * getIdentifierStyleable, they turn that 0 into a NotFoundException.
 */
package cn.evledex.dm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources.NotFoundException;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 获取 Package 信息辅助类 单例
 * 
 * 
 */
public class PackageUtil {

	private static final String TAG = "PackageUtil";
	private static final String DEVICE_ID = "Unknow";

	/**
	 * Held for the singleton's lifetime; every instance method reads from it.
	 */
	private Context context;
	private static PackageUtil instance;

	/**
	 * API levels compared against SDK_INT; hasActionBar tests HONEYCOMB.
	 */
	public static final int HONEYCOMB = 11; // Devices after this will have an
											// ActionBar
	public static final int ICECREAMSANDWICH = 14;
	public static final int GINGERBREAD = 9;
	public static final int FROYO = 8;

	private PackageUtil(Context context) {
		this.context = context;
	}

	public static PackageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PackageUtil(context);
		}
		return instance;
	}

	public String getVersionName() throws PackageManager.NameNotFoundException {
		// A missing package is thrown to the caller as NameNotFoundException, with no default.
		PackageInfo pi = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);
		return pi.versionName;
	}

	public String getApplicationName() {

		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {
			pm = context.getPackageManager();
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		}
		return pm.getApplicationLabel(ai).toString();
	}

	/**
	 * 获取资源
	 * 
	 * @param resId
	 * @return
	 */
	public String getString(int resId) {
		// An unknown id throws Resources.NotFoundException.
		return context.getResources().getString(resId);
	}

	/**
	 * 获取 raw 资源id
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getIdentifierRaw(Context context, String name) {
		// getIdentifier returns 0 when no raw resource has that name, and that 0 becomes a
		// NotFoundException carrying the name.
		int i = getIdentifier(context, name, "raw");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	/*
	 * 机型
	 */
	public static String getDeviceType() {
		return android.os.Build.MODEL;
	}

	/*
	 * 机器版本
	 */
	public static String getSysVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String getConfigString(String key) {
		String config = "";
		// Missing meta-data leaves metaData null, and the swallowed exception keeps "". A bundle
		// lacking the key returns null from getString.
		try {
			config = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString(key);
		} catch (Exception nfe) {
		}
		return config;
	}

	public int getConfigInt(String key) {
		int value = 0;
		try {
			// Bundle.getInt gives 0 for a missing or non-int key, the same value as when the
			// lookup throws, so a stored 0 cannot be told apart from absence.
			value = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData.getInt(key);
		} catch (Exception nfe) {
		}
		return value;
	}

	public boolean getConfigBoolean(String key) {
		boolean value = false;
		try {
			// False both for a missing key and for any failure in the lookup.
			value = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getBoolean(key);
		} catch (Exception nfe) {
		}
		return value;
	}

	/**
	 * 判断App是否在前台运行
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isTopApplication(Context context) {
		if (context == null) {
			return false;
		}
		try {
			String packageName = context.getPackageName();
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the most recent task is inspected; true when its top activity belongs to this
			// package, and any exception yields false.
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(1);
			if (runningTaskInfos.size() > 0
					&& packageName.equals(runningTaskInfos.get(0).topActivity
							.getPackageName())) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isAppOpen(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 30 recent tasks and returns true if any task's top activity belongs to
		// this package, so a task in the background still counts.
		List<ActivityManager.RunningTaskInfo> runningTaskList = activityManager
				.getRunningTasks(30);

		for (ActivityManager.RunningTaskInfo taskInfo : runningTaskList) {
			if (context.getPackageName().equals(
					taskInfo.topActivity.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	public static int getIdentifier(Context context, String name, String defType) {
		// Resolves by name, type and this app's package; a result of 0 means not found, which the
		// typed helpers below check.
		return context.getResources().getIdentifier(name, defType,
				context.getPackageName());
	}

	public static int getIdentifierString(Context context, String name) {
		int i = getIdentifier(context, name, "string");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static int getIdentifierId(Context context, String name) {
		int i = getIdentifier(context, name, "id");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static int getIdentifierLayout(Context context, String name) {
		int i = getIdentifier(context, name, "layout");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static int getIdentifierColor(Context context, String name) {
		int i = getIdentifier(context, name, "color");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static int getIdentifierDimen(Context context, String name) {
		int i = getIdentifier(context, name, "dimen");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static int getIdentifierInteger(Context context, String name) {
		int i = getIdentifier(context, name, "integer");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static int getIdentifierArray(Context context, String name) {
		int i = getIdentifier(context, name, "array");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static int getIdentifierDrawable(Context context, String name) {
		int i = getIdentifier(context, name, "drawable");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static int getIdentifierStyle(Context context, String name) {
		int i = getIdentifier(context, name, "style");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static int getIdentifierStyleable(Context context, String name) {
		// Unlike its siblings, returns 0 instead of throwing when nothing matches.
		return getIdentifier(context, name, "styleable");
	}

	public static int getIdentifierAttr(Context context, String name) {
		int i = getIdentifier(context, name, "attr");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static int getIdentifierAnim(Context context, String name) {
		int i = getIdentifier(context, name, "anim");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static int getIdentifierBool(Context context, String name) {
		int i = getIdentifier(context, name, "bool");
		if (i == 0) {
			throw new NotFoundException(name);
		}
		return i;
	}

	public static boolean hasActionBar() {
		// True on API level 11 and higher.
		return getSDKVersion() >= HONEYCOMB;
	}

	public static int getSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static int getStatusBarHeight(Context context) {
		// 获得状态栏高度
		int statusBarHeight = 38;
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int resId = 0;
		try {

			// Loads the platform's internal dimen class by name and reads its status_bar_height
			// field as a resource id. It then asks the app's resources for that size in pixels,
			// and any failure keeps the 38 px default.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			// The field value is turned into text and parsed back to an int to get the resource
			// id.
			resId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusBarHeight;
	}
}
