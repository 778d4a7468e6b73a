/*
 * Account screen for the logged-in user: it loads the profile through GetUserProfileData and fills
 * the avatar, sex, nickname, address and age views from it. Each edit (nickname or age confirmed
 * with the keyboard's done action, a sex toggle, an address returned by LocatingActivity) changes
 * the local copy userProfile, then modeUserProfile sends the whole profile through
 * ModUserProfileData. Profile load results and modify failures reach the UI as handler messages;
 * modify success is posted with runOnUiThread. The load listener lives from onCreate to onDestroy,
 * and the modify listener only from onResume to onStop. Avatar changes go through the camera or
 * gallery and then PhotoDealActivity.
 */
package com.rentara.ikcareapplication.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.LocatingActivity;
import com.rentara.ikcareapplication.data.listener.GetUserProfileData;
import com.rentara.ikcareapplication.data.listener.LogoutData;
import com.rentara.ikcareapplication.data.listener.ModUserProfileData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.GetUserProfileKBP;
import com.rentara.ikcareapplication.kbp.ModUserProfileKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.DateUtil;
import com.rentara.ikcareapplication.view.CommonDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 账户中心
 */

public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lineafemale;
    private LinearLayout lineamale;
    /**
     * Request code shared by LocatingActivity and PhotoDealActivity; onActivityResult tells the
     * address result apart by resultCode 20000.
     */
    private static final int REQUEST_CODE = 90;
    private TextView tvlocation;
    private LinearLayout lllocation;
    private TextView tv_female;
    private TextView tv_male;
    private ImageView imgfemale;
    private ImageView imgmale;
    private TextView tv_userName;
    private EditText editname;
    private Button btnloginout;
    private LinearLayout llchangepassword;
    private View line_name;
    private ImageView head_icon;
    /**
     * Selection circles, ordered female then male, passed with the chosen one to MutiSingleToggle.
     */
    private View[] view = null;
    private View[] textView = null;

    private static final int LOGIN_OUT_SUCCESS = 100;
    private static final int LOGIN_OUT_FAIL = 200;
    private static final int MSG_MODE_USER_PROFILE_FAIL = 300;
    private static final int MSG_USER_PROFILE_RESULT = 400;
    private static final int MSG_PHOTO_ALBUM = 500;
    /**
     * MSG_PHOTO_ALBUM and MSG_CAMERA serve as startActivityForResult request codes, not as handler
     * message codes.
     */
    private static final int MSG_CAMERA = 600;
    private static final int MSG_FINISH = 700;
    private static final int MSG_GET_USER_PROFILE_FAIL = 800;

    /**
     * Created once, so onResume and onStop add and remove the same listener instance.
     */
    private ModUserProfile modUserProfile = new ModUserProfile();
    private GetUserProfileKBPListener getUserProfileKBPListener;
    /**
     * Copy of the last profile loaded with result code 0. It stays null until then, and every edit
     * path checks it before changing or sending anything.
     */
    private GetUserProfileKBP userProfile;
    private LinearLayout lineaLayoutAge;
    private EditText inputAge;
    private TextView tvAge;
    private boolean isOncreate = false;
    /**
     * Address shown before the locating screen opens; it is restored when that screen returns an
     * empty address.
     */
    private String oldaddress = "";
    private String oldAge= "";
    private String oldSex = "";
    private String oldNIckName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        super.setToolbarTitle(mResources.getString(R.string.string_my_account));
        isOncreate = true;

        initTitle();
        initView();
        initEvent();
        initData();
    }

    /**
     * The listener is registered before any load starts so its callback is not missed. When
     * isLoadData() is false and isLoadSuccess() is true, the cached result is reused only if it
     * belongs to the current user name; otherwise a fresh load runs. In the else branch a new load
     * starts unless both flags are true.
     */
    private void initData() {

        getUserProfileKBPListener = new GetUserProfileKBPListener();
        GetUserProfileData.getInstance().addDataResultListener(getUserProfileKBPListener);

        // load userprofile
        if (!GetUserProfileData.getInstance().isLoadData() && GetUserProfileData.getInstance().isLoadSuccess()) {
            GetUserProfileKBP kbp = GetUserProfileData.getInstance().getResult();
            if (CarehubApplication.getUserName().equals(kbp.getUserName())) {
                getUserProfileKBPListener.loadResult(GetUserProfileData.getInstance().getResult());
            } else {
                GetUserProfileData.getInstance().loadData(CarehubApplication.getUserName());
            }
        } else {
            if (!GetUserProfileData.getInstance().isLoadData() || !GetUserProfileData.getInstance().isLoadSuccess()) {
                GetUserProfileData.getInstance().loadData(CarehubApplication.getUserName());
            }
        }
    }



    private void initEvent() {
        //切换密码界面
        llchangepassword.setOnClickListener(this);

        //地址切换
        lllocation.setOnClickListener(this);

        //切换性别的
        lineamale.setOnClickListener(this);
        lineafemale.setOnClickListener(this);
        head_icon.setOnClickListener(this);//修改头像
        btnloginout.setOnClickListener(this);

        lineaLayoutAge.setOnClickListener(this);//修改年龄
        editname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean isFocus) {
            }
        });

        setLineState(new EditText[]{editname},new View[]{line_name});
    }

    private void initView() {



        tv_male = (TextView) findViewById(R.id.tv_male);
        tv_female = (TextView) findViewById(R.id.tv_female);
        btnloginout = (Button) findViewById(R.id.btn_login_out);
        lineafemale = (LinearLayout) findViewById(R.id.linea_female);
        imgfemale = (ImageView) findViewById(R.id.img_female);//女的
        lineamale = (LinearLayout) findViewById(R.id.linea_male);
        imgmale = (ImageView) findViewById(R.id.img_male);//男的
        lllocation = (LinearLayout) findViewById(R.id.ll_location);
        tvlocation = (TextView) findViewById(R.id.tv_location);
        llchangepassword = (LinearLayout) findViewById(R.id.ll_change_password);

        line_name = findViewById(R.id.line_name);
        editname = (EditText) findViewById(R.id.edit_name);

        tv_userName = (TextView) findViewById(R.id.tv_userName);
        // The account name comes from CarehubApplication, not from the loaded profile.
        tv_userName.setText(CarehubApplication.getUserName());

        lineaLayoutAge=(LinearLayout)findViewById(R.id.lineaLayoutAge);
        inputAge=(EditText)findViewById(R.id.inputAge);
        tvAge=(TextView)findViewById(R.id.tvAge);

        view = new View[]{imgfemale, imgmale};
        textView = new View[]{tv_female, tv_male};
        head_icon = (ImageView) findViewById(R.id.head_icon);

        // On done, the trimmed nickname goes into userProfile. The loading dialog is shown only
        // when the network is up, because modeUserProfile sends nothing offline and no callback
        // would close the dialog. Returning false lets the editor's default done action still run.
        editname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(userProfile != null) {
                        userProfile.setNickName(editname.getText().toString().trim());
                        if (isNetworkAvailable()) {
                            mLoadingDialog.show(R.string.string_loading);
                        }
                        modeUserProfile();
                    }
                }
                return false;
            }
        });

        // The typed age is turned into a birthday by DateUtil.birthdayByAge and stored on
        // userProfile before the whole profile is sent.
        inputAge.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Empty text, and text that is not a whole number in the int range, is
                    // ignored.
                    if(userProfile != null && !inputAge.getText().toString().trim().equals("")) {
                        try {
                            userProfile.setBirthday(DateUtil.birthdayByAge(Integer.parseInt(inputAge.getText().toString().trim())));
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        if (isNetworkAvailable()) {
                            mLoadingDialog.show(R.string.string_loading);
                        }
                        modeUserProfile();
                    }
                }
                return false;
            }
        });

    }

    private void initTitle() {
        setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The modify listener is attached only while the screen is between onResume and onStop.
        ModUserProfileData.getInstance().addDataResultListener(modUserProfile);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOncreate = false;
        ModUserProfileData.getInstance().removeDataResultListener(modUserProfile);
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            // Both failure cases close the loading dialog and show the server's error from the
            // returned object.
            case MSG_MODE_USER_PROFILE_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_USER_PROFILE_RESULT:
                GetUserProfileKBP gup = (GetUserProfileKBP) msg.obj;
                addUserProfileToDB(gup);
                break;
            case MSG_GET_USER_PROFILE_FAIL:
                mLoadingDialog.dismiss();
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
        }
    }


    /**
     * Fills the screen from a loaded profile. The avatar, the sex selection and the userProfile
     * copy are set only for result code 0. Sex "0" selects male, "1" selects female, and any other
     * value selects neither. The nickname, address and age are filled after that check, so with a
     * nonzero code they still show while userProfile stays null and edits are ignored.
     */
    private void addUserProfileToDB(GetUserProfileKBP gup) {
        if (gup != null && gup.getMyResCode() == 0) {

            userProfile = GetUserProfileKBP.copy(gup);
            if (gup.getUserImage() != null && !gup.getUserImage().equals("")) {
                ImageLoader.getInstance().displayImage(gup.getUserImage(), head_icon, CarehubApplication.defaultUserDisplayImageOptions());
            }else{
                head_icon.setImageResource(R.mipmap.ch_select_photo);
            }

            if ("0".equals(gup.getSex())) {
                oldSex = "0";
                tv_male.setSelected(true);
                imgmale.setSelected(true);
            } else if ("1".equals(gup.getSex())) {
                oldSex = "1";
                tv_female.setSelected(true);
                imgfemale.setSelected(true);
            }
        }

        // An empty nickname leaves the edit text and the app-wide nickname unchanged.
        if(gup.getNickName()!=null && !gup.getNickName().equals("")){
            editname.setText(gup.getNickName());
            CarehubApplication.setNickName(gup.getNickName());
        }

        if (gup.getAddress() != null) {
            tvlocation.setText(gup.getAddress());
            oldaddress = gup.getAddress();
        }
        if(gup.getBirthday() != null){
            tvAge.setText(com.rentara.ikcareapplication.util.DateUtil.getAgeByBirthday(gup.getBirthday()));
        }
        // Snapshots are taken after the views are filled, so they hold what is shown now.
        oldAge = tvAge.getText().toString().trim();
        oldNIckName = editname.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_icon:


                // The list dialog reports the index of the tapped item: 0 is the first string
                // (take a photo), 1 the second (gallery); each case closes the dialog after
                // launching its intent.
                final CommonDialog commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.LIST, new int[]{R.string.string_take_a_photo, R.string.string_select_from_gallery});
                commonDialog.setContext(this);
                commonDialog.show(getFragmentManager().beginTransaction(), "");
                commonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
                    @Override
                    public void ClickView(int resid) {
                        switch (resid) {
                            case 0: //拍照
                                takePhoto();
                                commonDialog.dismiss();
                                break;
                            case 1://选择照片
                                selectFromGallery();
                                commonDialog.dismiss();
                                break;
                        }
                    }
                });
                break;
            case R.id.ll_change_password:
                // Accounts signed in with Facebook cannot open the password screen.
                if (!CarehubApplication.getIsFaceBookLogin())
                    ApplicationUtils.getInstance().startActivity(this, ChangePaswwordActivity.class);
                break;
            case R.id.ll_location:
                ApplicationUtils.getInstance().startActivityForReult(this, LocatingActivity.class, REQUEST_CODE);
                break;
            case R.id.linea_male:
                // The circle and the label are toggled even before the profile has loaded; the
                // server is updated only once userProfile exists.
                MutiSingleToggle(view, imgmale);
                MutiSingleToggle(textView, tv_male);
                sexSetProfile(0);
                if(userProfile != null) {
                    modeUserProfile();
                }
                //服务器进行性别的切换
                break;
            case R.id.linea_female:
                //变换圆圈of颜色
                MutiSingleToggle(view, imgfemale);
                MutiSingleToggle(textView, tv_female);
                sexSetProfile(1);
                if(userProfile != null) {
                    modeUserProfile();
                }
                //服务器进行性别的切换
                break;

            // Swaps the age label for the input field; the input's done action sends the change.
            case R.id.lineaLayoutAge:
                inputAge.setVisibility(View.VISIBLE);
                tvAge.setVisibility(View.GONE);
                inputAge.requestFocus();
                break;
            case R.id.btn_login_out:
                // Facebook's session is closed and the flag cleared locally before LogoutData
                // starts the server logout.
                mLoadingDialog.show(R.string.string_logout_show);
                LoginManager.getInstance().logOut();
                CarehubApplication.setIsFaceBookLogin(false);
                LogoutData.getInstance().loadData();
                break;
        }
    }

    /**
     * Id 0 stores sex "0" and id 1 stores "1"; any other id changes nothing.
     */
    private void sexSetProfile(int id) {
        // 资料尚未加载
        if (userProfile == null) {
            return;
        }
        if (id == 0) {
            //设置性别
            userProfile.setSex("0");
        }
        if (id == 1) {
            //设置性别
            userProfile.setSex("1");
        }
    }

    private void modeUserProfile() {
        // Sends nothing when offline or before the profile loads, which is why callers show the
        // loading dialog only when the network is up.
        if( isNetworkAvailable() &&  userProfile != null) {
            String userName = userProfile.getNickName();
            String sex = userProfile.getSex();
            String birthday = userProfile.getBirthday();
            String email = userProfile.getEmail();
            String height = userProfile.getHeight();
            String blood = userProfile.getBlood();
            String address = userProfile.getAddress();
            String phone = userProfile.getPhone();
            String userImage = userProfile.getUserImage();
            String signature = userProfile.getSignature();
            // An empty nickname is replaced by the account user name, so the request never carries
            // a blank name.
            if (TextUtils.isEmpty(userName)) {
                userName = userProfile.getUserName();
            }
            ModUserProfileData.getInstance().loadData("", userName, sex, birthday, email, height, blood, address, phone, userImage, signature);
        }
    }


    @Override
    protected void onLeftMenuClick(View view) {
        mContext.finish();
    }

    private void selectFromGallery() {
        Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, MSG_PHOTO_ALBUM);
    }

    private void takePhoto() {
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CarehubApplication.cameraFile));
        startActivityForResult(cameraintent, MSG_CAMERA);
    }

    /**
     * Success posts to the UI thread to store the edited nickname app-wide and close the dialog;
     * failure goes through the UI handler as MSG_MODE_USER_PROFILE_FAIL.
     */
    private class ModUserProfile extends TelrerexDataResultListener<ModUserProfileKBP> {
        @Override
        public void onSuccess(ModUserProfileKBP modUserProfileKBP) {
            super.onSuccess(modUserProfileKBP);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CarehubApplication.setNickName(editname.getText().toString().trim());
                    mLoadingDialog.dismiss();
                }
            });
        }

        @Override
        public void onFail(ModUserProfileKBP modUserProfileKBP) {
            super.onFail(modUserProfileKBP);
            getUIHandler().send(MSG_MODE_USER_PROFILE_FAIL, modUserProfileKBP);
        }
    }

    @Override
    protected void onDestroy() {
        // The load listener registered in initData is removed here, and both data sources are
        // closed.
        super.onDestroy();
        isOncreate = true;
        GetUserProfileData.getInstance().removeDataResultListener(getUserProfileKBPListener);
        GetUserProfileData.getInstance().close();
        ModUserProfileData.getInstance().close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera shot is written to CarehubApplication.cameraFile, so only userProfile is passed
        // to PhotoDealActivity; the gallery branch also passes the picked uri.
        if (requestCode == MSG_CAMERA && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(this, PhotoDealActivity.class);
            intent.putExtra("uerProfile", userProfile);
            startActivityForResult(intent, REQUEST_CODE);
        }
        if (requestCode == MSG_PHOTO_ALBUM && resultCode == Activity.RESULT_OK
                && data != null) {
            Uri uri = data.getData();
            Intent intent = new Intent(this, PhotoDealActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("uerProfile", userProfile);
            startActivityForResult(intent, REQUEST_CODE);
        }

        // 定位界面返回的地址
        if (requestCode == REQUEST_CODE && resultCode == 20000) {
            String address = data.getStringExtra("address");
            if (address.equals(""))
                address = oldaddress;
            CarehubApplication.listcity.clear();
            tvlocation.setText(address);
            if(userProfile != null) {
                userProfile.setAddress(address);
                modeUserProfile();
            }
        }
    }

    /**
     * Both outcomes are posted to the UI handler, so view updates run on the main thread.
     */
    private class GetUserProfileKBPListener extends TelrerexDataResultListener<GetUserProfileKBP> {
        @Override
        public void onSuccess(GetUserProfileKBP kbp) {
            super.onSuccess(kbp);
            getUIHandler().send(MSG_USER_PROFILE_RESULT, kbp);
        }

        @Override
        public void onFail(GetUserProfileKBP kbp) {
            super.onFail(kbp);
            getUIHandler().send(MSG_GET_USER_PROFILE_FAIL, kbp);
        }
    }
}
