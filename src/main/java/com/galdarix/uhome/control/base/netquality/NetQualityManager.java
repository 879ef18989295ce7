/*
 * Wraps cloud HTTP calls that authorize a device, list device tokens, invalidate a device's
 * authorization and read a device's network quality. Each public or protected call builds a
 * ServiceRequest from the access token, BASE_URL plus a path, a method and a parameter map, then
 * sends it through UhomeApi. Every outcome, including bad arguments, reaches the caller's callback
 * by posting a Runnable to MainThreadQueue rather than calling it inline. For network quality, the
 * response DTO is checked for a usable net type. Its strength is then adjusted for the hardware
 * and software combinations held in versionRules, which the private constructor fills once, and
 * bucketed into a DeviceStatus level.
 */
package com.galdarix.uhome.control.base.netquality;

import android.content.Context;
import android.text.TextUtils;

import app.async.MainThreadQueue;
import app.log.Logger;

import app.sdk.core.json.JsonObject2;
import app.sdk.core.json.JsonUtils;

import com.galdarix.uhome.account.api2.HttpMethod;
import com.galdarix.uhome.account.api2.ServiceRequest;
import com.galdarix.uhome.account.api2.UhomeApi;
import com.galdarix.uhome.base.api.ErrorCallback;
import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.control.base.device.DeviceStatus;
import com.galdarix.uhome.control.base.device.OperCallback;
import com.galdarix.uhome.control.base.device.ResultCallback;
import com.galdarix.uhome.control.base.device.StatusCallback;
import com.galdarix.uhome.control.base.json.DeviceNetQualityDto;
import com.galdarix.uhome.control.base.json.DeviceTokenInfo;
import com.galdarix.uhome.control.base.json.DeviceTokenInfoList;
import com.galdarix.uhome.model.RespCommonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NetQualityManager {
	/**
	 * Every request path is this base followed by one of the paths below.
	 */
	private final static String BASE_URL = "https://cloud-api.example";

	/**
	 * The only retCode treated as success; any other value maps to ERR_USDK_CLOUD_COMMON_ERROR.
	 */
	private final static String RET_CODE_SUCCESS = "00000";
	
	/**
	 * queryNetQuality replaces {deviceId} with the caller's device id before sending.
	 */
	private final static String DEVICE_NET_QUALITY_PATH = "/uds/v1/protected/{deviceId}/deviceNetQuality";
	
	private final static String AUTH_PATH = "/uds/v1/protected/dcd/auth";
	
	private final static String INVALID_PATH = "/uds/v1/protected/dcd/invalid";
	
	private final static String LIST_PATH = "/uds/v1/protected/dcd/list";

	// Hardware/software combinations whose reported strength needs correcting
	private ArrayList<VersionRule> versionRules;
	
	private final static String[] SUPPORTED_NET_TYPES = {
		"wifi",
	};
	
	private final static String[] HARDWARE_TYPE_PREFIXES = {
		"H",
		"G",
		"R",
	};
	
	private static class NetQualityHolder {
		private static NetQualityManager instance = new NetQualityManager();
	}

	/**
	 * Builds the rule table once. correctedStrength scans it in this order and stops at the first
	 * rule whose hardware key and software type both match.
	 */
	private NetQualityManager() {
		versionRules = new ArrayList<VersionRule>();
		
		// The first two rules also list "2.5.00": it is not below the "2.3.30" minimum, yet it is
		// still corrected.
		versionRules.add(new VersionRule(
				"R_1.0.00", 
				"eSDK_WIFI_AC", 
				"2.3.30", 
				new ArrayList<String>() {{
					add("2.5.00");
				}}));

		versionRules.add(new VersionRule(
				"R_1.0.00", 
				"UDISCOVERY_UWT", 
				"2.3.30", 
				new ArrayList<String>() {{
					add("2.5.00");
				}}));

		versionRules.add(new VersionRule(
				"R_3.0.00", 
				"UHOME_SUNING_AC", 
				"2.3.13", 
				null));

		versionRules.add(new VersionRule(
				"R_3.0.00", 
				"UHOME_SUNING_UWT", 
				"2.3.13", 
				null));

		versionRules.add(new VersionRule(
				"R_3.0.00", 
				"UHOME_HILINK_AC", 
				"2.3.06", 
				null));

		versionRules.add(new VersionRule(
				"R_3.0.00", 
				"UHOME_JOYLINK_UWT", 
				"2.3.12", 
				null));
	}
	
	/**
	 * Turns a dotted version into one comparable number, so versions can be compared with <. An
	 * empty or null string yields 0. A part that is not a number makes Long.parseLong throw
	 * NumberFormatException.
	 */
	private long parseVersion(String versionString) throws Exception {
		// 版本号分割符
		String version_split_pattern = "\\.";
		
		if (TextUtils.isEmpty(versionString)) {
			return 0L;
		}
		
		// The regex splits on a literal dot; a string made only of dots splits into an empty array
		// and takes the exception below.
		String[] version_name_tmp = versionString.split(version_split_pattern);
		
		if (version_name_tmp == null || version_name_tmp.length == 0) {
			throw new Exception("split softwareVers fail!!!");
		}
		
		// each part weighs 1000 times the part after it
		long version_name_code = 0L;
		long multiple = 1L;
		// Walks from the last part to the first. For "2.3.30": 30*1 + 3*1000 + 2*1000000 =
		// 2003030. For "2.5.00" the result is 2005000, so it compares as newer. A part of 1000 or
		// more spills into the next part's place.
		for (int i = version_name_tmp.length - 1;i >= 0;i --) {
			long version_i = Long.parseLong(version_name_tmp[i]);
			
			version_name_code += version_i * multiple;
			multiple *= 1000;
		}
		
		return version_name_code;
	}
	
	/**
	 * Buckets a strength into levels: up to 20 is WEAK, 21 to 30 is MIDDLE, 31 to 40 is GOOD, and
	 * 41 or more is STRONG; negatives fall in WEAK.
	 */
	private DeviceStatus toStrengthLevel(int strength) {
		if (strength <= 20)
			return DeviceStatus.WEAK;
			
		if (strength >= 21 && strength <= 30)
			return DeviceStatus.MIDDLE;

		if (strength >= 31 && strength <= 40)
			return DeviceStatus.GOOD;

		return DeviceStatus.STRONG;
	}

	public static NetQualityManager getInstance() {
		return NetQualityHolder.instance;
	}
	
	/**
	 * Throws if the DTO or its net type is null. Otherwise it returns false only when the net type
	 * is "unknown" in any letter case.
	 */
	private boolean isValidNetQuality(DeviceNetQualityDto deviceNetQualityDto) throws Exception {
		if (deviceNetQualityDto == null) {
			throw new Exception("null deviceNetQualityDto");
		}
		
		if (deviceNetQualityDto.getNetType() == null) {
			throw new Exception("null deviceNetQualityDto item");
		}
		return !deviceNetQualityDto.getNetType().equalsIgnoreCase("unknown");
	}
	
	/**
	 * Rescales a raw strength and then smooths it in pieces. Raw 100 gives
	 * ((100-140)*0.70+95)*1.111 ≈ 74.44, which becomes 41. Raw 80 gives ≈ 58.88, which becomes 25.
	 * Raw 60 gives ≈ 43.33, which becomes (1.33*1.5+5) = 6. Raw 50 gives ≈ 35.55, which becomes 4.
	 */
	private int correctStrength(int strength) {
		// 映射处理
		double mapped = ((strength - 140) * 0.70 + 95) * 1.111;

		// 平滑处理 一极线性
		if (mapped < 42) {
			return 4;
		}
		if (mapped >= 42 && mapped < 52) {
			return (int)((mapped - 42) * 3/2.0 + 5);
		}
		// The two joined ranges cover 52 up to but not including 76, so in this band the result is
		// mapped minus 33.
		if (mapped >= 52 && mapped < 64 || mapped >= 64 && mapped < 76) {
			return (int)(mapped - 33);
		}

		// A mapped value of 76 or more, for example raw 110 giving ≈ 82.21, falls through to 0.
		return 0;
	}
	
	/**
	 * Returns the device's reported strength unless a version rule says it needs correcting. Any
	 * null hardware type, software type or either version throws, and the caller turns that into
	 * ERR_INTERNAL.
	 */
	private int correctedStrength(DeviceNetQualityDto deviceNetQualityDto) throws Exception {
		if (deviceNetQualityDto == null) {
			throw new Exception("null deviceNetQualityDto");
		}
		
		if ((deviceNetQualityDto.getHardwareType() == null) ||
				(deviceNetQualityDto.getSoftwareType() == null) ||
				(deviceNetQualityDto.getSoftwareVers() == null) || 
				(deviceNetQualityDto.getHardwareVers() == null)) {
			throw new Exception("null deviceNetQualityDto item");
		}
		
		// Only hardware types starting with "R" are ever corrected; all others keep their reported
		// value.
		if (!deviceNetQualityDto.getHardwareType().startsWith("R")) {
			return deviceNetQualityDto.getStrength();
		}
		
		VersionRule matchRule = null;
		for (VersionRule rule : versionRules) {
			// The rule key joins hardware type and version with an underscore, so type "R" with
			// version "1.0.00" matches "R_1.0.00".
			if ((rule.hardwareVersion.equals(deviceNetQualityDto.getHardwareType() + "_" + deviceNetQualityDto.getHardwareVers())) && 
					(rule.softwareType.equals(deviceNetQualityDto.getSoftwareType()))) {
				matchRule = rule;
				break;
			}
		}
		
		if (matchRule == null) {
			return deviceNetQualityDto.getStrength();
		}
		
		// A version below the rule's minimum needs correction. For example, "2.3.12" parses to
		// 2003012, which is below "2.3.30" at 2003030.
		boolean needCorrection = (parseVersion(deviceNetQualityDto.getSoftwareVers()) < parseVersion(matchRule.minSoftwareVers));
		
		// A version at or above the minimum is still corrected if it exactly equals a listed one.
		// With the first rule, "2.5.00" is corrected and "2.4.00" is not.
		if (matchRule.compatibleVers != null && !needCorrection) {
			for (String softwareVers : matchRule.compatibleVers) {
				if (softwareVers.equals(deviceNetQualityDto.getSoftwareVers())) {
					needCorrection = true;
					break;
				}
			}
		}
		
		if (!needCorrection) {
			return deviceNetQualityDto.getStrength();
		}
		
		int correctedStrength = correctStrength(deviceNetQualityDto.getStrength());
		Logger.debug("correctionStrength effect %d to %d", deviceNetQualityDto.getStrength(), correctedStrength);

		return correctedStrength;
	}
	
	/**
	 * Asks the cloud for a device token for deviceId. On success it passes RET_USDK_OK and the
	 * token. Every failure passes an error code and an empty string.
	 */
	protected void authorizeDevice(final Context context, String accessToken, String deviceId, final ResultCallback callback) {
		if (context == null || accessToken == null || deviceId == null) {
			// A null argument reports ERR_INTERNAL without sending anything, still on the main
			// queue.
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					callback.onResult(ErrorConst.ERR_INTERNAL, "");
				}
			};
			
			MainThreadQueue.getInstance().post(runnable);
		} else {
			ServiceRequest request = new ServiceRequest();
			request.setToken(accessToken);
			request.setPath(BASE_URL + AUTH_PATH);
			request.setMethod(HttpMethod.POST);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("deviceId", deviceId);
			
			request.setParams(params);
			
			request.setSecure(true);
			
			// Callbacks from UhomeApi are re-posted to MainThreadQueue so the caller's callback
			// runs there.
			UhomeApi.getInstance().sendRequest(context, request, new com.galdarix.uhome.callback.ResultCallback<String>() {
				
				@Override
				public void onSuccess(final String respJson) {
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							if (TextUtils.isEmpty(respJson)) {
								callback.onResult(ErrorConst.ERR_INTERNAL, "");
							} else {
								try {
									JsonObject2 jsonObject = JsonUtils.parse(respJson);
									// A missing retCode makes this line throw a
									// NullPointerException, which the catch below turns into
									// ERR_INTERNAL.
									if (jsonObject.getString("retCode").equals(RET_CODE_SUCCESS)) {
										String deviceToken = jsonObject.getString("deviceToken");
										callback.onResult(ErrorConst.RET_USDK_OK, deviceToken);
									} else {
										callback.onResult(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, "");
									}
								} catch (Exception e) {
									e.printStackTrace();
									callback.onResult(ErrorConst.ERR_INTERNAL, "");
								}
							}
						}
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
				
				@Override
				public void onStatus(RespCommonModel status) {
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							callback.onResult(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, "");
						}
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
				
				@Override
				public void onFailure(RespCommonModel failure) {
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							callback.onResult(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, "");
						}
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
			});
			
		}
	}
	
	/**
	 * Fetches the account's device token list with an empty parameter map. On success it passes
	 * RET_USDK_OK with the DeviceTokenInfo array, otherwise an error code with null.
	 */
	public void getDeviceTokenList(final Context context, String accessToken, final OperCallback callback) {
		if (context == null || accessToken == null) {
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					callback.onResult(ErrorConst.ERR_INTERNAL, null);
				}
			};
			
			MainThreadQueue.getInstance().post(runnable);
		} else {
			
			// Logs only that a token was present, never its value.
			Logger.info("token:***");
			
			ServiceRequest request = new ServiceRequest();
			request.setToken(accessToken);
			request.setPath(BASE_URL + LIST_PATH);
			request.setMethod(HttpMethod.POST);
			Map<String, Object> params = new HashMap<String, Object>();
			
			request.setParams(params);
			
			request.setSecure(true);
			
			UhomeApi.getInstance().sendRequest(context, request, new com.galdarix.uhome.callback.ResultCallback<String>() {
				
				@Override
				public void onSuccess(final String respJson) {
					
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							if (TextUtils.isEmpty(respJson)) {
								callback.onResult(ErrorConst.ERR_INTERNAL, null);
							} else {
								try {
									DeviceTokenInfoList deviceTokenInfoList = JsonUtils.fromJson(respJson, DeviceTokenInfoList.class);
									
									DeviceTokenInfo[] deviceTokenInfo = deviceTokenInfoList.getTokenList();
									// A null retCode throws here and is reported as ERR_INTERNAL
									// by the catch.
									if (deviceTokenInfoList.getRetCode().equals(RET_CODE_SUCCESS)) {
										callback.onResult(ErrorConst.RET_USDK_OK, deviceTokenInfo);
									} else {
										callback.onResult(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, null);
									}
								} catch (Exception e) {
									e.printStackTrace();
									callback.onResult(ErrorConst.ERR_INTERNAL, null);
								}
							}
						}
						
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
				
				@Override
				public void onStatus(RespCommonModel status) {
					
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							callback.onResult(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, null);
						}
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
				
				@Override
				public void onFailure(RespCommonModel failure) {
					
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							callback.onResult(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, null);
						}
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
			});
			
		}
	}
	
	/**
	 * Asks the cloud to revoke a device's authorization. Success, or a failure whose retCode is
	 * "D00020", is reported as RET_USDK_OK. Other failures and an unreadable body give an error
	 * code.
	 */
	public void invalidateDeviceAuth(final Context context, String accessToken, String deviceId, final ErrorCallback callback) {
		
		if (context == null || accessToken == null || deviceId == null) {
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					callback.onResult(ErrorConst.ERR_INTERNAL);
				}
			};
			
			MainThreadQueue.getInstance().post(runnable);
		} else {
			
			
			ServiceRequest request = new ServiceRequest();
			request.setToken(accessToken);
			request.setPath(BASE_URL + INVALID_PATH);
			request.setMethod(HttpMethod.POST);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("deviceId", deviceId);
			
			request.setParams(params);
			
			request.setSecure(true);
			
			UhomeApi.getInstance().sendRequest(context, request, new com.galdarix.uhome.callback.ResultCallback<String>() {
				
				@Override
				public void onSuccess(final String respJson) {
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							if (TextUtils.isEmpty(respJson)) {
								callback.onResult(ErrorConst.ERR_INTERNAL);
							} else {
								try {
									JsonObject2 jsonObject = JsonUtils.parse(respJson);
									if (jsonObject.getString("retCode").equals(RET_CODE_SUCCESS)) {
										callback.onResult(ErrorConst.RET_USDK_OK);
									} else {
										callback.onResult(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR);
									}
								} catch (Exception e) {
									e.printStackTrace();
									callback.onResult(ErrorConst.ERR_INTERNAL);
								}
							}
						}
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
				
				@Override
				public void onStatus(RespCommonModel status) {
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							callback.onResult(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR);
						}
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
				
				@Override
				public void onFailure(RespCommonModel failure) {
					
					// The code is read on the response thread and captured for the runnable posted
					// below.
					final String retCode = failure.getRetCode();
					
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							// D00020 from the cloud also counts as a successful invalidation
							if (retCode.equals("D00020")) {
								callback.onResult(ErrorConst.RET_USDK_OK);
							} else {
								callback.onResult(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR);
							}
						}
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
			});
			
		}
	}

	/**
	 * Reads a device's network quality. The result is passed as an error code, a DeviceStatus
	 * level and the strength used for that level. Error results always carry a null level and a
	 * strength of 0.
	 */
	protected void queryNetQuality(final Context context, String accessToken, String deviceId, final StatusCallback callback) {
		if ((context == null) || (accessToken == null) || (deviceId == null)) {
			// When several arguments are null, the first check wins: a null context gives
			// ERR_USDK_NOT_CALL_INIT, then a null token gives the gateway error, and a null
			// deviceId gives ERR_INTERNAL.
			final ErrorConst errorCode = (context == null) ? ErrorConst.ERR_USDK_NOT_CALL_INIT : 
									     ((accessToken == null) ? ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST : 
								         ErrorConst.ERR_INTERNAL);
			
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					callback.onResult(errorCode, null, 0);
				}
			};
			
			MainThreadQueue.getInstance().post(runnable);
		} else {
			String path = BASE_URL + DEVICE_NET_QUALITY_PATH.replace("{deviceId}", deviceId);
			
			ServiceRequest request = new ServiceRequest();
			request.setToken(accessToken);
			request.setPath(path);
			request.setMethod(HttpMethod.GET);
			request.setParams(new HashMap<String, Object>());
			request.setSecure(true);
			
			UhomeApi.getInstance().sendRequest(context, request, new com.galdarix.uhome.callback.ResultCallback<String>() {
				
				@Override
				public void onSuccess(final String respJson) {
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							if (TextUtils.isEmpty(respJson)) {
								callback.onResult(ErrorConst.ERR_INTERNAL, null, 0);
							} else {
								try {
									JsonObject2 jsonObject = JsonUtils.parse(respJson);

									// The nested "deviceNetQualityDto" object is turned back into
									// JSON text and parsed into the DTO class.
									DeviceNetQualityDto deviceNetQualityDto = JsonUtils.fromJson(jsonObject.get("deviceNetQualityDto").toString(), DeviceNetQualityDto.class);

									// A missing or empty net type means no reading; "unknown"
									// means the device has no quality data; anything else goes on
									// to the strength checks.
									if ((deviceNetQualityDto == null) || (TextUtils.isEmpty(deviceNetQualityDto.getNetType())))
										callback.onResult(ErrorConst.ERR_USDK_DEVICE_NOT_GET_NETQUALITY, null, 0);
									else {
										if (!isValidNetQuality(deviceNetQualityDto)) {
											callback.onResult(ErrorConst.ERR_USDK_DEVICE_NOT_NETQUALITY, null, 0);
										} else {
											// The same possibly corrected value decides the level
											// and is also passed back as the raw number.
											int strength = correctedStrength(deviceNetQualityDto);
											callback.onResult(ErrorConst.RET_USDK_OK, toStrengthLevel(strength), strength);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									callback.onResult(ErrorConst.ERR_INTERNAL, null, 0);
								}
							}
						}
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
				
				@Override
				public void onStatus(RespCommonModel status) {
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							callback.onResult(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, null, 0);
						}
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
				
				@Override
				public void onFailure(RespCommonModel failure) {
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							callback.onResult(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, null, 0);
						}
					};
					
					MainThreadQueue.getInstance().post(runnable);
				}
			});
		}
	}
	
	/**
	 * One correction rule, matched on the joined hardware type and version plus the software type.
	 */
	protected class VersionRule {
		String hardwareVersion;
		String softwareType;
		String minSoftwareVers;
		/**
		 * May be null. Then only the minimum version check applies.
		 */
		ArrayList<String> compatibleVers;
		
		protected VersionRule(String hardwareVersion, String softwareType, String minSoftwareVers, ArrayList<String> compatibleVers) {
			this.hardwareVersion = hardwareVersion;
			this.softwareType = softwareType;
			this.minSoftwareVers = minSoftwareVers;
			this.compatibleVers = compatibleVers;
		}
	}
}
