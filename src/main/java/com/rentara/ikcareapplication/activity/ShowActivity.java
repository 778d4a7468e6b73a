/*
 * Shows one alert record as an image or a video, selected by the showType extra ("1" image, "2"
 * video), with save and delete actions. onCreate reads the intent extras before initView, which
 * depends on them to choose which views to show. Saving goes through DownloadData, and deleting a
 * video goes through ClientDeleteVideoSourceData. Each has a listener inner class that posts a
 * message code back to onUIHandleMessage. Deleting an image instead posts the PushAlertsMessage on
 * the default EventBus and closes the screen.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rentara.db.PushAlertsMessage;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.alerts.AlertFragment;
import com.rentara.ikcareapplication.data.listener.ClientDeleteVideoSourceData;
import com.rentara.ikcareapplication.data.listener.DownloadData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.DeleteVideoSourceKBP;
import com.rentara.ikcareapplication.kbp.DownloadKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.DateUtil;
import com.rentara.ikcareapplication.view.CommonDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 通话记录便是 报警视屏记录详情界面
 *
 */

public class ShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preview image address from the "imguUrl" extra; it is displayed for both types and used for
     * download when there is no video URL.
     */
    private String url;
    private String videoUrl = "";
    /**
     * Compared as strings: "1" means image, "2" means video.
     */
    private String showType = "";//1 是图片 2是视屏

    private VideoView videoPlay;
    private ImageView imgShow;
    private ImageView playVideo;
    private ImageView imgSave;
    private LinearLayout lineaLayoutBack;
    private MediaController mMediaController;
    private ImageView imgDelete;
    private LinearLayout DeleteLayout;
    /**
     * Record id sent with the video delete request.
     */
    private String id = "";
    private DeleteVedioListener deleteVedioListener;

    /**
     * Alert record posted on EventBus when an image record is deleted.
     */
    private PushAlertsMessage pushMessage;

    private static final int MSG_DOWNLOAD_SUCCESS = 100;
    private static final int MSG_DOWNLOAD_FAIL = 200;
    private static final int MSG_DELETE_SUCCESS = 300;
    private static final int MSG_DELETE_FAIL = 400;
    private static final int MSG_FINISH = 500;

    private DownLoadListener downLoadListener;
    private Uri uri;

    /**
     * Destination of the current download; set in downLoad before the request and read on success
     * to scan the file.
     */
    private String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        mIntent = getIntent();
        if (mIntent != null) {
            showType = mIntent.getStringExtra("showType");
            url = mIntent.getStringExtra("imguUrl");
            videoUrl = mIntent.getStringExtra("videoUrl");
            id = mIntent.getStringExtra("id");
            pushMessage = (PushAlertsMessage) mIntent.getSerializableExtra("pushMessage");
        }
        initView();
        initEvent();
    }

    private void initEvent() {
        downLoadListener = new DownLoadListener();
        deleteVedioListener = new DeleteVedioListener();
        // Paired with the removals in onDestroy so the singletons drop these listeners when the
        // activity goes.
        DownloadData.getInstance().addDataResultListener(downLoadListener);
        ClientDeleteVideoSourceData.getInstance().addDataResultListener(deleteVedioListener);
        imgSave.setOnClickListener(this);
        lineaLayoutBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadData.getInstance().removeDataResultListener(downLoadListener);
        ClientDeleteVideoSourceData.getInstance().removeDataResultListener(deleteVedioListener);
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DOWNLOAD_SUCCESS://下载成功之后 放到此图库中
                mContext.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + filePath)));
                mLoadingDialog.dismiss();
                break;
            case MSG_DOWNLOAD_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_DELETE_SUCCESS:
                mContext.finish();
                break;
            case MSG_DELETE_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            // Reached after an image record's EventBus post; closes the loading dialog and the
            // screen.
            case MSG_FINISH:
                mLoadingDialog.dismiss();
                mContext.finish();
                break;
        }

    }

    private void initView() {
        DeleteLayout = (LinearLayout) findViewById(R.id.DeleteLayout);
        imgDelete = (ImageView) findViewById(R.id.imgDelete);
        playVideo = (ImageView) findViewById(R.id.playVideo);
        imgShow = (ImageView) findViewById(R.id.imgShow);
        videoPlay = (VideoView) findViewById(R.id.videoPlay);
        imgSave = (ImageView) findViewById(R.id.imgSave);
        lineaLayoutBack = (LinearLayout) findViewById(R.id.lineaLayoutBack);

        videoPlay.setOnPreparedListener(
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        int duration = mp.getDuration();
                        String videoTotalDuration = DateUtil.getFormatTime(duration).substring(3, 8);
                    }
                });//当视屏资源加载完成时候，会自动调用onPrepared（）方法。
        DeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//alert
                // For video, a confirm dialog opens; the right button sends the delete request by
                // id and the left one only cancels.
                if (showType.equals("2")) {
                    final CommonDialog commonDialogs = CommonDialog.getInstance(CommonDialog.DialogType.STANDARD, new int[]{R.string.string_delete_video, R.string.string_cancel, R.string.string_ok});
                    commonDialogs.show(getFragmentManager().beginTransaction(), "deleteDevice");
                    commonDialogs.setCallBackView(new CommonDialog.ClickCallBack() {
                        @Override
                        public void ClickView(int resid) {
                            switch (resid) {
                                case R.id.left:
                                    commonDialogs.dismiss();
                                    break;
                                case R.id.right:
                                    ClientDeleteVideoSourceData.getInstance().loadData(id);
                                    commonDialogs.dismiss();
                                    break;
                            }
                        }
                    });
                }

                // For image, nothing happens when pushMessage is null; otherwise the message is
                // posted for EventBus subscribers and MSG_FINISH closes the screen.
                if (showType.equals("1")) {
                    if (pushMessage != null) {
                        mLoadingDialog.show(R.string.string_loading);
                        EventBus.getDefault().post(pushMessage);
                        getUIHandler().send(MSG_FINISH, 500);
                    }
                }
            }
        });
        // The preview is loaded for both types; for video it stays as a cover until play is
        // tapped.
        if (url != null && !url.equals("")) {
            ImageLoader.getInstance().displayImage(url, imgShow, CarehubApplication.defaultUserDisplayImageOptions());
        }

        if (showType.equals("1")) {//图片
            imgShow.setVisibility(View.VISIBLE);
            videoPlay.setVisibility(View.GONE);
            playVideo.setVisibility(View.GONE);
        }

        if (showType.equals("2")) {//视屏
            // The media controller exists only in video mode; the video URI is set on the first
            // tap of play, so nothing streams before that.
            mMediaController = new MediaController(this);
            imgShow.setVisibility(View.VISIBLE);
            videoPlay.setVisibility(View.VISIBLE);
            playVideo.setVisibility(View.VISIBLE);
            playVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPlay.setVideoURI(Uri.parse(videoUrl));
                    videoPlay.setMediaController(mMediaController);
                    videoPlay.start();
                    mMediaController.show();
                    // Hiding the play button and preview uncovers the VideoView.
                    playVideo.setVisibility(View.GONE);
                    imgShow.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lineaLayoutBack:
                // Sets the static AlertFragment.isFromShowActivity flag before leaving;
                // onBackPressed sets it the same way.
                AlertFragment.isFromShowActivity = true;
                mContext.finish();
                break;
            case R.id.imgSave:
                downLoad();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AlertFragment.isFromShowActivity = true;
        mContext.finish();
    }

    //处理下载
    private void downLoad() {
        mLoadingDialog.show(R.string.string_loading);
        // The video URL takes precedence: with both URLs set the video is saved; otherwise the
        // image URL is used, each with its own file name from ApplicationUtils.
        if (!videoUrl.equals("")) {
            filePath = ApplicationUtils.getVideoFileName();
            DownloadData.getInstance().loadData(videoUrl, filePath);
        } else if (!url.equals("")) {
            filePath = ApplicationUtils.getDownLoadFileName();
            DownloadData.getInstance().loadData(url, filePath);
        }
    }

    //下载
    private class DownLoadListener extends TelrerexDataResultListener<DownloadKBP> {
        @Override
        public void onSuccess(DownloadKBP data) {
            super.onSuccess(data);
            // No payload is needed, because the success handler reads filePath.
            getUIHandler().send(MSG_DOWNLOAD_SUCCESS);
        }

        @Override
        public void onFail(DownloadKBP data) {
            super.onFail(data);
            getUIHandler().send(MSG_DOWNLOAD_FAIL, data);
        }
    }

    private class DeleteVedioListener extends TelrerexDataResultListener<DeleteVideoSourceKBP> {
        @Override
        public void onSuccess(DeleteVideoSourceKBP data) {
            super.onSuccess(data);
            // Success closes the screen; failure passes the KBP on for the error message.
            getUIHandler().send(MSG_DELETE_SUCCESS);
        }

        @Override
        public void onFail(DeleteVideoSourceKBP data) {
            super.onFail(data);
            getUIHandler().send(MSG_DELETE_FAIL, data);
        }
    }

}
