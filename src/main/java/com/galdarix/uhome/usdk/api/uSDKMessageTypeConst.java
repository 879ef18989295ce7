/*
 * Message types, each with a display label, looked up by ordinal or by name, with MESSAGE_OTHER as
 * the fallback.
 */
package com.galdarix.uhome.usdk.api;

/**类型说明：报文类型*/
public enum uSDKMessageTypeConst {
	
												
	/**红外数据*/			MESSAGE_INFRARED_DATA("红外数据"),		
	/**生产检测数据*/		MESSAGE_CHECKING_RESULT("生产检测数据"),
	/**大数据*/				MESSAGE_BIGDATA("大数据"),
	/**其他数据*/			MESSAGE_OTHER("其他数据");
	
	private final String content;

	private uSDKMessageTypeConst(String content) {
		this.content = content;
	}
	
	/**
	 * 根据序号获取对应的枚举值，序号无效时返回 MESSAGE_OTHER
	 */
	public static uSDKMessageTypeConst getInstance(int ordinal) {
		try {
			// An index outside 0..3 throws and falls back; getInstance(3) also gives
			// MESSAGE_OTHER.
			return uSDKMessageTypeConst.values()[ordinal];
		} catch (Exception e) {
		}
		return MESSAGE_OTHER;
	}
	
	/**
	 * 根据枚举名称获取对应的枚举值，名称无效时返回 MESSAGE_OTHER
	 */
	public static uSDKMessageTypeConst getInstance(String valueName) {
		try {
			// valueOf throws on an unknown or null name.
			return uSDKMessageTypeConst.valueOf(valueName);
		} catch (Exception e) {
		}
		return MESSAGE_OTHER;
	}

	public String getValue() {
		return this.content;
	}
	
}
