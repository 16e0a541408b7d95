/*
 * One locally stored video and the group it belongs to, plus its download id and its previous
 * size.
 */
package com.android.wjtv.model;

import com.android.devlib.model.BaseBean;

public class LocalVideoBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String group_id;
	public String group_name;
	public String group_image;
	public String video_id;
	public String video_name;
	public String video_image;
	public String video_url;
	public long download_id;
	public long oldSize;
}
