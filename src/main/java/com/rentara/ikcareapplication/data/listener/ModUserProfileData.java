/*
 * Singleton that updates a user profile from eleven String parameters, indexes 0 to 10. It passes
 * them to the client in the same order and passes the ModUserProfileKBP reply to the base class.
 * close() clears the shared instance.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.ModUserProfileKBP;

public class ModUserProfileData extends BaseData<ModUserProfileKBP> {

    private static volatile ModUserProfileData data;

    private ModUserProfileData() {

    }

    public static ModUserProfileData getInstance() {
        if (data == null) {
            synchronized (ModUserProfileData.class) {
                if (data == null) {
                    data = new ModUserProfileData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        // Callers must set all eleven values as Strings at these exact indexes: user name,
        // nickname, sex, birthday, email, height, blood, address, phone, user image, signature.
        // Each one is cast, so a non-String at any index throws ClassCastException before any
        // request is sent.
        String mFriendUserName = (String) getParam(0);
        String mNickName = (String) getParam(1);
        String mSex = (String) getParam(2);
        String mBirthday = (String) getParam(3);
        String mEmail = (String) getParam(4);
        String mHeight = (String) getParam(5);
        String mBlood = (String) getParam(6);
        String mAddress = (String) getParam(7);
        String mPhone = (String) getParam(8);
        String mUserImage = (String) getParam(9);
        String mSignature = (String) getParam(10);

        // The argument order mirrors the read order, so a value stored at the wrong index reaches
        // the wrong profile field without any error.
        mKBPClient.ClientModUserProfile(mFriendUserName,
                mNickName,
                mSex,
                mBirthday,
                mEmail,
                mHeight,
                mBlood,
                mAddress,
                mPhone,
                mUserImage,
                mSignature);
    }

    @Override
    public void close() {
        super.close();
        // Resetting the static after super.close() means the next getInstance() returns a new
        // instance.
        data = null;
    }

    public void onEventAsync(ModUserProfileKBP result) {
        // Passes the returned user information on unchanged.
        super.loadResult(result);//返回用户信息
    }
}
