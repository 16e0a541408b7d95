package com.cyvatix.dlna.service.manager;

import android.content.Context;

import com.cyvatix.dlna.entity.IDevice;

/**
 * 设备管理类
 *
 */
public interface IDeviceManager {
	
	/**
	 * 设置当前选择的设备
	 * @param device
	 */
	void setSelectedDevice(IDevice device);
	/**
	 * 获取当前选择设备
	 * @return 当前选择设备
	 */
	IDevice getSelectedDevice();
	/**
	 * 清除当前设备信息
	 */
	void cleanSelectedDevice();
	/**
	 * 注册AVTransport
	 * @param context
	 */
	void registerAVTransport(Context context);
	
	/**
	 * 注册RenderingControl
	 * @param context
	 */
	void registerRenderingControl(Context context);
	/**
	 * 销毁
	 */
	void destroy();
}
