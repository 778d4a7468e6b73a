/*
 * Builds a dialog in one of four forms from values a getInstance factory packs into its arguments.
 * When setView runs, readArguments restores the stored values and the matching layout is inflated.
 * initView then finds that layout's views, setDialogContent fills them from the numbered keys, and
 * initEvnet wires clicks to the ClickCallBack. Each instance registers with the default EventBus
 * when constructed and unregisters in onDestroy, and a posted Integer ends the SIMPLE spinner in
 * between. The button setters and setContent touch views that exist only after setView, and only
 * for the matching type.
 */
package com.rentara.ikcareapplication.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Shows one of four layouts chosen by DialogType. Type, content type and list items are kept in
 * each instance's arguments, so every instance sees the values from its own getInstance call.
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private TextView content;
    private TextView left;
    private TextView right;
    private TextView single_button;
    private TextView single_content;
    private ImageView img_above;
    private ImageView img_below;
    private TextView text;
    private ListView lists;
    private DialogType dialogType;
    private ContentType contentType = ContentType.INT;
    private ArrayList<Integer> list;
    private ArrayList<String> strings;
    private ClickCallBack clickCallBack;
    private ListAdapter adapter;
    private OnDialogDissMiss onDialogDissMiss;
    private ObjectCallBack objectCallBack;
    private Animation rotate;
    private Gravity gravity = Gravity.Center;
    private Context context;

    /**
     * Registering here pairs with the unregister in onDestroy; while registered, EventBus delivers
     * posted Integer events to onEventMainThread on the main thread.
     */
    public CommonDialog() {
        EventBus.getDefault().register(this);
    }

    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
    }

    /**
     * Must be set before a LIST dialog shows rows, because ListAdapter.getView inflates each row
     * with this context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Int overload: values are resource ids. For LIST they go into the list; otherwise they
     * are stored under keys "0", "1", "2"… in argument order.
     */
    public static CommonDialog getInstance(DialogType dialogType, int... strids) {
        synchronized (CommonDialog.class) {
            CommonDialog dialogSource = new CommonDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("dialogType", dialogType);
            bundle.putSerializable("contentType", ContentType.INT);
            // LIST keeps its items under a separate key instead of numbered keys, and the Bundle
            // is always set, so getArguments() is non-null and setDialogContent runs.
            if (dialogType == DialogType.LIST) {
                ArrayList<Integer> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < strids.length; i++) {
                    list.add(strids[i]);
                }
                bundle.putIntegerArrayList("list", list);
            } else {
                // Keys by type: STANDARD reads 0 as content, 1 as the left button and 2 as the
                // right button. SIMPLE reads 0 as the upper image (-1 hides it), 1 as the lower
                // image and 2 as the text. SINGLE reads 0 as content and 1 as the button.
                for (int i = 0; i < strids.length; i++) {
                    bundle.putInt(i + "", strids[i]);
                }
            }
            dialogSource.setArguments(bundle);
            return dialogSource;
        }
    }

    /**
     * Packs the same way as the int overload, but with literal text and contentType STRING; for
     * LIST the items go under "strings". SIMPLE reads only int arguments, so a string SIMPLE
     * dialog gets no images or text.
     */
    public static CommonDialog getInstance(DialogType dialogType, String... strids) {
        synchronized (CommonDialog.class) {
            CommonDialog dialogSource = new CommonDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("dialogType", dialogType);
            bundle.putSerializable("contentType", ContentType.STRING);
            if (dialogType == DialogType.LIST) {
                ArrayList<String> strings = new ArrayList<>();
                strings.clear();
                for (int i = 0; i < strids.length; i++) {
                    strings.add(strids[i]);
                }
                bundle.putStringArrayList("strings", strings);
            } else {
                for (int i = 0; i < strids.length; i++) {
                    bundle.putString(i + "", strids[i]);
                }
            }
            dialogSource.setArguments(bundle);
            return dialogSource;
        }
    }

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Must run first, because every switch below branches on the dialogType read here.
        readArguments();
        switch (dialogType) {
            case LIST:
                rootView = inflater.inflate(R.layout.list_dialog_layout, viewGroup);
                // Created before initView so that setDialogContent finds a non-null adapter and
                // attaches it to the list.
                adapter = new ListAdapter();
                break;
            case STANDARD:
                rootView = inflater.inflate(R.layout.standard_dialog_layout, viewGroup);
                break;
            case SIMPLE:
                rootView = inflater.inflate(R.layout.simple_dialog_layout, viewGroup);
                break;
            case SINGLE:
                rootView = inflater.inflate(R.layout.single_button_dialog_layout, viewGroup);
                break;
        }
        initView();
        return rootView;
    }

    @Override
    protected void init() {
    }

    /**
     * For non-LIST dialogs the list keys are absent, so list and strings end up null; only
     * ListAdapter reads them.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            dialogType = (DialogType) args.getSerializable("dialogType");
            contentType = (ContentType) args.getSerializable("contentType");
            list = args.getIntegerArrayList("list");
            strings = args.getStringArrayList("strings");
        }
    }

    /**
     * Runs after initView has found the views. List rows report their position to ClickCallBack,
     * while the buttons go through onClick and report their view id, so the callback must be set
     * before the user taps anything. SIMPLE dialogs get no listeners.
     */
    private void initEvnet() {
        switch (dialogType) {
            case LIST:
                lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        clickCallBack.ClickView(position);
                    }
                });
                break;
            case STANDARD:
                left.setOnClickListener(this);
                right.setOnClickListener(this);
                break;
            case SINGLE:
                single_button.setOnClickListener(this);
                break;
        }
    }

    private void initView() {
        switch (dialogType) {
            case LIST:
                lists = (ListView) rootView.findViewById(R.id.lists);
                break;
            case STANDARD:
                content = (TextView) rootView.findViewById(R.id.content);
                left = (TextView) rootView.findViewById(R.id.left);
                right = (TextView) rootView.findViewById(R.id.right);
                break;
            case SIMPLE:
                img_below = (ImageView) rootView.findViewById(R.id.img_below);
                img_above = (ImageView) rootView.findViewById(R.id.img_above);
                text = (TextView) rootView.findViewById(R.id.text);
                break;
            case SINGLE:
                single_button = (TextView) rootView.findViewById(R.id.single_button);
                single_content = (TextView) rootView.findViewById(R.id.single_content);
                // Lets long content scroll inside its TextView instead of being cut off.
                single_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                break;
        }
        setDialogContent();
        initEvnet();
    }

    private void setDialogContent() {
        if (getArguments() != null) {
            switch (dialogType) {
                case LIST:
                    if (adapter != null) {
                        lists.setAdapter(adapter);
                    }
                    break;
                case STANDARD:
                    if (contentType == ContentType.INT) {
                        // Example: getInstance(STANDARD, msg, cancel, ok) stores msg under 0,
                        // cancel under 1 and ok under 2, so cancel labels the left button and ok
                        // the right one.
                        setLeftButtonText(getArguments().getInt("1"));
                        setRightButtonText(getArguments().getInt("2"));
                        setContent(getArguments().getInt("0"));
                    } else if (contentType == ContentType.STRING) {
                        setLeftButtonText(getArguments().getString("1"));
                        setRightButtonText(getArguments().getString("2"));
                        setContent(getArguments().getString("0"));
                    }
                    break;
                case SIMPLE:
                    if (contentType == ContentType.INT) {
                        setImgResource(getArguments().getInt("0"), getArguments().getInt("1"));
                        text.setText(getArguments().getInt("2"));
                        // A value of -1 means no upper image: setImgResource has already hidden
                        // it, so the rotation is loaded and attached only when a real image is
                        // shown.
                        if (getArguments().getInt("0") != -1) {

                            rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
                            LinearInterpolator lin = new LinearInterpolator();
                            // A linear interpolator keeps the rotation at an even speed instead of
                            // easing in and out.
                            rotate.setInterpolator(lin);
                            img_above.setAnimation(rotate);
                        }
                    }
                    break;
                case SINGLE:
                    if (contentType == ContentType.INT) {
                        setContent(getArguments().getInt("0"));
                        setSingleButtonText(getArguments().getInt("1"));
                    } else if (contentType == ContentType.STRING) {
                        setContent(getArguments().getString("0"));
                        setSingleButtonText(getArguments().getString("1"));
                    }
                    break;
            }
        }
    }

    /**
     * Precondition for both left setters: a STANDARD dialog after setView, because left is bound
     * only for that layout.
     */
    public void setLeftButtonText(int leftButtonText) {
        left.setText(leftButtonText);
    }

    public void setLeftButtonText(String leftButtonText) {
        left.setText(leftButtonText);
    }

    public void setRightButtonText(int rightButtonText) {
        right.setText(rightButtonText);
    }

    public void setRightButtonText(String rightButtonText) {
        right.setText(rightButtonText);
    }

    public void setSingleButtonText(int s) {
        single_button.setText(s);
    }

    public void setSingleButtonText(String s) {
        single_button.setText(s);
    }

    /**
     * When above is -1, the upper image is hidden and only the lower one is set; otherwise both
     * images get resources.
     */
    private void setImgResource(int above, int below) {
        if (above == -1) {
            img_above.setVisibility(View.GONE);
            img_below.setImageResource(below);
        } else {
            img_above.setImageResource(above);
            img_below.setImageResource(below);
        }

    }

    /**
     * Writes to whichever text view the current type owns; for LIST and SIMPLE it does nothing.
     */
    public void setContent(int s) {
        switch (dialogType) {
            case STANDARD:
                content.setText(s);
                break;
            case SINGLE:
                single_content.setText(s);
                break;
        }

    }

    public void setContent(String s) {
        switch (dialogType) {
            case STANDARD:
                content.setText(s);
                break;
            case SINGLE:
                single_content.setText(s);
                break;
        }
    }

    public void setTouchOutSideCancel(boolean b) {
        setCancelable(b);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three buttons, and the forwarded view id lets the callback tell
        // left, right and single apart.
        switch (v.getId()) {
            case R.id.left:
                clickCallBack.ClickView(R.id.left);
                break;
            case R.id.right:
                clickCallBack.ClickView(R.id.right);
                break;
            case R.id.single_button:
                clickCallBack.ClickView(R.id.single_button);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The parent's dismiss handling runs first, and only then is the optional listener told.
        super.onDismiss(dialog);
        if (onDialogDissMiss != null) {
            onDialogDissMiss.onDialogDissMiss();
        }
    }

    public void setCallBackView(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public void setOnDialogDissMiss(OnDialogDissMiss onDialogDissMiss) {
        this.onDialogDissMiss = onDialogDissMiss;
    }

    /**
     * Both images exist only for SIMPLE dialogs after setView; for any other type these getters
     * return null.
     */
    public View getAboveView() {
        return img_above;
    }

    public ImageView getBelowView() {
        return img_below;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops onEventMainThread from being called once the dialog is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for any Integer posted while the dialog is registered, and the value is
     * used as a drawable resource id. The img_above check limits the effect to SIMPLE dialogs
     * whose views exist. It stops the spinner, hides it, shows the posted image and sets the
     * connected message.
     */
    public void onEventMainThread(Integer flag) {
        if (img_above != null) {
            img_above.clearAnimation();
            img_above.setVisibility(View.GONE);
            img_below.setImageResource(flag);
            text.setText(R.string.string_connect_successful);
        }
    }

    public void onDestroyFromWindow() {
        onDetach();
    }

    /**
     * Receives a row position for LIST dialogs, or a button view id for STANDARD and SINGLE, so
     * both kinds of value share one int.
     */
    public interface ClickCallBack {
        void ClickView(int id);
    }

    public interface OnDialogDissMiss {
        void onDialogDissMiss();
    }

    public interface ObjectCallBack {
        void ClickView();
    }

    public enum DialogType {
        LIST, STANDARD, SIMPLE, SINGLE
    }

    /**
     * INT means the arguments hold resource ids and STRING means literal text; it decides which
     * Bundle getters setDialogContent uses.
     */
    public enum ContentType {
        INT, STRING
    }

    public enum Gravity {
        Center, Left
    }

    /**
     * Backed by the list or strings, depending on contentType. setContext must be called
     * first, because getView inflates rows with context.
     */
    public class ListAdapter extends BaseAdapter {
        /**
         * contentType picks the backing list; the other list is null because the arguments store
         * only one of them.
         */
        @Override
        public int getCount() {
            return contentType == ContentType.INT ? list.size() : contentType == ContentType.STRING ? strings.size() : list.size();
        }

        @Override
        public Object getItem(int position) {
            return contentType == ContentType.INT ? list.get(position) : contentType == ContentType.STRING ? strings.get(position) : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflating with a null parent means the layout params on the row layout's root are
            // not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.list_dialog_item_layout, null);
            TextView tv = (TextView) view.findViewById(R.id.dialog_item);
            if (contentType == ContentType.INT) {
                // In INT mode each item is a string resource id, so setText(int) looks up the
                // text.
                tv.setText(list.get(position));
            } else if (contentType == ContentType.STRING) {
                tv.setText(strings.get(position));
            }
            return view;
        }
    }
}
