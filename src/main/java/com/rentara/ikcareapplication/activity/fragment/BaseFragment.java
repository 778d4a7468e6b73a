/*
 * Base class for the app's fragments that tracks lifecycle state, shows short-lived alert dialogs
 * and offers a main-thread message handler. onCreate registers the fragment for data-change
 * notices and builds the UIHandler, which passes every message to onUIHandleMessage and closes the
 * error dialog on MSG_DISMISS_DIALOG. The isStop flag is set in onStop and cleared in onResume,
 * and it blocks the dialog methods while the fragment is stopped. Subclasses build their view
 * through setContentView, which inflates once and runs the init hooks in a fixed order.
 */
package com.rentara.ikcareapplication.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.delegate.DelegateProduceFactory;
import com.rentara.ikcareapplication.activity.delegate.FragmentDelegate;
import com.rentara.ikcareapplication.activity.delegate.UIDelegateFactory;
import com.rentara.ikcareapplication.activity.delegate.ViewState;
import com.rentara.ikcareapplication.activity.interfaces.NotifyDataChange;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.Constant;
import com.rentara.ikcareapplication.util.NotifyDataChangeManager;
import com.rentara.ikcareapplication.view.CommonDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseFragment extends Fragment implements NotifyDataChange {
    protected Intent intent = null;
    private UIHandler mUIHandler;
    /**
     * What-code the UIHandler treats as a request to close errorCodeDilag. A subclass's own
     * messages must use other codes, since onUIHandleMessage also receives this one.
     */
    private static final int MSG_DISMISS_DIALOG = 1111111;
    public CommonDialog commonDialog;
    public CommonDialog commonDialogFail;
    public CommonDialog errorCodeDilag;
    private FragmentDelegate fragmentDelegate;
    protected BaseActivity mContext;
    /**
     * True from onStop until the next onResume. While it is true, showAdimDialog, showFailDialog
     * and showErroMesseage(int) do nothing.
     */
    private boolean isStop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity or this cast throws. The dialog methods show through its
        // fragment manager.
        mContext = (BaseActivity) getContext();
        getFragmentDelegate().setViewState(ViewState.onCreate);
        // Paired with the unResitDataChange call in onDestroy.
        NotifyDataChangeManager.getDefualt().regisDataChange(this);
        // Built once per instance on the main looper, so delayed messages are handled on the UI
        // thread even when sent from a background thread.
        if (mUIHandler == null) {
            mUIHandler = new UIHandler(this, Looper.getMainLooper());
        }
    }

    public void showAdimDialog() {
        if (!isStop) {
            commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.SIMPLE, new
                    int[]{-1, R.mipmap.ch_exclamation_big_icon, R.string.string_admin_action});
            commonDialog.show(mContext.getFragmentManager().beginTransaction(), "");
            // Copied to a final local so the timer closes the dialog shown here, even if a later
            // call replaces commonDialog.
            final CommonDialog shownDialog = commonDialog;
            // Each call creates its own Timer, which fires once after 1000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (shownDialog != null)
                        shownDialog.dismiss();
                }
            }, 1000);
        }
    }

    public void showFailDialog() {
        if (!isStop) {
            commonDialogFail = CommonDialog.getInstance(CommonDialog.DialogType.SIMPLE, new int[]{-1,
                    R.mipmap.ch_exclamation_big_icon, R.string.string_operation_fail});
            commonDialogFail.show(mContext.getFragmentManager().beginTransaction(), "");
            final CommonDialog shownFailDialog = commonDialogFail;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // Skips dismissal if the dialog has been detached during the 1000 ms delay.
                    if (shownFailDialog != null && !shownFailDialog.isDetached())
                        shownFailDialog.dismiss();
                }
            }, 1000);
            commonDialogFail.setTouchOutSideCancel(true);
        }
    }

    public void showErroMesseage(SuperKBP obj) {
        if (obj != null) {
            // Turns the numeric response code into its string form and looks up the message
            // resource id through Constant.getError. A null response shows nothing.
            showErroMesseage(Constant.getError("" + obj.getMyResCode()));
        }
    }

    public void showErroMesseage(int resid) {
        if (!isStop) {
            // Closes a still-visible earlier error dialog before the field is overwritten, so it
            // is not left on screen without a reference.
            if (errorCodeDilag != null && errorCodeDilag.isVisible()) {
                errorCodeDilag.dismiss();
            }
            errorCodeDilag = CommonDialog.getInstance(CommonDialog.DialogType.SIMPLE, new int[]{-1,
                    R.mipmap.ch_exclamation_big_icon, resid});
            errorCodeDilag.show(mContext.getFragmentManager().beginTransaction(), "");
            // Clears any pending close before scheduling a new one. Take errors at 0 ms and 800
            // ms: without this, the first message would close the second dialog at 1000 ms instead
            // of 1800 ms.
            getUIHandler().removeMessages(MSG_DISMISS_DIALOG);
            getUIHandler().sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getFragmentDelegate().setViewState(ViewState.onResume);
        isStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        getFragmentDelegate().setViewState(ViewState.onStop);
        // Set before the dialogs are torn down, so no new dialog is shown until onResume.
        isStop = true;
        if (commonDialog != null) {
            commonDialog.onDestroyFromWindow();
        }
        if (commonDialogFail != null) {
            commonDialogFail.onDestroyFromWindow();
        }
        if (errorCodeDilag != null) {
            errorCodeDilag.onDestroyFromWindow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getFragmentDelegate().setViewState(ViewState.onDestroy);
        NotifyDataChangeManager.getDefualt().unResitDataChange(this);
        if (commonDialog != null) {
            commonDialog.onDestroyFromWindow();
        }
        if (commonDialogFail != null) {
            commonDialogFail.onDestroyFromWindow();
        }
        if (errorCodeDilag != null) {
            errorCodeDilag.onDestroyFromWindow();
        }
    }

    /**
     * One static thread pool shared by every BaseFragment subclass for background work.
     */
    protected static final ExecutorService
            mCachedService = Executors.newCachedThreadPool();

    public UIHandler getUIHandler() {
        return mUIHandler;
    }

    public static class UIHandler extends Handler {

        private BaseFragment mBaseFragment;

        public UIHandler(BaseFragment baseActivity, Looper looper) {
            super(looper);
            mBaseFragment = baseActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mBaseFragment != null) {
                // Every message reaches the subclass hook first, including MSG_DISMISS_DIALOG,
                // before the dismiss case runs.
                mBaseFragment.onUIHandleMessage(msg);
                switch (msg.what){
                    case BaseFragment.MSG_DISMISS_DIALOG:
                        if(null != mBaseFragment.errorCodeDilag && mBaseFragment.errorCodeDilag.isVisible()){
                            mBaseFragment.errorCodeDilag.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        public void send(int what) {
            send(what, 0);
        }

        public void send(Message msg) {
            send(msg, 0);
        }

        /**
         * The delay is in milliseconds, and zero posts at once. obtainMessage ties the message to
         * this handler.
         */
        public void send(int what, int delayed) {
            sendMessageDelayed(obtainMessage(what), delayed);
        }

        public void send(Message msg, int delayed) {
            sendMessageDelayed(msg, delayed);
        }

        /**
         * Posts without delay, carrying obj in the message's obj field.
         */
        public void send(int what, Object obj) {
            send(this.obtainMessage(what, obj));
        }
    }

    /**
     * 主线程消息回调，有需要接受消息请重写
     *
     * @param msg 接受的消息
     */
    protected void onUIHandleMessage(Message msg) {

    }

    /**
     * 初始化主要的View
     */
    protected abstract void initView();

    /**
     * 初始化数据，有数据请重写
     */
    protected void initData() {

    }

    /**
     * 初化监听事件，有监听请重写
     */
    protected void initEvent() {

    }

    /**
     * 初化其他事件，如需要初始化其他，请重写
     */
    protected void initOther() {

    }

    protected View setContentView(int resid, ViewGroup container, boolean attachToboot) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflates and runs the init hooks only on the first call. Later calls, such as when the
        // fragment's view is recreated, return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(resid, container, attachToboot);
            // initView runs first so the views exist before initEvent wires listeners and initData
            // fills them. initOther runs last.
            initView();
            initEvent();
            initData();
            initOther();
        }
        // Detaches the cached view from any previous parent, since Android refuses to add a view
        // that still has a parent to a new container.
        ViewGroup view = (ViewGroup) rootView.getParent();
        if (view != null)
            view.removeView(rootView);
        return rootView;
    }

    protected View rootView;

    /**
     * Returns null by default, which makes notifyDataChange a no-op. A subclass returns the group
     * bean it shows.
     */
    protected UserGroupBean getUserGoupBean(){
        return null;
    }

    @Override
    public void notifyDataChange(UserGroupBean userGroupBean) {
        UserGroupBean userGroupBeans = getUserGoupBean();
        // Both the subclass's bean and the incoming one must be non-null.
        if(userGroupBeans != null && userGroupBean != null){
            refreshData(userGroupBeans,userGroupBean);
        }
    }

    /**
     * Copies only the isMineGroup value from the new bean into the subclass's bean, in place.
     */
    private void refreshData(UserGroupBean oldBean,UserGroupBean newBean){
        oldBean.setIsMineGroup(newBean.getIsMineGroup());
    }

    /**
     * Created lazily on first use, keyed on the runtime subclass, and kept for the fragment's
     * life. onCreate is its first caller in the lifecycle.
     */
    protected FragmentDelegate getFragmentDelegate() {
        if (fragmentDelegate == null) {
            fragmentDelegate = (FragmentDelegate) UIDelegateFactory.getInstance().createDelegate(DelegateProduceFactory.DelegateType.Fragment, this.getClass());
        }
        return fragmentDelegate;
    }
}
