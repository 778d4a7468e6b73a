/*
 * Shows and changes the app settings. The language, temperature unit and auto-answer are read from
 * and written to CarehubApplication at once, while do-not-disturb goes through a server request.
 * onCreate asks the server for its state. The replies come back through the two listeners, which
 * post them to the UI handler, so onUIHandleMessage updates the do-not-disturb image and the
 * loading dialog. A tap on do-not-disturb sends the opposite of the shown state, and the image
 * changes only after the server accepts it. Language changes reach this screen through
 * languageConfigChange, which sets every title and value again.
 */
package com.rentara.ikcareapplication.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.interfaces.LanguageConfigChange;
import com.rentara.ikcareapplication.data.listener.GetUserDonNotDisturbData;
import com.rentara.ikcareapplication.data.listener.ModUserDonNotDisturbData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.GetUserDonNotDisturbKBP;
import com.rentara.ikcareapplication.kbp.ModUserDonNotDisturbKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.DataManager;
import com.rentara.ikcareapplication.util.LanguageChangeManager;
import com.rentara.ikcareapplication.view.CommonDialog;

import java.util.List;

/**
 * Settings: the language, the temperature unit and the auto-answer of video calls are kept on this
 * phone (CarehubApplication); do-not-disturb ("1" on, "0" off) is kept by the server. Also the way
 * to the accessories and about pages.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        LanguageConfigChange {

    /**
     * The codes CarehubApplication.setLanguage keeps, and their names, in the same order.
     */
    private static final String[] LANGUAGES = {"zh", "en", "es"};
    /**
     * Indexed together with LANGUAGES: the dialog shows these names in this order, so a tapped
     * position picks the code at the same index; for example, position 2 gives "es".
     */
    private static final int[] LANGUAGE_NAMES = {R.string.string_language_zh,
            R.string.string_language_en, R.string.string_language_es};
    /**
     * The row titles, set again when the language changes.
     */
    private static final int[] TITLE_IDS = {R.id.tv_language_title, R.id.tv_temp_unit_title,
            R.id.tv_auto_answer_title, R.id.tv_do_not_disturb_title, R.id.tv_accessories_title,
            R.id.tv_about_title};
    /**
     * Paired by index with TITLE_IDS. The two arrays must keep the same length and order, as
     * languageConfigChange walks both with one index.
     */
    private static final int[] TITLE_STRINGS = {R.string.string_language, R.string.string_setting_temp_unit,
            R.string.string_auto_answer, R.string.string_do_not_disturb, R.string.string_accessory,
            R.string.string_about};

    /**
     * The what values the listeners post, so the views are changed only in onUIHandleMessage.
     */
    private static final int MSG_GET_DND_SUCCESS = 100;
    private static final int MSG_MOD_DND_SUCCESS = 200;
    private static final int MSG_DND_FAIL = 300;

    private LinearLayout ll_language;
    private LinearLayout ll_temp_unit;
    private LinearLayout ll_auto_answer;
    private LinearLayout ll_do_not_disturb;
    private LinearLayout ll_accessories;
    private LinearLayout ll_about;
    private TextView tv_language;
    private TextView tv_temp_unit;
    private ImageView img_auto_answer;
    private ImageView img_do_not_disturb;
    /**
     * The do-not-disturb state being sent, shown once the server has taken it.
     */
    private boolean doNotDisturb;
    /**
     * Kept as fields so onDestroy can remove the same instances that initEvent added.
     */
    private GetDonNotDisturbListener getDonNotDisturbListener = new GetDonNotDisturbListener();
    private ModDonNotDisturbListener modDonNotDisturbListener = new ModDonNotDisturbListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        super.setToolbarTitle(R.string.string_setting);
        setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
        initView();
        initEvent();
        showValues();
        // initEvent has already added the listener that takes this reply; until it arrives, the
        // do-not-disturb image keeps the state the layout gave it.
        GetUserDonNotDisturbData.getInstance().loadData();
    }

    private void initView() {
        ll_language = (LinearLayout) findViewById(R.id.ll_language);
        ll_temp_unit = (LinearLayout) findViewById(R.id.ll_temp_unit);
        ll_auto_answer = (LinearLayout) findViewById(R.id.ll_auto_answer);
        ll_do_not_disturb = (LinearLayout) findViewById(R.id.ll_do_not_disturb);
        ll_accessories = (LinearLayout) findViewById(R.id.ll_accessories);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        tv_language = (TextView) findViewById(R.id.tv_language);
        tv_temp_unit = (TextView) findViewById(R.id.tv_temp_unit);
        img_auto_answer = (ImageView) findViewById(R.id.img_auto_answer);
        img_do_not_disturb = (ImageView) findViewById(R.id.img_do_not_disturb);
    }

    private void initEvent() {
        ll_language.setOnClickListener(this);
        ll_temp_unit.setOnClickListener(this);
        ll_auto_answer.setOnClickListener(this);
        ll_do_not_disturb.setOnClickListener(this);
        ll_accessories.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        GetUserDonNotDisturbData.getInstance().addDataResultListener(getDonNotDisturbListener);
        ModUserDonNotDisturbData.getInstance().addDataResultListener(modDonNotDisturbListener);
        // Makes languageConfigChange run when the language changes; onDestroy undoes this.
        registLanguageChange(this);
    }

    /**
     * The phone's own settings as CarehubApplication keeps them.
     */
    private void showValues() {
        String language = CarehubApplication.getLanguage();
        // The codes are distinct, so at most one name is set; a stored code not in LANGUAGES
        // leaves tv_language as it was.
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) {
                tv_language.setText(LANGUAGE_NAMES[i]);
            }
        }
        // getTempUnit is true for Celsius.
        tv_temp_unit.setText(CarehubApplication.getTempUnit() ? "\u2103" : "\u2109");
        img_auto_answer.setSelected(CarehubApplication.getAutoAnsewer());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_language:
                final CommonDialog languageDialog = CommonDialog.getInstance(CommonDialog.DialogType.LIST, LANGUAGE_NAMES);
                languageDialog.setContext(this);
                languageDialog.show(getFragmentManager().beginTransaction(), "");
                languageDialog.setCallBackView(new CommonDialog.ClickCallBack() {
                    @Override
                    public void ClickView(int position) {
                        languageDialog.dismiss();
                        setLanguage(LANGUAGES[position]);
                    }
                });
                break;
            case R.id.ll_temp_unit:
                // The dialog lists the units in the list's order, so the tapped position maps
                // straight back to an entry of units.
                final List<String> units = DataManager.getInstance().getUnit();
                final CommonDialog unitDialog = CommonDialog.getInstance(CommonDialog.DialogType.LIST,
                        units.toArray(new String[units.size()]));
                unitDialog.setContext(this);
                unitDialog.show(getFragmentManager().beginTransaction(), "");
                unitDialog.setCallBackView(new CommonDialog.ClickCallBack() {
                    @Override
                    public void ClickView(int position) {
                        unitDialog.dismiss();
                        // Only the Celsius sign stores true; any other entry stores false.
                        // showValues then redraws the unit from the stored value.
                        CarehubApplication.setTempUnit(units.get(position).equals("\u2103"));
                        showValues();
                    }
                });
                break;
            case R.id.ll_auto_answer:
                // Stored at once with no server call; showValues redraws the image from the stored
                // value.
                CarehubApplication.setAutoAnsewer(!CarehubApplication.getAutoAnsewer());
                showValues();
                break;
            case R.id.ll_do_not_disturb:
                // The opposite of what the image shows, kept for MSG_MOD_DND_SUCCESS. The image
                // itself waits for the server, and if the request fails it keeps its old state.
                doNotDisturb = !img_do_not_disturb.isSelected();
                // Dismissed by either MSG_MOD_DND_SUCCESS or MSG_DND_FAIL.
                mLoadingDialog.show(R.string.string_loading);
                ModUserDonNotDisturbData.getInstance().loadData(doNotDisturb ? "1" : "0");
                break;
            case R.id.ll_accessories:
                startActivity(new Intent(this, AccessoriesActivity.class));
                break;
            case R.id.ll_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * Keeps the language for the next start and the next screens, and turns the open ones to it:
     * this screen, the texts and listeners registered with LanguageChangeManager, and the lists
     * registered with CarehubApplication.
     */
    private void setLanguage(String language) {
        CarehubApplication.setLanguage(language);
        changeLanguage(language);
        LanguageChangeManager.getInstance(config, dm, mResources).changeLaguageState(language);
        CarehubApplication.notifyLaguageChange();
    }

    @Override
    public void languageConfigChange() {
        super.setToolbarTitle(R.string.string_setting);
        for (int i = 0; i < TITLE_IDS.length; i++) {
            ((TextView) findViewById(TITLE_IDS[i])).setText(TITLE_STRINGS[i]);
        }
        // Also redraws the language name and unit, whose texts come from resources in the new
        // language.
        showValues();
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_GET_DND_SUCCESS:
                // Any value other than "1", null included, shows do-not-disturb as off.
                img_do_not_disturb.setSelected("1".equals(((GetUserDonNotDisturbKBP) msg.obj).getDonotDisturb()));
                break;
            case MSG_MOD_DND_SUCCESS:
                mLoadingDialog.dismiss();
                // Shows the state chosen in onClick, now that the server has accepted it.
                img_do_not_disturb.setSelected(doNotDisturb);
                break;
            case MSG_DND_FAIL:
                mLoadingDialog.dismiss();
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
        unRegistlanguageChange(this);
        // Removed so that replies arriving after the screen is gone reach no listener of this
        // activity.
        GetUserDonNotDisturbData.getInstance().removeDataResultListener(getDonNotDisturbListener);
        ModUserDonNotDisturbData.getInstance().removeDataResultListener(modDonNotDisturbListener);
        GetUserDonNotDisturbData.getInstance().close();
        ModUserDonNotDisturbData.getInstance().close();
    }

    /**
     * Passes the reply object on, so onUIHandleMessage can read getDonotDisturb from it.
     */
    private class GetDonNotDisturbListener extends TelrerexDataResultListener<GetUserDonNotDisturbKBP> {
        @Override
        public void onSuccess(GetUserDonNotDisturbKBP kbp) {
            super.onSuccess(kbp);
            getUIHandler().send(MSG_GET_DND_SUCCESS, kbp);
        }
    }

    /**
     * Success posts no object, because the value sent is already kept in doNotDisturb; failure
     * passes the reply on for the error message.
     */
    private class ModDonNotDisturbListener extends TelrerexDataResultListener<ModUserDonNotDisturbKBP> {
        @Override
        public void onSuccess(ModUserDonNotDisturbKBP kbp) {
            super.onSuccess(kbp);
            getUIHandler().send(MSG_MOD_DND_SUCCESS);
        }

        @Override
        public void onFail(ModUserDonNotDisturbKBP kbp) {
            super.onFail(kbp);
            getUIHandler().send(MSG_DND_FAIL, kbp);
        }
    }
}
