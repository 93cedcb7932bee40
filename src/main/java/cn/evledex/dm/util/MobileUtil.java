/*
 * Gathers device, SIM, network and hardware facts as static calls that need no setup, and mostly
 * turns a failure into a fallback value rather than an exception. Telephony and connectivity
 * answers come from system services or from DmykPhoneInfo, whose phone index is read here through
 * getMasterPhoneId. Hardware figures come from /proc files, a shell command, StatFs and Build
 * fields. The network checks combine DMNetworkUtil's connection tests with isNetworkRoamin. The
 * APN helpers chain: queryApnUri gives the content URI that queryApn then reads.
 */
package cn.evledex.dm.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * DeviceInfo Utils.
 * 
 */
public class MobileUtil {
	
	private static final String	TAG = "MobileUtils";
	
	/**
	 * 判断应用程序是否有指定权限
	 * 
	 * @param context
	 * @param permission
	 *            权限
	 * @return true - 有这个权限
	 */
	public static boolean checkPermission(Context context, String permission) {
		// Asks the package manager about this app's own package. Any exception, such as one from a
		// null context, is printed and reported as not granted.
		try {
			return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return false;
	}
	
	public static String getAppkey(Context context) {
		// Reads the "dmkey" entry from the manifest meta-data. The "appkey" default survives only
		// when the lookup throws, for example when the app declares no meta-data and metaData is
		// null. A bundle present without the key yields null, since Bundle.getString returns null
		// for missing keys.
		String defaultKey = "appkey";
		try{
			defaultKey = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("dmkey");
		}
		catch(Exception e){
			
		}
		return defaultKey;
	}
	
	/**
	 * @return IMSI
	 */
	public static String getIMSI(Context context) {
		// Returns an empty string, never null, when the service is absent, the subscriber id is
		// null or reading it throws; otherwise it returns the id with surrounding whitespace
		// removed.
		String imsi = "";
		TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != telephonymanager) {
			try {
				String subscriberId = telephonymanager.getSubscriberId();
				if (subscriberId != null) {
					imsi = subscriberId.trim();
				}
			} catch (Exception e) {
				Log.i(TAG, "can't not read imsi");
			}
		}
		
		return imsi;
	}
	
	/**
	 * @return CID
	 */
	public static int getCellId(Context context) {
		int cid = 0;
		TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != telephonymanager) {
			try {
				// The cast assumes a GSM cell location. A CDMA or null location throws, and the
				// catch leaves cid at 0, so 0 stands for an unreadable cell.
				GsmCellLocation gsmcelllocation = (GsmCellLocation) telephonymanager.getCellLocation();
				cid = gsmcelllocation.getCid();
			} catch (Exception e) {
				DMLog.e("MobileUtil", "" + e.getMessage());
			}
		}
		
		return cid;
	}
	
	/** 
     * @return LAC 
     */
	public static int getLac(Context context) {
		int lac = 0;
		TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != telephonymanager) {
			try {
				// Same GSM-only cast as getCellId; any failure leaves lac at 0.
				GsmCellLocation gsmcelllocation = (GsmCellLocation) telephonymanager.getCellLocation();
				lac = gsmcelllocation.getLac();
			} catch (Exception e) {
				DMLog.e("MobileUtil", "" + e.getMessage());
			}
		}
		
		return lac;
	}
		
	private static boolean isWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as not Wi-Fi; only an active network of type TYPE_WIFI gives
		// true.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		
		return false;
	}
	
	public static String getMobileNetType(Context context) {
		String str = "0";
		// Returns a numeric code as text: "18" for Wi-Fi, otherwise the network type that
		// DmykPhoneInfo reports for the chosen phone index.
		if(isWifi(context)){
			return "18";
		}else{
		    int id = DmykPhoneInfo.getInstance(context).getMasterPhoneId();
	        // Indices above 1 fall back to 0, so a value of 3 queries index 0 only, whereas
	        // isNetworkRoamin checks both slots for 3.
	        if (id > 1) {
	            id = 0;
	        }
	        str = DmykPhoneInfo.getInstance(context).getNetworkType(id)+"";
	        
		}
		return str;
	}
	
	public static String getMobileNetType2(Context context) {
		String str = "unknow";
		if(isWifi(context)){
			return "wifi";
		}else{
			TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Maps TelephonyManager network types to generation labels; for example
			// NETWORK_TYPE_HSPAP gives "3g" and NETWORK_TYPE_LTE gives "4g". Types not listed
			// reach the empty default and keep "unknow".
			switch (telephonymanager.getNetworkType()) {	
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					str = "unknow"; break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					str = "2g";
					break;

				case TelephonyManager.NETWORK_TYPE_EDGE:
					str = "2g";
					break;

				case TelephonyManager.NETWORK_TYPE_UMTS:
					str = "3g";
					break;

				case TelephonyManager.NETWORK_TYPE_CDMA:
					str = "2g";
					break;

				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					str = "3g";
					break;

				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					str = "3g";
					break;

				case TelephonyManager.NETWORK_TYPE_1xRTT:
					str = "2g";
					break;

				case TelephonyManager.NETWORK_TYPE_HSDPA:
					str = "3g";
					break;

				case TelephonyManager.NETWORK_TYPE_HSUPA:
					str = "3g";
					break;
					
				case TelephonyManager.NETWORK_TYPE_HSPA:
					str = "3g";
					break;
					
				case TelephonyManager.NETWORK_TYPE_IDEN:
					str = "2g";
					break;
					
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					str = "3g";
					break;
					
				case TelephonyManager.NETWORK_TYPE_LTE:
					str = "4g";
					break;
					
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					str = "3g";
					break;
					
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					str = "3g";
					break;

				default:
					
			}

			return str;
		}
	}

	public static String getMacAddress(Context context) {
		String result = null;
		String line = "";

		try {
			// Reads the wlan0 interface address from sysfs through a shell process.
			Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// Stops at the first line returned. If the output is empty, readLine yields null, the
			// loop ends and result stays null; an IOException also returns null.
			for (; null != line;) {
				line = input.readLine();
				if (line != null) {
					result = line.trim();// 去空格  
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return result;
	}
	
	/**
	    * get ipv4 address
	    *
	    * @return  ipv4 address
	    */
	 public static String getLocalIpAddress() {
		try {
			// Scans interfaces and their addresses in enumeration order and returns the first
			// non-loopback address whose text form is IPv4, so IPv6 addresses are skipped. Returns
			// null when none exists or the enumeration throws SocketException.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			
			for(NetworkInterface intf : interfaces){
				List<InetAddress> addresses = Collections.list(intf.getInetAddresses());
				for(InetAddress addr : addresses){
					if(!addr.isLoopbackAddress()){
						String sAddr = addr.getHostAddress();						
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if(isIPv4)
							return sAddr;
					}					
				}				
			}
			
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	 
	 /** 
     * byte数组转换成16进制字符串 
     * 
     * @param bts 
     * @return 
     */  
    public static String byte2hex(byte[] bts) {  
        StringBuffer sb = new StringBuffer(bts.length);  
        String tmp = ""; 
        for (byte b : bts) {  
            // Masking with 0xFF turns the signed byte into 0..255 first, so -1 gives "ff" and not
            // a sign-extended value. Single digits get a leading zero, e.g. 10 gives "0a", so each
            // byte becomes two lowercase hex digits and an empty array gives "".
            tmp =Integer.toHexString(b & 0XFF);  
            if (tmp.length() == 1) {  
                sb.append("0"+tmp);  
            } else {  
                sb.append(tmp);  
            }  
        }  
        return sb.toString();  
    }  
		
	/** 
	 * 获得手机内存信息
	 * 
	 * @param context 
	 * @return 总大小 
	 */ 
	public static String getRomSpace(Context context) {
	    // Measures the total size of the data partition, not its free space, and formats it for
	    // display with the platform Formatter.
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long totalBlocks = stat.getBlockCount();
	    
	    // Multiplied as longs; e.g. 6,000,000 blocks of 4096 bytes give 24,576,000,000 bytes,
	    // beyond the int range.
	    long totalSize = totalBlocks * blockSize;
	
	    return Formatter.formatFileSize(context, totalSize);
	}
	
	public static String getTotalRam() {
	    String path = "/proc/meminfo"; 
	    String firstLine = null; 
	    int totalRam = 0; 
	    try { 
	        FileReader fileReader = new FileReader(path); 
	        BufferedReader br = new BufferedReader(fileReader, 8192); 
	        // Takes the second whitespace-separated token of the first meminfo line, which is the
	        // MemTotal figure in kB; "MemTotal:  3881216 kB" gives "3881216".
	        firstLine = br.readLine().split("\\s+")[1]; 
	        br.close(); 
	    } catch (Exception e) {  
	        e.printStackTrace();
	    } 
	    if (firstLine != null) { 
	        // Divides kB by 1024*1024 to get GB and rounds up: 3881216 / 1048576 is about 3.70,
	        // which becomes 4 and returns "4GB".
	        totalRam = (int) Math.ceil(Float.parseFloat(firstLine) / (1024 * 1024)); 
	    }
	    
	    // Runs only if the first parse failed or gave zero. Properties splits each line at the
	    // colon, so MemTotal maps to "3881216 kB", which is lowercased and stripped of "kb" before
	    // the same conversion. If this also fails, "unkown" is returned.
	    if(totalRam<=0){
	    	try{
	    		String path1 = "/proc/meminfo"; 
	    		Properties p = new Properties();  
	            p.load(new FileInputStream(path1));  
	  
	            String str =  (p.getProperty("MemTotal")).toLowerCase().replace("kb", "").trim();
	            totalRam = (int) Math.ceil(Float.parseFloat(str) / (1024 * 1024));
	            return totalRam+"GB";
	    	}catch(Exception e){
	    		
	    	}
	    	
	    	return "unkown";
	    }
	    
	    return totalRam + "GB";
	}
	
	public static String getTotalRom(Context context){
		long totalSpaceLong = 0;
		
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize(); 
        long totalBlocks = stat.getBlockCount(); 
        totalSpaceLong =  totalBlocks * blockSize; 
        
        // 将系统记录的存储大小向上取整到 2 的幂次 G（最小 4G）
        long base = 1024*1024*1024L;
        int n = 2;
        // Starts the bound at 4 GiB, which is 1 GiB times 2 squared.
        long baseTime = (long)(base*Math.pow(2,n));
        // When the setting is absent, the measured size of the data partition is used.
        long storageMmcSize = Settings.System.getLong(context.getContentResolver(), "/porp/storage_mmc_size", totalSpaceLong);
        // Doubles the bound until it is at least the stored size. A 25 GiB value steps 4, 8, 16,
        // 32 and returns "32G"; exactly 32 GiB stops at 32 because the test is strictly greater.
        while(storageMmcSize > baseTime){n++;baseTime = (long)(base*Math.pow(2,n));}
        int totalSpace = (int)(baseTime/1024/1024/1024);
        return totalSpace + "G";
	}
	
	public static String getCpuName( ) {  
    String cpuName = "";  
    try {  
    	// Prefers the Hardware entry from /proc/cpuinfo and falls back to Build.HARDWARE when that
    	// is null or empty, or when the read throws.
    	cpuName = getCpuHardwareByFile();
    	if(TextUtils.isEmpty(cpuName)){
    		cpuName = android.os.Build.HARDWARE;
    	}
    } catch (Exception e) { 
    	cpuName = android.os.Build.HARDWARE;
    } 
    return cpuName;  
	}
	
	private static String  getCpuHardwareByFile(){        
	    Map<String, String>  map = new HashMap<String, String> ();        
	    Scanner  scan=null;          
	    try {                   
	        //读取cpu信息配置文件   
	        scan = new  Scanner( new  File( "/proc/cpuinfo" )); 
	
	        //遍历文件                  
	        while  (scan.hasNextLine()){       
	            // Splits on colon-space, so only key/value lines are kept. With duplicate keys the
	            // later line wins in the map, and a line holding further colon-space pairs keeps
	            // only its second piece.
	            String[] temp=scan.nextLine().split( ": " );  
	
	            if (temp.length>1)                                  
	                map.put(temp[0].trim(), temp[1].trim());           
	        }                       
	    } catch (Exception e) {                         
	        e.printStackTrace();             
	    }finally {  
	        if (scan != null){
	            scan.close();          
	        } 
	    } 
	
	    // Null when the file had no Hardware line or could not be read.
	    return map.get("Hardware");
	}
	
	protected static String changeNull(String str) {
		// Maps both null and empty input to "", so callers never receive null.
		return TextUtils.isEmpty(str) ? "" : str;
	}

    /**
     * 获取当前时间 24小时 内的 几点钟
     *
     * @return int
     */
    public static int getCurrentHour(){
       	return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
    
    /**
     * 只在 6-0点 之间发送数据
     */
    public static boolean isCanSendDataTime(){
    	// Sending is refused from midnight until 05:59 in the device's default time zone; hours 6
    	// through 23 return true.
    	if ( getCurrentHour() < 6)
    		return false;
    	
    	return true;
    }
    
    /**
     * Get APN Uri
     * 
     * @param context
     * @return
     */
    public static Uri queryApnUri(Context context) {
        Uri uri = null;
        try {
            // Any exception from DmykPhoneInfo is logged and leaves the URI null.
            int apnId = DmykPhoneInfo.getInstance(context).getMasterPhoneId();
            uri = DmykPhoneInfo.getInstance(context).getAPNContentUri(apnId);
        } catch (Exception ex) {
            DMLog.i("BoardInterface", "Get APN Uri Error<Reason:" + ex.getMessage() + ">");
        }

        return uri;
    }
    
	public static String queryApn(Uri contentUri, Context context) {
        Cursor cur = context.getContentResolver().query(contentUri, null, null, null,null);
        // Reads only the first row, storing the _id column as the name. The cursor is closed on
        // both the found and the not-found path.
        if(cur!=null && cur.moveToNext()) {
            String apnName =  cur.getString(cur.getColumnIndex("_id"));
            String apn = cur.getString(cur.getColumnIndex("apn"));
            String apnNumeric = cur.getString(cur.getColumnIndex("numeric"));
            String apnPassword = cur.getString(cur.getColumnIndex("password"));
            String apnPort = cur.getString(cur.getColumnIndex("port"));
            String apnProxy = cur.getString(cur.getColumnIndex("proxy"));
            String apnUser = cur.getString(cur.getColumnIndex("user"));
            DMApnUtil.ApnConfig apnConfig = new DMApnUtil.ApnConfig();
            apnConfig.apnName 		= apnName;
            apnConfig.apn 			= apn;
            apnConfig.apnNumeric 	= apnNumeric;
            apnConfig.apnPassword 	= apnPassword;
            apnConfig.apnProxy 		= apnProxy;
            apnConfig.apnPort 		= apnPort;
            apnConfig.apnUser 		= apnUser;
            cur.close();
            return apnConfig.toString();
        }
        if (cur != null) {
            cur.close();
        }
        // Returned when the query yields no cursor or no rows.
        return "unknown";
    }
	
	/**
	 * 判断联网  WIFI 或者 移动网络 同时非漫游状态
	 */
	public static boolean isNetworkAvailable(Context context) {
		DMLog.i(TAG, "isNetworkAvailable");
    	
		// Wi-Fi is tested first, and mobile data is consulted only without Wi-Fi. Either
		// connection still fails when the roaming check reports roaming.
		if(!DMNetworkUtil.isWifiAvailable(context) )
			if(!DMNetworkUtil.checkIsYDNet(context)) {
				DMLog.i(TAG, "isNetworkAvailable false");
				return false;
			}
		
		if(isNetworkRoamin(context)){
			DMLog.i(TAG, "isNetworkAvailable false");
			return false;
		}
			
		return true;		
    }
	
	/**
	 * 判断 WIFI 联网 同时非漫游状态
	 */
	public static boolean isWiFiNetworkAvailable(Context context) {		
		// Requires Wi-Fi and no international roaming as judged by isNetworkRoamin.
		if( DMNetworkUtil.isWifiAvailable(context)  && !isNetworkRoamin(context))
			return true;
		return false;
	}
	
	/**
	 * 是否处于国际漫游
	 */
	public static boolean isNetworkRoamin(Context context) {
		int id = DmykPhoneInfo.getInstance(context).getMasterPhoneId();
		
		// Indices 0 and 1 check that single slot, and 3 checks both slots and is roaming if either
		// is. Any other value, such as -1, counts as not roaming.
		if(0 == id || 1 == id){
			if(DmykPhoneInfo.getInstance(context).isInternationalNetworkRoaming(id))
				return true;
		}
		else if(3 == id){//两张卡都插入时候
			if(DmykPhoneInfo.getInstance(context).isInternationalNetworkRoaming(0) ||
			   DmykPhoneInfo.getInstance(context).isInternationalNetworkRoaming(1))
				return true;
		}
		
		return false;
	}
	
	/**
	 * 是否移动的SIM卡
	 */
	public static boolean isYdSim(String imsi){
		// Matches only these four IMSI prefixes; null or any other prefix gives false.
		if( null == imsi) 
			return false;
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi.startsWith("46007")) 
			return true;
		else
			return false;
	}
}
