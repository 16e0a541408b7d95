/*
 * Lets the user pick a birthday on a DatePicker and send it through the modify-info presenter. The
 * picker starts at the birthday passed in the intent, or today if none was passed. Each date
 * change updates the year, month and day fields and the yyyy-MM-dd string together. On OK,
 * judgeDay rejects dates after today before any request is sent. On success the new string is
 * returned to the caller under "birthday".
 */
package com.misavel.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.presenter.ModifyInfoPresenterImpl;
import com.misavel.utils.DateUtils;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.ModifyInfoView;

import java.util.Calendar;

/**
 * 修改生日界面
 */
@Instrumented
public class ModifyBirthdayActivity extends ActivityBase implements ModifyInfoView ,View.OnClickListener ,DatePicker.OnDateChangedListener{

    /**
     * Birthday passed in by the caller under TAG_MODIFY_BIRTH, expected in yyyy-MM-dd form.
     */
    private String oldBirth ;
    public static final String TAG_MODIFY_BIRTH = "TAG_MODIFY_BIRTH" ;
    private ModifyInfoPresenterImpl mModifyInfoPresenterImpl ;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvBirthday;
    private Button    btnOk;

    /**
     * Holds the selected date with month 1-based (1 to 12), unlike Calendar and DatePicker.
     */
    private int year ;
    private int month ;
    private int day ;
    /**
     * Hold the date shown at start, which is the passed-in birthday when one is given rather than
     * today.
     */
    private int mTodayYear  ;
    private int mTodayMonth ;
    private int mTodayDay  ;
    /**
     * Kept in step with year, month and day; it is what gets sent and returned.
     */
    private StringBuilder strBirth ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName() );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_birthday);
        oldBirth = getIntent().getStringExtra(TAG_MODIFY_BIRTH);

        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancel = (TextView) findViewById(R.id.tv_cancle);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        btnOk = (Button) findViewById(R.id.btn_ok);

        ivClose.setOnClickListener(this);
        tvTitle.setText(R.string.personal_birthday);
        tvCancel.setVisibility(View.GONE);
        btnOk.setOnClickListener(this);

        DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);

        Calendar calendar = Calendar.getInstance();
        // A null or empty birthday leaves the calendar at the current time, so the picker opens on
        // today.
        if (!TextUtils.isEmpty(oldBirth)){
            calendar.setTimeInMillis(DateUtils.dateToMS(oldBirth,"yyyy-MM-dd"));
        }

        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so January reads 0 and is stored as 1, shown as "01".
        month = calendar.get(Calendar.MONTH)+1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        mTodayYear = year ;
        mTodayMonth = month ;
        mTodayDay = day ;
        tvBirthday.setText(year + "-" + transform(month) + "-" + transform(day));
        strBirth = new StringBuilder() ;
        strBirth.append(year).append("-").append(transform(month)).append("-").append(transform(day));

        // DatePicker also takes a 0-based month, hence month - 1; this activity receives every
        // change.
        datePicker.init(year,month - 1, day,this);
        mModifyInfoPresenterImpl = new ModifyInfoPresenterImpl(this,this);
    }
    private String transform(int value){
        // Pads single digits to two, for example 7 gives "07" and 12 stays "12", to keep the
        // yyyy-MM-dd layout.
        return value <10 ? "0" + value : String.valueOf(value);
    }

    @Override
    public void modifyResult(String result) {
        // Any failure shows the fixed failure message; the result text is not shown.
        SWToast.getToast().toast(R.string.modify_failure,true);
    }

    @Override
    public void modifySuccess(String result) {
        SWToast.getToast().toast(R.string.modify_success,true);
        // The caller receives the sent birthday string under "birthday".
        setResult(RESULT_OK,new Intent().putExtra("birthday",strBirth.toString()));
        finish();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year ;
        this.month = monthOfYear + 1 ;
        this.day = dayOfMonth;
        tvBirthday.setText(year + "-" + transform(month) + "-" + transform(day));
        // Rebuilds the same builder in place rather than allocating a new one on each change.
        strBirth.delete(0,strBirth.length()).append(this.year).append("-").append(transform(month)).append("-")
                .append(transform(day));
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.iv_close :
                finish();
                break ;
            case R.id.btn_ok :
                if (judgeDay()){
                    // Only the birthday argument is given; the name is null and the numeric
                    // argument is -1.
                    mModifyInfoPresenterImpl.modifyInfo(null,strBirth.toString(),-1);
                }else {
                    // Future dates are stopped here, and no request is sent.
                    SWToast.getToast().toast("生日不能超过当前日期",Toast.LENGTH_SHORT);
                }
                break ;
        }
    }

    /**
     * 判断生日是否合理
     */
    private boolean judgeDay(){
        // Compares the selected date with today field by field: year first, then month within the
        // same year, then day within the same month. Example: with today at month 5, day 10, a
        // pick in the same year of month 5, day 11 fails, and month 4, day 30 passes. Picking
        // today itself passes.
        Calendar calendar = Calendar.getInstance() ;
        calendar.setTimeInMillis(System.currentTimeMillis());
        int cYear = calendar.get(Calendar.YEAR);
        int cMonth = calendar.get(Calendar.MONTH) + 1 ;
        int cDay = calendar.get(Calendar.DAY_OF_MONTH);

        boolean isFalseYear = year > cYear ;
        boolean isFalseMonth = year == cYear && month > cMonth ;
        boolean isDay = year == cYear && month == cMonth && day > cDay ;
        return !(isFalseYear ||
                isFalseMonth ||
                isDay) ;
    }
}
