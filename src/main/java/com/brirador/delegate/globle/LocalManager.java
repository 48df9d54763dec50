/*
 * Saves and reads small app settings and session values through SPUtil, each under its own fixed
 * key. Every getter supplies a default that comes back when nothing is saved and casts the result
 * to the expected type, so a key has to be written with the same type its getter reads. Community
 * id, name, phase id and phase name are kept per business type by appending the type number to the
 * key. init must run first, because every call passes the context it saves to SPUtil.
 */
package com.brirador.delegate.globle;

import android.content.Context;

import com.brirador.core.utils.SPUtil;

public class LocalManager {
    /**
     * Application context set by init; it is null until init has run.
     */
    public Context mContext;

    /**
     * Default returned for unsaved community and phase ids, and the value clearCommunityId writes.
     */
    public static final int INVALID_ID = -1;

    /**
     * volatile so the double-checked getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile LocalManager mInstance;

    private static final String SP_SSO_TOKEN = "sp_sso_token";

    private static final String SP_COMMUNITY_ID = "sp_community_id";
    private static final String SP_COMMUNITY_NAME = "sp_community_name";
    private static final String SP_COMMUNITY_PHASE_ID = "SP_COMMUNITY_PHASE_ID";
    private static final String SP_COMMUNITY_PHASE_NAME = "SP_COMMUNITY_PHASE_NAME";
    private static final String SP_IS_RANDOM_CHECK = "SP_IS_RANDOM_CHECK";
    private static final String SP_CHECK_HOUSE_USER_ACCOUNT = "SP_CHECK_HOUSE_USER_ACCOUNT";
    private static final String SP_CHECK_HOUSE_USER_ID = "SP_CHECK_HOUSE_USER_ID";
    private static final String SP_CHECK_HOUSE_IS_NEED_DEAL = "SP_CHECK_HOUSE_IS_NEED_DEAL";

    private static final String SUB_DB = "sub_db";

    private static final String SP_HGJ_TOKEN = "sp_hgj_token";

    private static final String SP_YGC_FIRST_INSTALL = "sp_ygc_first_install";

    private static final String SP_MANUFACTURER_TYPE = "SP_MANUFACTURER_TYPE";

    private static final String SP_MANUFACTURER_PUSH_TOKEN = "sp_manufacturer_push_token";

    private static final String SP_CAMERA_MODE = "SP_CAMERA_MODE";

    private static final String SP_YJL_PRIVACY_POLICY = "SP_YJL_PRIVACY_POLICY";

    private LocalManager() {
    }

    public static LocalManager getInstance() {
        if (mInstance == null) {
            synchronized (LocalManager.class) {
                if (mInstance == null) {
                    mInstance = new LocalManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held.
        this.mContext = context.getApplicationContext();
    }

    public void storeSSOToken(String token) {
        SPUtil.saveData(this.mContext, SP_SSO_TOKEN, token);
    }

    public String getSSOToken() {
        // Returns an empty string when no token has been saved.
        return (String) SPUtil.getData(this.mContext, SP_SSO_TOKEN, "");
    }

    /**
     * Resets only business types 1, 2 and 3. Community names and phase values are left as they
     * are, and the ids of any other type are untouched.
     */
    public void clearCommunityId() {
        storeCommunityId(1, INVALID_ID);
        storeCommunityId(2, INVALID_ID);
        storeCommunityId(3, INVALID_ID);
    }

    public void storeCommunityId(int businessType, int communityId) {
        // The key is the prefix plus the type, e.g. business type 2 writes under sp_community_id2.
        SPUtil.saveData(this.mContext, SP_COMMUNITY_ID + businessType, communityId);
    }

    public int getCommunityId(int businessType) {
        // Returns INVALID_ID when nothing has been saved for that business type.
        return (int) SPUtil.getData(mContext, SP_COMMUNITY_ID + businessType, INVALID_ID);
    }

    public void storeCommunityName(int businessType, String communityName) {
        SPUtil.saveData(this.mContext, SP_COMMUNITY_NAME + businessType, communityName);
    }

    public String getCommunityName(int businessType) {
        return (String) SPUtil.getData(mContext, SP_COMMUNITY_NAME + businessType, "");
    }

    public void storeCommunityPhaseId(int businessType, int communityPhaseId) {
        SPUtil.saveData(this.mContext, SP_COMMUNITY_PHASE_ID + businessType, communityPhaseId);
    }

    public int getCommunityPhaseId(int businessType) {
        return (int) SPUtil.getData(this.mContext, SP_COMMUNITY_PHASE_ID + businessType, INVALID_ID);
    }

    public void storeCommunityPhaseName(int businessType, String communityPhaseName) {
        SPUtil.saveData(this.mContext, SP_COMMUNITY_PHASE_NAME + businessType, communityPhaseName);
    }

    public String getCommunityPhaseName(int businessType) {
        return (String) SPUtil.getData(this.mContext, SP_COMMUNITY_PHASE_NAME + businessType, "");
    }


    public void storeRandomCheck(boolean isChecked) {
        SPUtil.saveData(mContext, SP_IS_RANDOM_CHECK, isChecked);
    }

    public boolean getIsRandomCheck() {
        return (boolean) SPUtil.getData(mContext, SP_IS_RANDOM_CHECK, false);
    }

    public void storeCheckHouseUserAccount(String account) {
        SPUtil.saveData(this.mContext, SP_CHECK_HOUSE_USER_ACCOUNT, account);
    }

    public String getCheckHouseUserAccount() {
        return (String) SPUtil.getData(mContext, SP_CHECK_HOUSE_USER_ACCOUNT, "");
    }

    public void storeCheckHouseUserId(long userId) {
        SPUtil.saveData(mContext, SP_CHECK_HOUSE_USER_ID, userId);
    }

    public long getCheckHouseUserId() {
        // The default is cast to long so that it boxes to a Long and fits the (long) cast on the
        // returned Object. If the default comes back unchanged, a plain 0 would box to Integer and
        // fail that cast.
        return (long) SPUtil.getData(mContext, SP_CHECK_HOUSE_USER_ID, (long)0);
    }

    public void storeCheckHouseIsNeedDeal(boolean isNeedDeal) {
        SPUtil.saveData(mContext, SP_CHECK_HOUSE_IS_NEED_DEAL, isNeedDeal);
    }

    public boolean getCheckHouseIsNeedDeal() {
        return (boolean) SPUtil.getData(mContext, SP_CHECK_HOUSE_IS_NEED_DEAL, false);
    }

    /**
     * Holds the '$'-joined stack that SubDbManager reads and rewrites in full on each change.
     */
    public void storeSubDb(String subDb) {
        SPUtil.saveData(mContext, SUB_DB, subDb);
    }

    public void storeHGJToken(String token) {
        SPUtil.saveData(mContext, SP_HGJ_TOKEN, token);
    }

    public String getHGJToken(){
        return (String) SPUtil.getData(mContext,SP_HGJ_TOKEN,"");
    }

    public String getSubDb() {
        return (String) SPUtil.getData(mContext, SUB_DB, "");
    }

    /**
     * Writes false; isYGCFirstInstall defaults to true, so it reads true only until this has been
     * called once.
     */
    public void updateYGCFirstInstall() {
        SPUtil.saveData(mContext, SP_YGC_FIRST_INSTALL, false);
    }

    public boolean isYGCFirstInstall() {
        return (boolean) SPUtil.getData(mContext, SP_YGC_FIRST_INSTALL, true);
    }

    public void storeManufacturerPushToken(String token) {
        SPUtil.saveData(mContext, SP_MANUFACTURER_PUSH_TOKEN, token);
    }

    public String getManufacturerPushToken() {
        return (String) SPUtil.getData(mContext, SP_MANUFACTURER_PUSH_TOKEN, "");
    }

    public void storeManufacturerType(int manufacturerType) {
        SPUtil.saveData(mContext, SP_MANUFACTURER_TYPE, manufacturerType);
    }

    public int getManufacturerType() {
        // Returns 0 when no manufacturer type has been saved; getCameraMode uses the same default.
        return (int) SPUtil.getData(mContext, SP_MANUFACTURER_TYPE, 0);
    }

    public void storeCameraMode(int cameraMode) {
        SPUtil.saveData(mContext, SP_CAMERA_MODE, cameraMode);
    }

    public int getCameraMode() {
        return (int) SPUtil.getData(mContext, SP_CAMERA_MODE, 0);
    }

    public void storeYJLPrivacyPolicy(boolean isPass) {
        SPUtil.saveData(mContext, SP_YJL_PRIVACY_POLICY, isPass);
    }

    public boolean isYJLPrivacyPolicyAgree() {
        // Returns false until storeYJLPrivacyPolicy(true) has been called.
        return (boolean) SPUtil.getData(mContext, SP_YJL_PRIVACY_POLICY, false);
    }
}
