/*
 * Declares wxPay, aliPay, ticket and vac payments, and saving a payment result for an order.
 */
package com.misavel.presenter;

public interface PayPresenter
{
	void wxPay(String payCode, String payAmount, int payType, int from);

	void aliPay(String payCode, int from);

	void ticketPay(String orderCode);

	void vacPay(String payCode, int from);

	void savePayResult(String orderCode, String payCode);
}
