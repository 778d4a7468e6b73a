/*
 * onCreate reads the intent, builds the picture with loadPhoto and decode, and registers the two
 * data listeners. A save click writes the file with savePhoto, then either saves the group or
 * uploads the file, and the upload's answer drives modeUserProfile. Answers from the data sources
 * come back as UI handler messages, where the loading dialog is closed and the screen either
 * finishes with RESULT_OK or RESULT_DEVICE_PHOTO or stays open after showing the error.
 */
package com.rentara.ikcareapplication.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.data.listener.ClientModUserGroupProfileData;
import com.rentara.ikcareapplication.data.listener.GetUserProfileData;
import com.rentara.ikcareapplication.data.listener.ModUserProfileData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.ClientModUserGroupProfileKBP;
import com.rentara.ikcareapplication.kbp.GetUserProfileKBP;
import com.rentara.ikcareapplication.kbp.ModUserProfileKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.kbp.UploadHeadPicKBP;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.telrerex.kbplibrary.KBPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picked ("uri") or taken (CarehubApplication.cameraFile) picture cut to its middle
 * square and scaled to SIZE; save writes it as a JPEG under the image cache. For the account
 * ("uerProfile") the file is uploaded as the head picture and the profile is saved with its new
 * image, then reloaded so the account screen shows it. For a device ("userGroupBean",
 * "deviceName") the group is saved with the file as its picture and the path goes back as
 * "filePath" with result 10000.
 */
public class PhotoDealActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code for the device case; the caller tells it apart from RESULT_OK, which marks the
     * account case, and reads the path extra.
     */
    public static final int RESULT_DEVICE_PHOTO = 10000;
    /**
     * Side of the saved square picture, in pixels.
     */
    private static final int SIZE = 300;
    private static final int MSG_PROFILE_SUCCESS = 100;
    private static final int MSG_DEVICE_SUCCESS = 200;
    /**
     * Sent with the failed answer as its object, which onUIHandleMessage shows.
     */
    private static final int MSG_FAIL = 300;

    private ImageView img_photo;
    private Button btn_save;
    private Bitmap photo;
    private String filePath;
    private GetUserProfileKBP userProfile;
    private UserGroupBean userGroupBean;
    private String deviceName;
    /**
     * Both listeners are added in onCreate and removed in onDestroy; in between, any result the
     * two shared data sources report reaches this screen.
     */
    private ModUserProfile modUserProfile = new ModUserProfile();
    private ModGroupListener modGroupListener = new ModGroupListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_deal);
        super.setToolbarTitle(R.string.string_photo);
        setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
        mIntent = getIntent();
        // A null uri is allowed: decode then reads the camera file instead.
        Uri uri = mIntent.getParcelableExtra("uri");
        userProfile = (GetUserProfileKBP) mIntent.getSerializableExtra("uerProfile");
        userGroupBean = mIntent.getParcelableExtra("userGroupBean");
        deviceName = mIntent.getStringExtra("deviceName");

        img_photo = (ImageView) findViewById(R.id.img_photo);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        photo = loadPhoto(uri);
        // Without a picture, save is disabled, so savePhoto never runs with a null photo.
        if (photo == null) {
            btn_save.setEnabled(false);
            showFailDialog(R.string.string_photo_fail);
        } else {
            img_photo.setImageBitmap(photo);
        }
        ModUserProfileData.getInstance().addDataResultListener(modUserProfile);
        ClientModUserGroupProfileData.getInstance().addDataResultListener(modGroupListener);
    }

    /**
     * Null when the picture can't be read.
     */
    private Bitmap loadPhoto(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the size is read into outWidth and outHeight; no
            // pixels are kept.
            decode(uri, options);
            // Read at the largest power-of-two reduction that keeps the short side at SIZE or more.
            int shortSide = Math.min(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // For a 4000 by 3000 photo the short side is 3000: dividing by 2, 4 and 8 gives 1500,
            // 750 and 375, all at least 300, so the size grows to 8; 3000/16 is 187, so it stops
            // at 8 and reads about 500 by 375. A short side under 600 keeps 1, and one below 300
            // is later scaled up.
            while (shortSide / (options.inSampleSize * 2) >= SIZE) {
                options.inSampleSize *= 2;
            }
            // The second pass decodes the pixels at the chosen reduction; decode opens a fresh
            // stream because the first pass used up its own.
            options.inJustDecodeBounds = false;
            Bitmap source = decode(uri, options);
            if (source == null) {
                return null;
            }
            int side = Math.min(source.getWidth(), source.getHeight());
            // Cuts the middle square: for 500 by 375 that is 375 by 375 starting at x 62, y 0,
            // which is then scaled to SIZE by SIZE with filtering.
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side);
            return Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // Each call opens its own stream and closes it in the finally block, even when decoding
        // throws.
        InputStream in = uri != null ? getContentResolver().openInputStream(uri)
                : new FileInputStream(CarehubApplication.cameraFile);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The path of the written file, or null when it can't be written.
     */
    private String savePhoto() {
        File file = new File(CarehubApplication.imageCache, ApplicationUtils.getPhotoFileName());
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 90; the stream is closed in finally whatever compress does.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Kept in the field because MSG_DEVICE_SUCCESS returns it to the caller later.
                filePath = savePhoto();
                if (filePath == null) {
                    showFailDialog(R.string.string_photo_fail);
                    break;
                }
                // The dialog stays up until a success or MSG_FAIL message, or an upload error,
                // dismisses it.
                mLoadingDialog.show(R.string.string_loading);
                // A group from the intent picks the device path; otherwise the file is uploaded as
                // the account's head picture, and the answer arrives in onEventMainThread.
                if (userGroupBean != null) {
                    ClientModUserGroupProfileData.getInstance().loadData(userGroupBean.getGroupId(),
                            deviceName, filePath);
                } else {
                    KBPClient.getInstance().ClientUploadHeadPic(filePath);
                }
                break;
        }
    }

    /**
     * The upload's answer: the head picture's address, which the profile then keeps.
     */
    public void onEventMainThread(UploadHeadPicKBP kbp) {
        // A nonzero code means failure: the dialog is closed here and the error shown, and no
        // profile change is sent.
        if (kbp.getMyResCode() != 0) {
            mLoadingDialog.dismiss();
            showErroMesseage(kbp);
        } else if (userProfile != null) {
            userProfile.setUserImage(kbp.getUrl());
            modeUserProfile();
        } else {
            // With no profile passed in, the upload alone counts as success.
            getUIHandler().send(MSG_PROFILE_SUCCESS);
        }
    }

    /**
     * Sends the whole profile, as the account screen does, with the new image.
     */
    private void modeUserProfile() {
        String nickName = userProfile.getNickName();
        // An empty nickname is replaced by the user name before sending.
        if (TextUtils.isEmpty(nickName)) {
            nickName = userProfile.getUserName();
        }
        ModUserProfileData.getInstance().loadData("", nickName, userProfile.getSex(),
                userProfile.getBirthday(), userProfile.getEmail(), userProfile.getHeight(),
                userProfile.getBlood(), userProfile.getAddress(), userProfile.getPhone(),
                userProfile.getUserImage(), userProfile.getSignature());
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_PROFILE_SUCCESS:
                mLoadingDialog.dismiss();
                // Its listeners (the account screen) get the profile with the new picture.
                GetUserProfileData.getInstance().loadData(CarehubApplication.getUserName());
                // RESULT_OK marks the account case; the device case uses RESULT_DEVICE_PHOTO
                // below.
                setResult(Activity.RESULT_OK);
                mContext.finish();
                break;
            case MSG_DEVICE_SUCCESS:
                mLoadingDialog.dismiss();
                Intent data = new Intent();
                data.putExtra("filePath", filePath);
                setResult(RESULT_DEVICE_PHOTO, data);
                mContext.finish();
                break;
            case MSG_FAIL:
                mLoadingDialog.dismiss();
                // msg.obj holds the failed answer sent with MSG_FAIL; the screen stays open, so
                // save can be tried again.
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
        }
    }

    @Override
    protected void onLeftMenuClick(View view) {
        mContext.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops results from arriving after the screen is gone.
        ModUserProfileData.getInstance().removeDataResultListener(modUserProfile);
        ClientModUserGroupProfileData.getInstance().removeDataResultListener(modGroupListener);
    }

    /**
     * Profile save answers are forwarded as messages, so dismissing the dialog and finishing run
     * in onUIHandleMessage.
     */
    private class ModUserProfile extends TelrerexDataResultListener<ModUserProfileKBP> {
        @Override
        public void onSuccess(ModUserProfileKBP kbp) {
            super.onSuccess(kbp);
            getUIHandler().send(MSG_PROFILE_SUCCESS);
        }

        @Override
        public void onFail(ModUserProfileKBP kbp) {
            super.onFail(kbp);
            getUIHandler().send(MSG_FAIL, kbp);
        }
    }

    /**
     * Group save answers follow the same route, with success meaning the device picture is stored.
     */
    private class ModGroupListener extends TelrerexDataResultListener<ClientModUserGroupProfileKBP> {
        @Override
        public void onSuccess(ClientModUserGroupProfileKBP kbp) {
            super.onSuccess(kbp);
            getUIHandler().send(MSG_DEVICE_SUCCESS);
        }

        @Override
        public void onFail(ClientModUserGroupProfileKBP kbp) {
            super.onFail(kbp);
            getUIHandler().send(MSG_FAIL, kbp);
        }
    }
}
