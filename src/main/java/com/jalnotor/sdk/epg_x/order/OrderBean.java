/*
 * Holds one reservation record on top of MediaBean: an order id, a user id kept in its own field
 * (the inherited user-id accessors are overridden to read and write it), and two long time values
 * named createUtc and reservationUtc.
 */
package com.jalnotor.sdk.epg_x.order;

import com.jalnotor.sdk.media.MediaBean;

public class OrderBean extends MediaBean {

	private int orderId;
	private String userId;

	private long createUtc;
	private long reservationUtc;
	
	public int getOrderId() {
		return orderId;
	}
	
	public long getCreateUtc() {
		return createUtc;
	}
	
	

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setCreateUtc(long createUtc) {
		this.createUtc = createUtc;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	public long getReservationUtc() {
		return reservationUtc;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setReservationUtc(long reservationUtc) {
		this.reservationUtc = reservationUtc;
	}
	
	
	
}
