package com.telrerex.kbplibrary;

public class KBPClient {
	/**
	 * Stays null until setKbpMediaLibJniInterface is called. Frames that arrive before then are
	 * dropped.
	 */
	private KbpMediaLibJniInterface kbpMediaLibJniInterface;
	private KBPClient(){
		// By this point the static block has loaded both libraries; if either load failed, the
		// class fails to initialize and getInstance throws.
		initAll();
	}

	/**
	 * Volatile so the double-checked locking below never hands out a half-constructed client to
	 * another thread.
	 */
	public static volatile KBPClient mClient;
	public static KBPClient getInstance(){
		// The first check skips the lock once the instance exists. The second check, under the
		// lock, stops two racing threads from each building a client.
		if(mClient == null){
			synchronized(KBPClient.class){
				if(mClient == null){
					mClient = new KBPClient();
				}
			}
		}
		return mClient;
	}

	public void OnRecvMediaFreamA(String userName, byte[] bytes , int iLength) {
		if (kbpMediaLibJniInterface != null) {
			// Forwarded only when a media listener is registered; otherwise the audio frame is
			// silently discarded.
			kbpMediaLibJniInterface.OnRecvMediaFreamA(userName,bytes,iLength);
		} 
	}

	public void OnRecvMediaFreamV(String userName, byte[] bytes,int iWidth,int iHeight,int iColor){
		if (kbpMediaLibJniInterface != null) {
			// Passed positionally, so iWidth, iHeight and iColor arrive as the listener's
			// frameLength, vType and isLenovo parameters.
			kbpMediaLibJniInterface.OnRecvMediaFreamV(userName,bytes,iWidth,iHeight,iColor);
		} 
	}

    static {
        // Load failures throw UnsatisfiedLinkError here, before any native method can be called.
        System.loadLibrary("queue");
        System.loadLibrary("KBPLibrary");
    }
    
    private native void initAll();
    
    public native void ClientSendData(String UserName, String Data);
    
    /**
     * Holds a single listener at a time; it is read by CallBackMessage.
     */
    private CallBackInterface mCallback;

    /**
     * Takes eleven strings in a fixed order. The set* wrappers below each pass their values in
     * specific positions and "" in all others.
     */
    public native void SetKBPConfig(String srvDomainName, String userName, String password, String hwVerson,String hwInfo, String swVersion,String soverDimension,String baiduToken,String sreserver64,String reserver128,String reserver129);
    
    public native void ClientCreateConnection(String userName,String deviceId);
    
    public native void ClientReg(String UserName);
    
    public native void ClientChangePassword(String oldPassword, String newPassword);
    
    public native void ClientLogin();
    
    public native void ClientLogout();
    
    public native void ClientMqttLogout();
    
    public native void ClientGetUserProfile(String userName);

    public native void ClientGetDeviceMultiLanguages();
    
    public native void ClientGetAnswerVoice (String supportInfo);

    public native void ClientModUserProfile(String nickName, String headImage, String birthday, String gender, String height, String weight, String extensionPhone,String timeOffSet, String supportInfo,String startSleepTime,String endSleepTime);

    public native void ClientGetFriend();
    
    public native void ClientModUserDonNotDisturb(String donotDisturb);

    public native void ClientGetUserDonNotDisturb();
    
    public native void ClientGetGroupList();
    
    public native void ClientAddFriend(String userName, String textMsg);
    
    public native void ClientDelFriend(String userName);
    
    public native void ClientAddGroupMember(String groupName, String GroupId, String textMsg);
    
    public native void ClientDelGroupMember(String GroupId);
    
    public native void ClientModFriend(String userName, String nickName, String remark);
    
    public native void ClientStreamHDActive( String streamId, String textMsg);
    
    /**
     * Unlike most requests here, this one returns a native int result directly.
     */
    public native int ClientStreamSpeakerActive( String streamId, String ret,String sessionId);
    
    public native void ClientCloseStream(String streamId,String deviceId,String sessionId);
        
    public native void ClientCheckVersion();

    public native void ClientGetFriendDetail(String userName);

    public native void ClientGetGroupDetail(String groupId);

    public native void ClientModGroupMemberDetail(String grpId, String aliasName, String grpMemInfo);

    public native void ClientModUserGroupProfile(String grpId, String GroupName, String GroupInfo);

    public native void ClientModUserGroupAdmin(String grpId, String userName);

    public native void ClientGetGroupMsgNotificationsState(String groupId);

    public native void ClientModGroupMsgNotificationsState(String groupId, String enable);
    
    public native void ClientSendMsgToGrp(String groupId, String msgType, String msgBody, String msgId, String responseMode);
    
    public native void ClientAddDeviceBind(String strName,String deviceId,String deviceType,String deviceAlias,String extern0);
    
    public native void ClientDelDeviceBind(String deviceId,String bindId);
    
    public native void ClientGetDeviceBindInfo(String deviceId,String bindId);
    
    public  native void ClientGetDeviceBindList(String userName);
    
    public native void ClientUpFile(String UpFileInfo,String msgId);
    public native void ClientDownLoad(String DownFileInfo,String msgId);
    
    public native void ClientUploadImage(String UploadImageInfo);
    
    public native void ClientUploadLog(String UploadLogInfo);
    
    public native void ClientUploadHeadPic(String UploadImageInfo);
    
    public native void ClientGetLatestImage(String deviceID);
    
    public native void ClientFormatDeviceSD (String deviceID);
    
    public native void ClientGetDevSDSize(String deviceID);
    
    public native void ClientGetDeviceConfig(String deviceID);
    
    public native void ClientGetDeviceTemperature(String deviceID);
    
    public native void ClientManualRecording(String deviceId,String extParams0,String extParams1);
    
    public native void ClientModDeviceConfig(String deviceId,String deviceDate ,String deviceTime ,String timeZone ,String ntpSeverDomain ,String ntpTimeOut ,String dayTime ,String sleepState);
    
    public native void ClientGetH5Url(String strName,String serverType,String extParams);
    
    public native void ClientHealthDoctorUserActive(String strName);
    
    public native void ClientAddHealthRecord(String strName,String time,String note,String age,String weight,String height,String alaD,String ips,String des,String ope,String dis);
    
    public native void ClientModHealthRecord(String recordId,String strName,String time,String note,String age,String weight,String height,String alaD,String ips,String des,String ope,String dis);
    
    public native void ClientDelHealthRecord(String time);
    
    public native void ClientGetHealthRecordList();
    
    public native void ClientGetHealthCareUrl(String strName);
    
    public native void ClientGetMemoryLineUrl(String strName);
    
    public native void ClientAddDeviceAccessory(String strName,String deviceId,String lpAccessoryType,String lpAccessoryBrand);
    
    public native void ClientModDeviceAccessory(String AccessoryId,String strName,String deviceId,String lpAccessoryType);
    
    public native void ClientDelDeviceAccessory(String deviceId,String AccessoryId);
    
    public native void ClientGetUserDeviceAccessorys(String deviceId);
    
    public native void ClientDeviceSchedule();
    
    public native void ClientCreateProblem(String deviceId);
    
    public native void ClientGetUserProblems(String deviceId);
    
    public native void ClientGetUserProblem(String deviceId);
    
    public native void ClientGetReplyProblems(String deviceId);
    
    public native void ClientGetReplyProblem(String deviceId);
    
    public native void ClientReplyProblem(String deviceId);
    
    public native  void ClientGetNewUrl();
    
    public native void ClientInviteStream(String strName,String deviceId,String extParams,String streamType);
    
    public native void ClientShareDevices();
    
    public native  void ClientDeleteVideoSource(String deviceId);
    
    public native void ClientGetVideoSource(String deviceId,String category);
    
    public native  void ClientGetDeviceLocalWeather(String deviceId); 
    
    public native void ClientGetDeviceParams(String deviceId,String deviceTime);
    
    public native void ClientModDeviceParams(String deviceId); 
    
    public native void ClientGetCheckCode();
    
    public native void ClientModDeviceNotificationState(String deviceId,String deviceTime,String extParams);
    
    public native void ClientGetDevWifiList(String deviceId);
    
    public native void ClientSetDevWifi(String deviceId,String userName,String extParams0,String extParams1);
    
	public native void ClientResetPassword(String userName, String bodyList);
    
    public native void ClientGetServiceAddr();
    public native void ClientRegisterCheck();
    public native void ClientGetGuestUser(String username);
    public native void ClientGetOfflineMsg();
    
    public native void ClientShowLog(int level, String log);
    
    public native void ClientSetDeviceMultiLanguages(String deviceId,String extParams0);
    
    public native void ClientCommitAlarmData(String deviceId,String language,String name,String adddress,String commitContent,String commitPhone,String imageInfo);
    public native void ClientDeactivateAlert(String deviceId,String extParams0,String alarmId,String isFinal);
    
    public native void ClientGetAlarmNotifications(); 
    public native void ClientCommitNibpDatas(String userName,String deviceId,String deviceData,String extParams);
    
    public native void ClientAddMedication(String userName,String deviceId,String extParams0);
    
    public native void ClientDelMedication(String deviceId,String medicationId);
    
    public native void ClientGetMedicationList(String deviceId);
    
    public native void ClientAddMedAlarmClock(String userName,String medication,String time,String alarmDate,String ExtParams,String extParams1);
    
    public native void ClientModMedAlarmClock(String medication,String medicationId,String time,String alarmDate,String ExtParams,String extParams1,String extParams2,String extParams3);
    
    public native void ClientDelMedAlarmClock(String deviceId,String medicationId);
    
    public native void ClientGetMedAlarmClockList(String medication);


    // 由本地库回调
    private void CallBackMessage(String method,String ret){
    	// With no listener registered, the native report is dropped.
    	if(mCallback != null){
    		mCallback.callBackString(method, ret);
    	}
    }
    
	// 初始化BaiduToken
	public void setBaiduToken(String baiduToken) {
		// baiduToken goes in the eighth slot, the one named baiduToken.
		SetKBPConfig("", "", "", "","","","",baiduToken,"","","");
	}
	
    //设置登录用户名和密码
    public void setUserNamePassword(String UserName, String password){
    	 // Fills the second and third slots, userName and password.
    	 SetKBPConfig("", UserName, password, "","","","","","","","");
    }
    public void setPhoneInfo(String hwVersion,String swVersion,String serialNumber){
   	 // Positional mapping: hwVersion fills the hwInfo slot, swVersion the swVersion slot, and
   	 // serialNumber the soverDimension slot.
   	 SetKBPConfig("", "", "", "",hwVersion,swVersion,serialNumber,"","","","");
   }
    public void setDomainName(String domainName){
      	 // Fills only the first slot, srvDomainName.
      	 SetKBPConfig(domainName, "", "", "","","","","","","","");
    }

    public int ClientSendMediaFrameAudio(byte[] bMediaFrameA){
    	// The whole array is sent, so the caller must pass an array sized exactly to the frame. A
    	// null array throws NullPointerException before the native call. The native int result is
    	// returned unchanged.
    	return SendMediaFrameA(bMediaFrameA, bMediaFrameA.length);
    }
    public int ClientSendMediaFrameVI(byte[] bMediaFrameVI){
    	// Same contract as the audio wrapper: the entire array length is sent and the native
    	// result is returned as is.
    	return SendMediaFrameVI(bMediaFrameVI, bMediaFrameVI.length);
    }

    public int ClientSendMediaFrameVP(byte[] bMediaFrameVP){
    	// Same contract as the audio wrapper, for the VP frame buffer.
    	return SendMediaFrameVP(bMediaFrameVP, bMediaFrameVP.length);
    }

    private native int SendMediaFrameA(byte[] bMediaFrameA, int iLength);

    private native int SendMediaFrameVI(byte[] bMediaFrameVI, int iLength);

    private native int SendMediaFrameVP(byte[] bMediaFrameVP, int iLength);
    
    public int ClientG7221File2Pcm(String filePath, byte[] bOutPcmBuf){
    	// The buffer's full length is passed as its capacity, and the native int result is
    	// returned unchanged.
    	return G7221File2Pcm(filePath, bOutPcmBuf, bOutPcmBuf.length);
    }
    
    public int ClientPcm2G7221File(String filePath, byte[] bOutPcmBuf){
    	// The array is passed as the native bInG721Buf parameter, with its full length.
    	return Pcm2G7221File(filePath, bOutPcmBuf, bOutPcmBuf.length);
    }
    
    
    private native int G7221File2Pcm(String filePath, byte[] bOutPcmBuf, int iLength);
    
    private native int Pcm2G7221File(String filePath, byte[] bInG721Buf, int iLength);

    public interface CallBackInterface {
    	/**
    	 * method and ret are the two strings the native side hands to CallBackMessage.
    	 */
    	public void callBackString(String method,String ret);
    }

    public void setCallBackInterface(CallBackInterface loginInterface) {
         // Replaces any earlier listener; passing null stops delivery of reports.
         mCallback = loginInterface;
    }
    
    public void setKbpMediaLibJniInterface(KbpMediaLibJniInterface arg) {
        // Replaces any earlier media listener; passing null makes received frames be dropped.
        kbpMediaLibJniInterface = arg;
   }
 
}
