/*
 * Screen for adding a new accessory or modifying an existing one; the ACCESSORY_TYPE extra picks
 * the mode. On create it loads the user's own groups from the local database, reads the scan
 * result or the existing accessory, fills the views and registers result listeners. The user picks
 * a group, names the accessory and adds or edits emergency contacts through
 * AccessoryEmergencyContactsActivity for result; saving is enabled only when all three are
 * present. Saving sends the contacts as JSON to the add or modify data client, whose callbacks
 * post messages that close the screen or show the error.
 */
package com.rentara.ikcareapplication.activity.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.AccessoryEmergencyContactsActivity;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.adapter.AccessoryEmergencyContactsAdapter;
import com.rentara.ikcareapplication.activity.adapter.ChoseUserGrpAdapter;
import com.rentara.ikcareapplication.bean.QRbean;
import com.rentara.ikcareapplication.bean.alertbean.EmergencyContact;
import com.rentara.ikcareapplication.data.listener.ClientAddDeviceAccessoryData;
import com.rentara.ikcareapplication.data.listener.ClientGetUserDeviceAccessorysData;
import com.rentara.ikcareapplication.data.listener.ClientModDeviceAccessoryData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.AddDeviceAccessoryKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加 / 修改配件
 */
public class AddAccessoryActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Message codes dispatched by onUIHandleMessage; they must stay distinct because one switch
	 * routes them all.
	 */
	private static final int MSG_GRP_CHANGE = 100 ;
	private RecyclerView deviceList;
	private TextView accessoryId;
	private EditText accessoryName;
	private TextView noContacts;
	private RecyclerView contacts;
	private LinearLayout addNumber;
	private TextView deviceChose;
	private LinearLayout contactContainer;
	private Button btnDone;
	private ChoseUserGrpAdapter choseUserGrpAdapter;
	/**
	 * 回调标志
	 */
	public static final int REQUEST_CODE=10;
	public static final String ACCESSORY_TYPE="ACCESSORY_TYPE";
	/**
	 * Holds ACCESSORY_ADD or ACCESSORY_MODE once onCreate reads the intent, and selects which
	 * data, button state and request the screen uses.
	 */
	private String type="";
	public static final String ACCESSORY_ADD = "ACCESSORY_ADD";
	public static final String ACCESSORY_MODE = "ACCESSORY_MODE";
	/**
	 * 添加配件 ---
	 */
	private static final int MSG_ADD_SUCCESS = 300;//添加成功
	private static final int MSG_ADD_FAIL = 400; //添加失败
	private AccessoryEmergencyContactsAdapter accessoryEmergencyContactsAdapter; //紧急联系人 适配器
	public static final int MSG_CHOOSE_GROUP = 200;
	/**
	 * 回调
	 */
	private AddAccessoryListener addAccessoryListener=new AddAccessoryListener();
	private ModeAccessoryListener modeAccessoryListener=new ModeAccessoryListener();

	/**
	 * Only set in add mode; its user name is the scanned accessory identifier shown on screen and
	 * sent when saving.
	 */
	private QRbean qRbean=null;
	public static final int MSG_CHANGE_EMERGENCY=500;
	/**
	 * userGroupBean backs the group adapter; userGroupBeanTemp is filled by getAdminGroup and
	 * copied in when MSG_GRP_CHANGE is handled, so the adapter's list changes only in that
	 * handler.
	 */
	private List<UserGroupBean> userGroupBean=new ArrayList<>(); //群组列表
	private List<UserGroupBean> userGroupBeanTemp=new ArrayList<>(); //群组列表
	//修改配件时需要的 数据
	private AddDeviceAccessoryKBP addDeviceAccessoryKBP; //当前  配件数据
	/**
	 * Serialized to JSON on save; each change is followed by notifyDataSetChanged on the contacts
	 * adapter.
	 */
	private List<EmergencyContact> emergencyContactList=new ArrayList<>();  //紧急联系人数据
	/**
	 * The group the accessory will belong to; while it is null, canClickSave returns false and the
	 * save request is not sent.
	 */
	private  UserGroupBean userGroupBean_add=null;//执行添加动作时的群组数据
	/**
	 * 修改配件时 配件所属的设备名称
	 */
	private String deviceUserName="";

	/**
	 * 修改配件 ---
	 */
	public static final int MSG_DELETE=800;
	private static final int MSG_MODE_FAILE = 700;
	private static final int MSG_MODE_SUCCESS = 600;
	/**
	 * Index of the contact being edited: set when MSG_CHANGE_EMERGENCY opens the editor and read
	 * when the edited contact returns in onActivityResult.
	 */
	private int position; //用于暂存当前在修改联系人信息时 的联系人位置信息



	/**
	 * initFromData must run before initView, which reads type, qRbean and addDeviceAccessoryKBP to
	 * fill the fields; the contact list is cleared first so the screen starts with no contacts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_accessory);
		type=getIntent().getStringExtra(ACCESSORY_TYPE);
		emergencyContactList.clear();
		initGrpListData();
		initFromData();
		initView();
		initEvent();
	}

	/**
	 * 获取发送过来的初始数据
	 */
	private void initFromData() {
		// Add mode receives the scan result under "qRbean". Modify mode receives the existing
		// accessory under "accessory" and keeps its device name for the reload after a successful
		// edit.
		if(type.equals(ACCESSORY_ADD)){
			//获取对应的 数据
			qRbean=(QRbean)getIntent().getSerializableExtra("qRbean");
			setToolbarTitle(R.string.string_add_accessory);
		}else if(type.equals(ACCESSORY_MODE)){
			addDeviceAccessoryKBP =(AddDeviceAccessoryKBP)getIntent().getSerializableExtra("accessory");
			deviceUserName=addDeviceAccessoryKBP.getDeviceUserName();//拿到设备名称
		}
	}

	@Override
	protected void onUIHandleMessage(Message msg) {
		super.onUIHandleMessage(msg);
		switch (msg.what){
			case MSG_GRP_CHANGE://群组信息发生变动
				// Copies the filtered admin groups into the adapter's list, then redraws it.
				userGroupBean.clear();
				userGroupBean.addAll(userGroupBeanTemp);
				choseUserGrpAdapter.notifyDataSetChanged();
				//执行数据的初始化工作--
				if(userGroupBean.size()>0&&!TextUtils.isEmpty(type)&&type.equals(ACCESSORY_ADD)){
					userGroupBean_add=userGroupBean.get(0);
					deviceChose.setText(userGroupBean_add.getDeviceUserName());
				}else if(userGroupBean.size()>0&&!TextUtils.isEmpty(type)&&type.equals(ACCESSORY_MODE)){
					userGroupBean_add=getCheckBean();
				}
				break;
			case MSG_CHOOSE_GROUP:
				// msg.obj is the tapped row index. Choosing a group hides the group list, shows
				// the contacts area and re-evaluates the save button the same way btnState does.
				int position=(int)msg.obj;
				deviceChose.setText(userGroupBean.get(position).getDeviceUserName());
				userGroupBean_add=userGroupBean.get(position);
				deviceList.setVisibility(View.GONE);
				contactContainer.setVisibility(View.VISIBLE);
				if(canClickSave()){
					btnDone.setBackgroundResource(R.drawable.sign_selector);
					btnDone.setEnabled(true);
				}else{
					btnDone.setBackgroundResource(R.drawable.disable_shape);
					btnDone.setEnabled(false);
				}
				break;
			case MSG_ADD_SUCCESS:
				mLoadingDialog.dismiss();
				mContext.finish();
				break;
			case MSG_ADD_FAIL:
				mLoadingDialog.dismiss();
				mContext.showErroMesseage((SuperKBP)msg.obj);
				break;
			case MSG_CHANGE_EMERGENCY://现阶段只支持修改
				// The explicit this. is needed because the local position declared in the
				// MSG_CHOOSE_GROUP case is in scope here and would shadow the field that
				// onActivityResult later reads.
				this.position=(int)msg.obj;
				EmergencyContact emergencyContact=emergencyContactList.get(this.position);
				Intent intent = new Intent(AddAccessoryActivity.this,AccessoryEmergencyContactsActivity.class);
				intent.putExtra("emergencyContact", emergencyContact);
				intent.putExtra(ACCESSORY_TYPE,"mode");//修改联系人
				startActivityForResult(intent,REQUEST_CODE);
				break;
			case MSG_MODE_SUCCESS:
				//通知主页面 更新数据
				if (deviceUserName!=null){
					// Reloads accessory data for the device the accessory was on when the screen
					// opened, then closes.
					ClientGetUserDeviceAccessorysData.getInstance().loadData(deviceUserName);
				}
				mLoadingDialog.dismiss();
				mContext.finish();
				break;
			case MSG_MODE_FAILE:
				mLoadingDialog.dismiss();
				mContext.showErroMesseage((SuperKBP)msg.obj);
				break;
			case MSG_DELETE:
				// This assigns the local position declared in the group case, not the field;
				// remove(int) drops the contact at that index. When the list empties the
				// placeholder replaces it, and btnState then disables saving because at least one
				// contact is required.
				position=(int)msg.obj;
				emergencyContactList.remove(position);
				accessoryEmergencyContactsAdapter.notifyDataSetChanged();
				if(emergencyContactList.size()<=0){
					noContacts.setVisibility(View.VISIBLE);
					contacts.setVisibility(View.GONE);
				}
				btnState();
				break;

		}
	}

	/**
	 * 获取与当前配件所属设备对应的群组数据
	 * @return
	 */
	private UserGroupBean getCheckBean() {
		// Returns the first admin group whose device user name equals the accessory's; null if no
		// accessory was passed or none matches.
		if (addDeviceAccessoryKBP!=null){
			for (UserGroupBean userGroupBean:userGroupBean){
				if (userGroupBean.getDeviceUserName().equals(addDeviceAccessoryKBP.getDeviceUserName())){
					return userGroupBean;
				}
			}
		}
		return null;
	}

	/**
	 * If the database returns no groups, no MSG_GRP_CHANGE is sent, the group list stays empty and
	 * no group is preselected.
	 */
	private void initGrpListData() {
		List<UserGroupBean> userGroupBeen=mDataBase.queryGroupAll();
		if(userGroupBeen!=null&&userGroupBeen.size()>0){
			//筛选得到当前用户自己的群组
			getAdminGroup(userGroupBeen);
		}
	}

	/**
	 * 初始化 群组数据
	 * @param userGroupBeen
	 */
	private void getAdminGroup(List<UserGroupBean> userGroupBeen) {
		// Keeps only groups with getIsMineGroup() equal to 1; for example, three groups flagged 1,
		// 0, 1 give two entries, and the first becomes the add-mode default.
		userGroupBeanTemp.clear();
		for(UserGroupBean userGroupBean:userGroupBeen){
			//admin权限
			if(userGroupBean.getIsMineGroup()==1){
				userGroupBeanTemp.add(userGroupBean);
			}
		}
		//调用发送数据改变消息
		getUIHandler().send(MSG_GRP_CHANGE);
	}


	/**
	 * Registers the result listeners on the shared add and modify clients (removed again in
	 * onDestroy) and re-checks the save button on every change to the name text.
	 */
	private void initEvent() {
		ClientAddDeviceAccessoryData.getInstance().addDataResultListener(addAccessoryListener);
		ClientModDeviceAccessoryData.getInstance().addDataResultListener(modeAccessoryListener);
		addNumber.setOnClickListener(this);
		deviceChose.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		deviceChose.setOnClickListener(this);
		accessoryName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				btnState();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void btnState() {
		if(canClickSave()){
			btnDone.setBackgroundResource(R.drawable.sign_selector);
			btnDone.setEnabled(true);
		}else{
			btnDone.setBackgroundResource(R.drawable.disable_shape);
			btnDone.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters both listeners so the shared clients stop posting results to this finished
		// screen.
		ClientAddDeviceAccessoryData.getInstance().removeDataResultListener(addAccessoryListener);
		ClientModDeviceAccessoryData.getInstance().removeDataResultListener(modeAccessoryListener);
	}

	private void initView() {
		deviceList=(RecyclerView)findViewById(R.id.deviceList);
		accessoryId=(TextView) findViewById(R.id.accessoryId);
		accessoryName=(EditText) findViewById(R.id.accessoryName);
		noContacts=(TextView)findViewById(R.id.noContacts);
		contacts=(RecyclerView)findViewById(R.id.contacts);
		addNumber=(LinearLayout)findViewById(R.id.addNumber);
		deviceChose=(TextView)findViewById(R.id.deviceChose);
		contactContainer=(LinearLayout) findViewById(R.id.contactContainer);
		btnDone=(Button)findViewById(R.id.btnDone);
		//初始化 设备列表
		RecyclerView.LayoutManager manager=new LinearLayoutManager(mContext);
		deviceList.setLayoutManager(manager);
		choseUserGrpAdapter=new ChoseUserGrpAdapter(mContext,userGroupBean);
		deviceList.setAdapter(choseUserGrpAdapter);
		//初始化 按钮状态
		if(!TextUtils.isEmpty(type)){
			if(type.equals(ACCESSORY_MODE)){
				btnDone.setBackgroundResource(R.drawable.sign_selector);
				btnDone.setEnabled(true);
			}else if(type.equals(ACCESSORY_ADD)){
				btnDone.setBackgroundResource(R.drawable.disable_shape);
				btnDone.setEnabled(false);
			}

		}
		//紧急联系人初始化
		RecyclerView.LayoutManager gmanager=new LinearLayoutManager(mContext);
		contacts.setLayoutManager(gmanager);
		accessoryEmergencyContactsAdapter=new AccessoryEmergencyContactsAdapter(mContext,emergencyContactList);
		contacts.setAdapter(accessoryEmergencyContactsAdapter);
		if(!TextUtils.isEmpty(type)){
			if(type.equals(ACCESSORY_MODE)){
				if(addDeviceAccessoryKBP!=null){
					accessoryId.setText(mResources.getString(R.string.string_accessory_desc)+addDeviceAccessoryKBP.getAccessoryUserName());
					accessoryName.setText(addDeviceAccessoryKBP.getAccessoryNickName());
					deviceChose.setText(addDeviceAccessoryKBP.getDeviceUserName());
					emergencyContactList.clear();
					//数据从网上带过来
					String emergency = addDeviceAccessoryKBP.getEmergencyContacts();
					// The stored contacts are a JSON array that Gson parses into EmergencyContact
					// objects; when the string is empty nothing is parsed and the placeholder view
					// keeps its layout visibility.
					if(!TextUtils.isEmpty(emergency)){
						Gson gson = new Gson();
						List<EmergencyContact> emergencyContacts = gson.fromJson(emergency,new TypeToken<List<EmergencyContact>>(){}.getType());
						emergencyContactList.addAll(emergencyContacts);
						accessoryEmergencyContactsAdapter.notifyDataSetChanged();
						if(emergencyContactList.size()>0){
							noContacts.setVisibility(View.GONE);
							contacts.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if(type.equals(ACCESSORY_ADD)){
				if(qRbean!=null){
					String desc = mResources.getString(R.string.string_accessory_desc);
					accessoryId.setText(desc+qRbean.getUserName());//扫描获取到设备的标识
				}
			}
		}

	}
	/**
	 * True only when the trimmed name is non-empty, a group is selected and at least one contact
	 * exists; for example, a name of two spaces trims to "" and returns false.
	 */
	private boolean canClickSave() {
		String text=accessoryName.getText().toString().trim();
		if(TextUtils.isEmpty(text)
				||userGroupBean_add==null
				||emergencyContactList.size()<=0){
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.deviceChose:
				// Shows the group list; the list is hidden again once a row choice arrives as
				// MSG_CHOOSE_GROUP.
				deviceList.setVisibility(View.VISIBLE);
				break;
			case R.id.addNumber://不同界面差分 intent通信
				Intent intent = new Intent(AddAccessoryActivity.this,AccessoryEmergencyContactsActivity.class);
				// The "add" extra tells the contact editor to create a new contact, in contrast to
				// "mode" sent when editing an existing one.
				intent.putExtra(ACCESSORY_TYPE,"add");//添加联系人
				startActivityForResult(intent,REQUEST_CODE);
				break;
			case R.id.btnDone:
				Gson gson = new Gson();
				// All contacts travel as one JSON string. Add mode needs a chosen group and scan
				// data, and modify mode needs a chosen group; if these are missing the tap does
				// nothing and no loading dialog appears.
				String emergencyContacts = gson.toJson(emergencyContactList);
				if(type.equals(ACCESSORY_ADD)){
					//将对应信息 放入bean对象中
					if(userGroupBean_add!=null&&qRbean!=null){
						ClientAddDeviceAccessoryData.getInstance().loadData(userGroupBean_add.getDeviceUserName(),
								qRbean.getUserName(),
								accessoryName.getText().toString().trim(),
								emergencyContacts);
						mLoadingDialog.show(R.string.string_loading);
					}
				}else if(type.equals(ACCESSORY_MODE)){
					if(userGroupBean_add!=null){
						ClientModDeviceAccessoryData.getInstance().loadData(userGroupBean_add.getDeviceUserName(),
								addDeviceAccessoryKBP.getAccessoryUserName(),
								accessoryName.getText().toString().trim(),
								emergencyContacts);
						mLoadingDialog.show(R.string.string_loading);
					}
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for REQUEST_CODE with RESULT_OK are used. The returned ACCESSORY_TYPE
		// decides whether the contact is appended ("add") or replaces the one at position
		// ("mode"); this local type shadows the screen's mode field.
		if(requestCode==REQUEST_CODE&&resultCode==Activity.RESULT_OK){
			EmergencyContact emergencyContact=(EmergencyContact)data.getSerializableExtra("emergencyContact");
			String type=data.getStringExtra(ACCESSORY_TYPE);
			if(!TextUtils.isEmpty(type)){
				if(type.equals("add")){
					emergencyContactList.add(emergencyContact);
					accessoryEmergencyContactsAdapter.notifyDataSetChanged();
					noContacts.setVisibility(View.GONE);
					contacts.setVisibility(View.VISIBLE);
				}else if(type.equals("mode")){
					emergencyContactList.set(position,emergencyContact);
					accessoryEmergencyContactsAdapter.notifyDataSetChanged();
				}
			}
			btnState();
		}
	}

	/**
	 * Forwards the add request's outcome to the UI handler with the response object, so a failure
	 * can be shown through showErroMesseage after a cast to SuperKBP.
	 */
	private class AddAccessoryListener extends TelrerexDataResultListener<AddDeviceAccessoryKBP>{
		@Override
		public void onSuccess(AddDeviceAccessoryKBP addDeviceAccessoryKBP) {
			super.onSuccess(addDeviceAccessoryKBP);
			getUIHandler().send(MSG_ADD_SUCCESS,addDeviceAccessoryKBP);
		}

		@Override
		public void onFail(AddDeviceAccessoryKBP addDeviceAccessoryKBP) {
			super.onFail(addDeviceAccessoryKBP);
			getUIHandler().send(MSG_ADD_FAIL,addDeviceAccessoryKBP);
		}
	}

	/**
	 * Same forwarding for modify requests, using the modify success and failure codes.
	 */
	private class ModeAccessoryListener extends TelrerexDataResultListener<AddDeviceAccessoryKBP>{
		@Override
		public void onSuccess(AddDeviceAccessoryKBP addDeviceAccessoryKBP) {
			super.onSuccess(addDeviceAccessoryKBP);
			//通知修改成功
			getUIHandler().send(MSG_MODE_SUCCESS,addDeviceAccessoryKBP);
		}

		@Override
		public void onFail(AddDeviceAccessoryKBP addDeviceAccessoryKBP) {
			super.onFail(addDeviceAccessoryKBP);
			getUIHandler().send(MSG_MODE_FAILE,addDeviceAccessoryKBP);
		}
	}
}
