package com.cyvatix.dlna.service.manager;

import com.cyvatix.dlna.service.ClingUpnpService;

import org.fourthline.cling.registry.Registry;

/**
 * Cling Upnp 管理接口
 *
 */
public interface IClingManager extends IDLNAManager{
	
	/**
	 * 设置设备管理器
	 * @param deviceManager
	 */
	void setDeviceManager(IDeviceManager deviceManager);
	/**
	 * 设置Upnp服务
	 * @param service
	 */
	void setUpnpService(ClingUpnpService service);
	/**
	 * 获取Registry
	 * @return
	 */
	Registry getRegistry();

}
