/*
 * Binds one VipData to a package row: title, price, optional struck-through original price,
 * optional description and a purchase button whose label reflects the order state. For a free
 * package not yet ordered, the label is filled asynchronously from VipManager's user info;
 * VipCenterActivity's click handler later compares that label with string resources to decide what
 * to do.
 */
package com.misavel.activity.personal;

import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misavel.R;
import com.misavel.activity.personal.entity.VipData;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VipItemChildAdapter extends BaseQuickAdapter<VipData, BaseViewHolder> {
    public VipItemChildAdapter(int layoutResId, @Nullable List<VipData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipData item) {
        helper.setText(R.id.tv_title, item.getTitle());
        // Category 1 omits the per-month unit; with price 2500 it shows "¥25元", and any other
        // category shows "¥25元/月".
        helper.setText(R.id.tv_price, item.getServiceCategory() == 1?getPriceWithoutDateUnit(item.getPrice()):getPriceString(item.getPrice()));
        TextView originalPriceTv = helper.getView(R.id.tv_original_price);
        // An original price of 0 hides the view, so no strike-through line is drawn.
        if (item.getOriginalPrice() != 0) {
            String text = getPriceWithoutDateUnit(item.getOriginalPrice());
            SpannableString spannableString = new SpannableString(text);
            //添加删除线
            StrikethroughSpan graySpan = new StrikethroughSpan();
            spannableString.setSpan(graySpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            originalPriceTv.setText(spannableString);
            originalPriceTv.setVisibility(View.VISIBLE);
         } else {
            originalPriceTv.setVisibility(View.GONE);
         }
         //serviceCategory 为 1 且有描述时才显示描述
         if (item.getServiceCategory() == 1 && !TextUtils.isEmpty(item.getDescription())) {
             // BaseViewHolder.setGone takes a visible flag: true shows the description group,
             // false hides it.
             helper.setGone(R.id.vip_des_group, true);
             TextView tv = helper.getView(R.id.tv_description);
             // Each touch flips the selected state; returning false lets the view still handle the
             // touch itself.
             tv.setOnTouchListener((v, e) -> {
                 tv.setSelected(!tv.isSelected());
                 return false;
             });
             tv.setText(item.getDescription());
         } else {
             helper.setGone(R.id.vip_des_group, false);
         }
         Button btnPurchase = helper.getView(R.id.btn_purchace);
         // Ordered packages get a fixed label: activated when free, purchased when paid.
         if (VipManager.isOrderId(item.getId())) {
             if (item.getPrice() == 0) {
                 btnPurchase.setText("已激活");
             } else {
                 btnPurchase.setText("已购买");
             }
         } else {
             if (item.getPrice() == 0) {
                 // The label arrives only when the user-info response comes back; until then the
                 // button keeps its previous text.
                 getVipUserInfoForFreeProduct(btnPurchase);
             } else {
                 btnPurchase.setText("购买");
             }
             // For a VIP user, packages not among the orders have their button disabled and
             // hidden.
             if (VipManager.isVip()) {
                 btnPurchase.setEnabled(false);
                 btnPurchase.setVisibility(View.GONE);
             }
         }

        // Registers the purchase button with the adapter's child-click mechanism.
        helper.addOnClickListener(R.id.btn_purchace);
    }

    /**
     * Price is divided by 100 with integer division, so 1999 shows "¥19元/月" and the remainder is
     * dropped.
     */
    private String getPriceString(int price) {
        String priceStr = "";
        priceStr = "\u00A5" + price / 100;
        priceStr += "元/月";
        return priceStr;
    }

    /**
     * Same integer division as getPriceString but without the per-month unit, e.g. 1999 gives
     * "¥19元".
     */
    private String getPriceWithoutDateUnit(int price) {
        String priceStr = "";
        priceStr = "\u00A5" + price / 100;
        priceStr += "元";
        return priceStr;
    }

    /**
     * Unlike the activity's version of this method, it never re-enables the button or opens a
     * dialog; a null response or null data leaves the label unchanged, and errors are only logged.
     */
    public static void getVipUserInfoForFreeProduct(Button button) {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(v -> {
                    return VipManager.startGetVipUserInfo();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null) {
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                switch (response.getData().getStatus()) {
                                    case 0:
                                        button.setText(button.getResources().getString(R.string.vip_get));
                                        break;
                                    case 1:
                                        button.setText(button.getResources().getString(R.string.vip_activate));
                                        break;
                                    case 2:
                                        button.setText(button.getResources().getString(R.string.vip_activated));
                                        break;
                                    default:
                                        button.setText(button.getResources().getString(R.string.vip_get));
                                        break;
                                }
                            }
                        } else {
                            Timber.d("获取订购状态失败 code:%s", response.getCode());
                            button.setText(button.getResources().getString(R.string.vip_get));
                        }
                    }
                }, (Throwable arg0) -> {
                    Timber.i("arg0 " + arg0.toString());
                });

    }
    
}
