/*
 * Shows SD card usage for the device of one group and lets the user format the card. Listeners for
 * the card-info and format data sources are registered in initEvent before initData requests the
 * card info, and both are removed in onDestroy. Each response is forwarded to the UI handler as a
 * message. A successful format triggers a new card-info request so the sizes are redrawn, and
 * every request is keyed by the group id from the "userGroup" extra.
 */
package com.rentara.ikcareapplication.activity.devices;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.data.listener.FormateSDCardData;
import com.rentara.ikcareapplication.data.listener.GetSDCardInfoData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.ClientFormatDeviceSDKBP;
import com.rentara.ikcareapplication.kbp.GetSDCardKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.view.CommonDialog;

public class MemoryActivity extends BaseActivity {

    private Button btn_format;
    /**
     * Group from the "userGroup" extra; its group id is used by both the info and the format
     * request, so it must be present before initData runs.
     */
    private UserGroupBean userGroupBean;
    private TextView freeSize;
    private TextView totalSize;
    private TextView support;
    private FormatSDCardLitenter formatSDCardLitenter;
    private GetMemeryListener getMemeryListener;
    private static final int MSG_GET_SDCARD_SUCCESS = 100;
    private static final int MSG_GET_SDCARD_FAIL = 200;
    private static final int MSG_FORMAT_SUCCESS = 300;
    private static final int MSG_FORMAT_FAIL = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory);
        super.setToolbarTitle(R.string.string_memory);
        mIntent = getIntent();
        if (mIntent != null) {
            userGroupBean = mIntent.getParcelableExtra("userGroup");
        }
        initView();
        // initEvent runs before initData so the info listener is already registered when the first
        // response comes back.
        initEvent();
        initData();
    }

    private void initEvent() {
        formatSDCardLitenter = new FormatSDCardLitenter();
        getMemeryListener = new GetMemeryListener();
        GetSDCardInfoData.getInstance().addDataResultListener(getMemeryListener);
        FormateSDCardData.getInstance().addDataResultListener(formatSDCardLitenter);
        btn_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format starts only after the user confirms in this dialog; the left button
                // just closes it.
                final CommonDialog commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.STANDARD, new int[]{R.string.string_format_content, R.string.string_cancel, R.string.string_ok});
                commonDialog.show(getFragmentManager().beginTransaction(), "format");
                commonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
                    @Override
                    public void ClickView(int resid) {
                        switch (resid) {
                            case R.id.left:
                                commonDialog.dismiss();
                                break;
                            // Confirming shows the loading dialog and sends the format request;
                            // the outcome comes back as MSG_FORMAT_SUCCESS or MSG_FORMAT_FAIL.
                            case R.id.right:
                                mLoadingDialog.show(R.string.string_loading);
                                commonDialog.dismiss();
                                FormateSDCardData.getInstance().loadData(userGroupBean.getGroupId());
                                break;
                        }
                    }
                });

            }
        });
    }

    private void initData() {
        mLoadingDialog.show(R.string.string_loading);
        GetSDCardInfoData.getInstance().loadData(userGroupBean.getGroupId());
    }

    private void initView() {
        btn_format = (Button) findViewById(R.id.btn_format);
        freeSize = (TextView) findViewById(R.id.freeSize);
        totalSize = (TextView) findViewById(R.id.totalSize);
        support = (TextView) findViewById(R.id.support);
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FORMAT_SUCCESS:
                mLoadingDialog.dismiss();
                // After a format the card info is requested again so the shown sizes follow the
                // card's new state; no loading dialog is shown for this reload.
                GetSDCardInfoData.getInstance().loadData(userGroupBean.getGroupId());
                break;
            case MSG_FORMAT_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_GET_SDCARD_SUCCESS:
                mLoadingDialog.dismiss();
                // The size values are shown as returned: freeSize gets the used size, totalSize
                // the total size, and support the localized prefix followed by the total size.
                GetSDCardKBP content = (GetSDCardKBP) msg.obj;
                freeSize.setText(content.getUsedSize());
                support.setText(mResources.getString(R.string.string_support_to) + content.getTotalSize());
                totalSize.setText(content.getTotalSize());
                break;
            case MSG_GET_SDCARD_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both listeners stops responses from reaching this activity after it is
        // destroyed.
        GetSDCardInfoData.getInstance().removeDataResultListener(getMemeryListener);
        FormateSDCardData.getInstance().removeDataResultListener(formatSDCardLitenter);

    }

    @Override
    protected UserGroupBean getUserGoupBean() {
        return userGroupBean;
    }

    /**
     * Forwards the format result to the UI handler; only the failure carries the response, which
     * the handler needs for its error message.
     */
    private class FormatSDCardLitenter extends TelrerexDataResultListener<ClientFormatDeviceSDKBP> {
        @Override
        public void onSuccess(ClientFormatDeviceSDKBP content) {
            super.onSuccess(content);
            getUIHandler().send(MSG_FORMAT_SUCCESS);
        }

        @Override
        public void onFail(ClientFormatDeviceSDKBP content) {
            super.onFail(content);
            getUIHandler().send(MSG_FORMAT_FAIL, content);
        }
    }

    /**
     * Forwards the card-info result; both cases pass the response because the handler reads the
     * sizes on success and the error on failure.
     */
    private class GetMemeryListener extends TelrerexDataResultListener<GetSDCardKBP> {
        @Override
        public void onSuccess(GetSDCardKBP content) {
            super.onSuccess(content);
            getUIHandler().send(MSG_GET_SDCARD_SUCCESS, content);
        }

        @Override
        public void onFail(GetSDCardKBP content) {
            super.onFail(content);
            getUIHandler().send(MSG_GET_SDCARD_FAIL, content);
        }
    }
}
