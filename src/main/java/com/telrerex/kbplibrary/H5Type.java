/*
 * Maps server-type code strings "-1" to "4" onto named H5 URL categories. NULL_URL is the fallback
 * for empty or unknown codes.
 */
package com.telrerex.kbplibrary;

public enum H5Type {
	NULL_URL("-1","错误serverType"), 
	ACTIVE_URL("0","活动专区url"), 
	MEMORY_TIME_URL("1","时光机URL"), 
	LOOK_AFTER_URL("2","看护体征数据URL"), 
	INFORMATION_URL("3","资讯URL"), 
	SHOP_URL("4","商城URL");
	
	private String serverType="";
	private String description="";
	
	private H5Type(String serverType,String description){
		this.serverType =  serverType; 
		this.description = description;  
	}
	
	/**
	 * Compares the trimmed input with each constant's code in declaration order. For example, " 3
	 * " returns INFORMATION_URL and "9" returns NULL_URL. An all-space input trims to an empty
	 * string that matches no code, so it also returns NULL_URL.
	 */
	public static H5Type getH5Type(String serverType){
		if(serverType == null || serverType.length() == 0)
			return NULL_URL;
		
		for (H5Type h5 : H5Type.values()){
			if (h5.getServerType().equals(serverType.trim())){
				return h5;
			}
		}
		return NULL_URL;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getServerType() {
		return serverType;
	}

	/**
	 * Enum constants are shared, so changing a code here changes what getH5Type returns for every
	 * caller.
	 */
	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

}
