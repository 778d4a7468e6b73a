/*
 * Reuses AddDeviceAccessoryKBP as the element type of its accessory list.
 */
package com.rentara.ikcareapplication.kbp;

import java.util.List;

/**用户设备配件列表的实体类*/
public class GetUserDeviceAccessorysKBP extends SuperKBP {

    /** 设备配件列表*/
    private List<AddDeviceAccessoryKBP> deviceAccessorys;

  /**
   * The property name is accessorys while the field is deviceAccessorys.
   */
  public List<AddDeviceAccessoryKBP> getAccessorys() {
		return deviceAccessorys;
	}

	public void setAccessorys(List<AddDeviceAccessoryKBP> accessorys) {
		this.deviceAccessorys = accessorys;
	}
}
