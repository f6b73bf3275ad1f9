/*
 * Keeps the app's saved state as strings, ints and booleans in one private SharedPreferences file,
 * with a static getter and a static putter for each entry. Every method first checks the context:
 * when it is null, getters return a default (empty string, 0 or false) and putters do nothing.
 * Otherwise the method opens the file named by app_file. A few entries use fixed keys, but most
 * add the saved token from getToken to a prefix, often with caller ids or titles, so their values
 * are kept per token and only mean something after putToken has run. Every putter saves with
 * commit, which writes before it returns.
 */
package com.talneren.dingdang.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    /**
     * Name of the SharedPreferences file that all methods here share; changing it leaves every
     * value saved under the old name unreachable.
     */
    private static String app_file = "dingdang";
    /**
     * Reads the user_info entry, which has a fixed key and does not include the token, so it
     * survives a token change.
     */
    public static String getUserInfo(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("user_info", "");
    }

    /**
     * Replaces user_info with result; commit blocks the calling thread until the write is done, so
     * a call from the main thread waits on storage.
     */
    public static void putUserInfo(Context mContext,String result){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_info",result);
        editor.commit();
    }

    /**
     * Reads use_id, a fixed key that does not depend on the token.
     */
    public static String getUseId(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("use_id", "");
    }

    /**
     * There is only one use_id slot, so each call replaces the value from the previous one.
     */
    public static void putUseId(Context mContext,String use_id){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("use_id",use_id);
        editor.commit();
    }

    /**
     * Returns the value under use_token, or an empty string if none was saved. Most other methods
     * call this to build their keys, so this value decides which set of entries they see.
     */
    public static String getToken(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("use_token", "");
    }

    /**
     * Changing the token moves every token-suffixed getter below to a different key. Values saved
     * under the earlier token stay in the file, but these methods no longer reach them.
     */
    public static void putToken(Context mContext,String token){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("use_token",token);
        editor.commit();
    }
    /**
     * The key is child_list followed by the current token; for example, token abc reads the key
     * child_listabc.
     */
    public static String getChildList(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("child_list"+getToken(mContext), "");
    }

    /**
     * Writes under the same token-suffixed key that getChildList reads, so both calls must run
     * while the same token is saved.
     */
    public static void putChildList(Context mContext,String childList){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("child_list"+getToken(mContext),childList);
        editor.commit();
    }

    /**
     * child_config has no token suffix, so one value is shared by every token.
     */
    public static String getConfig(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("child_config", "");
    }

    /**
     * Overwrites the shared child_config entry, whatever token is saved.
     */
    public static void putConfig(Context mContext,String config){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("child_config",config);
        editor.commit();
    }

    /**
     * Returns the token-scoped study_tools string, which StudyToolListUtils.getStudyList parses as
     * a JSON list.
     */
    public static String getStudyTools(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("study_tools"+getToken(mContext), "");
    }

    /**
     * Stores the value that getStudyTools and StudyToolListUtils read back under the current
     * token.
     */
    public static void putStudyTools(Context mContext,String StudyTools){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("study_tools"+getToken(mContext),StudyTools);
        editor.commit();
    }

    /**
     * Reads new_report_list followed by the token; getNewReport2 uses its own prefix,
     * new_report_list2.
     */
    public static String getNewReport(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("new_report_list"+getToken(mContext), "");
    }

    /**
     * Writes to the same token-suffixed new_report_list key that getNewReport reads.
     */
    public static void putNewReport(Context mContext,String newReport){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("new_report_list"+getToken(mContext),newReport);
        editor.commit();
    }

    /**
     * Reads the token-scoped report_list entry.
     */
    public static String getReportTools(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("report_list"+getToken(mContext), "");
    }

    /**
     * Writes newReport's counterpart under report_list plus the token, the key getReportTools
     * reads.
     */
    public static void putReportTools(Context mContext,String reportTools){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("report_list"+getToken(mContext),reportTools);
        editor.commit();
    }

    /**
     * Integer counterpart of the string getters: returns 0 both for a null context and for a count
     * never saved, so a caller cannot tell the two apart.
     */
    public static int getReportNum(Context mContext) {
        if (mContext == null) {
            return 0;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getInt("report_num"+getToken(mContext), 0);
    }

    /**
     * Stores num with putInt under report_num plus the token; this key holds an int, so it must be
     * read with getInt, as getReportNum does.
     */
    public static void putReportNum(Context mContext, int num) {
        if (mContext == null) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("report_num"+getToken(mContext), num);
        editor.commit();
    }

    /**
     * Token-scoped study_num count, with 0 when unset or when the context is null.
     */
    public static int getStudyNum(Context mContext) {
        if (mContext == null) {
            return 0;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getInt("study_num"+getToken(mContext), 0);
    }

    /**
     * Saves the study_num count for the current token.
     */
    public static void putStudyNum(Context mContext, int num) {
        if (mContext == null) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("study_num"+getToken(mContext), num);
        editor.commit();
    }

    /**
     * Token-scoped count under unread_report_num, with 0 by default.
     */
    public static int getUnreadReportNum(Context mContext) {
        if (mContext == null) {
            return 0;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getInt("unread_report_num"+getToken(mContext), 0);
    }

    /**
     * Saves the unread_report_num count for the current token.
     */
    public static void putUnreadReportNum(Context mContext, int num) {
        if (mContext == null) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("unread_report_num"+getToken(mContext), num);
        editor.commit();
    }

    /**
     * Token-scoped count under unread_study_num, with 0 by default.
     */
    public static int getUnreadStudyNum(Context mContext) {
        if (mContext == null) {
            return 0;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getInt("unread_study_num"+getToken(mContext), 0);
    }

    /**
     * Saves the unread_study_num count for the current token.
     */
    public static void putUnreadStudyNum(Context mContext, int num) {
        if (mContext == null) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("unread_study_num"+getToken(mContext), num);
        editor.commit();
    }

    /**
     * Token-scoped new_user_info, kept apart from the fixed-key user_info entry.
     */
    public static String getNewUserInfo(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("new_user_info"+getToken(mContext), "");
    }

    /**
     * Writes new_user_info under the current token; user_info is left unchanged.
     */
    public static void putNewUserInfo(Context mContext,String newUserInfo){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("new_user_info"+getToken(mContext),newUserInfo);
        editor.commit();
    }


    /**
     * Returns the token-scoped child_target string, which TargetUtils.getTargetList parses as a
     * JSON list of targets.
     */
    public static String getTarget(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("child_target"+getToken(mContext), "");
    }

    /**
     * TargetUtils reads this without passing a token, so it sees whichever token is saved at read
     * time.
     */
    public static void putTarget(Context mContext,String target){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("child_target"+getToken(mContext),target);
        editor.commit();
    }

    /**
     * The key joins prefix, position and token with no separator; for example, position 3 and
     * token abc read child_remark3abc.
     */
    public static String getChildRemark(Context mContext,int position){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("child_remark"+position+getToken(mContext), "");
    }

    /**
     * Builds the same position-plus-token key as getChildRemark, so a remark saved for one
     * position is read only with that position.
     */
    public static void putChildRemark(Context mContext,int position,String remark){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("child_remark"+position+getToken(mContext),remark);
        editor.commit();
    }



    /**
     * mId sits between the prefix and the token; for example, mId 7 and token abc give
     * pra_detail7abc. A null mId becomes the text null inside the key.
     */
    public static String getPraDetail(Context mContext,String mId){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("pra_detail"+mId+getToken(mContext), "");
    }

    /**
     * Stores result under the pra_detail key built the same way as in getPraDetail.
     */
    public static void putPraDetail(Context mContext,String mId,String result){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pra_detail"+mId+getToken(mContext),result);
        editor.commit();
    }

    /**
     * Same layout as pra_detail but with the pra_record prefix, so detail and record for one mId
     * are kept apart.
     */
    public static String getPraRecord(Context mContext,String mId){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("pra_record"+mId+getToken(mContext), "");
    }

    /**
     * Writes the pra_record entry for mId under the current token.
     */
    public static void putPraRecord(Context mContext,String mId,String result){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pra_record"+mId+getToken(mContext),result);
        editor.commit();
    }

    /**
     * The key joins titleId, name, title and token; for example, 2, Tom, Goal and abc give
     * target_finish2TomGoalabc. It matches only when putTargetFinis received the same three
     * arguments.
     */
    public static String getTargetFinish(Context mContext,int titleId,String name,String title){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("target_finish"+titleId+name+title+getToken(mContext), "");
    }

    /**
     * Writes finish under the key that getTargetFinish reads, so both calls must get identical
     * titleId, name and title.
     */
    public static void putTargetFinis(Context mContext,int titleId,String name,String title, String finish){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("target_finish"+titleId+name+title+getToken(mContext),finish);
        editor.commit();
    }

    /**
     * command_pra, collect_pra and save_pra all use a prefix, then the int id, then the token; for
     * example, id 5 and token abc read command_pra5abc.
     */
    public static String getCommandPra(Context mContext,int id){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("command_pra"+id+getToken(mContext), "");
    }

    /**
     * Saves result under command_pra plus id plus token.
     */
    public static void putCommandPra(Context mContext,int id,String result){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("command_pra"+id+getToken(mContext),result);
        editor.commit();
    }

    /**
     * Reads the collect_pra entry for this id and token.
     */
    public static String getCollectPra(Context mContext,int id){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("collect_pra"+id+getToken(mContext), "");
    }

    /**
     * Saves result under collect_pra plus id plus token.
     */
    public static void putCollectPra(Context mContext,int id,String result){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("collect_pra"+id+getToken(mContext),result);
        editor.commit();
    }

    /**
     * Saves result under save_pra plus id plus token; getSavePra reads the same key.
     */
    public static void putSavePra(Context mContext,int id,String result){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("save_pra"+id+getToken(mContext),result);
        editor.commit();
    }

    /**
     * Returns the save_pra entry for id, or an empty string if none was saved.
     */
    public static String getSavePra(Context mContext,int id){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("save_pra"+id+getToken(mContext), "");
    }

    /**
     * Adds des after title, unlike the target_finish key, so each description string gets its own
     * entry; for example, 1, A, B, C and token abc give target_save_pra1ABCabc.
     */
    public static void putTargetSavePra(Context mContext,int titleId,String name,String title,String des, String finish){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("target_save_pra"+titleId+name+title+des+getToken(mContext),finish);
        editor.commit();
    }

    /**
     * Must be called with the same titleId, name, title and des that were passed to
     * putTargetSavePra.
     */
    public static String getTargetSavePra(Context mContext,int titleId,String name,String title,String des){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("target_save_pra"+titleId+name+title+des+getToken(mContext), "");
    }

    /**
     * The key uses the target_case_pra prefix with title, level and des, then the token; no
     * numeric id is part of it.
     */
    public static void putCasePra(Context mContext,String title,String level,String des, String status){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("target_case_pra"+title+level+des+getToken(mContext),status);
        editor.commit();
    }

    /**
     * Reads status back only when title, level and des match the values given to putCasePra.
     */
    public static String getCasePra(Context mContext,String title,String level,String des){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("target_case_pra"+title+level+des+getToken(mContext), "");
    }

    /**
     * Returns false both when no flag was saved and when the context is null. The flag has no
     * token suffix, so it persists across tokens.
     */
    public static boolean getAgreeProtect(Context mContext){
        if (mContext==null){
            return false;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getBoolean("agree_protect", false);
    }

    /**
     * Overwrites the single agree_protect flag.
     */
    public static void putAgreeProtect(Context mContext,boolean isAgree){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("agree_protect",isAgree);
        editor.commit();
    }

    /**
     * collect_aid, rec_aid and aid_progress are each keyed by prefix, then child id, then token,
     * so each child has its own value per token.
     */
    public static String getCollectAid(Context mContext,int childId){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("collect_aid"+childId+getToken(mContext), "");
    }

    /**
     * Saves adInfo under collect_aid plus childId plus token.
     */
    public static void putCollectAid(Context mContext,int childId,String adInfo){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("collect_aid"+childId+getToken(mContext),adInfo);
        editor.commit();
    }

    /**
     * Reads the rec_aid entry for childId under the current token.
     */
    public static String getRecAid(Context mContext,int childId){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("rec_aid"+childId+getToken(mContext), "");
    }

    /**
     * Saves adInfo under rec_aid plus childId plus token.
     */
    public static void putRecAid(Context mContext,int childId,String adInfo){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rec_aid"+childId+getToken(mContext),adInfo);
        editor.commit();
    }

    /**
     * Reads the aid_progress string for childId, or an empty string if none was saved.
     */
    public static String getAidProgress(Context mContext,int childId){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("aid_progress"+childId+getToken(mContext), "");
    }

    /**
     * Saves progress under aid_progress plus childId plus token.
     */
    public static void putAidProgress(Context mContext,int childId,String progress){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("aid_progress"+childId+getToken(mContext),progress);
        editor.commit();
    }

    /**
     * use_child_id is a single int with no token suffix, returning 0 when unset or when the
     * context is null.
     */
    public static int getChildId(Context mContext) {
        if (mContext == null) {
            return 0;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getInt("use_child_id", 0);
    }

    /**
     * Overwrites the single use_child_id value.
     */
    public static void putChildId(Context mContext, int id) {
        if (mContext == null) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("use_child_id",id);
        editor.commit();
    }

    /**
     * Token-scoped entry under the new_report_list2 prefix, kept apart from getNewReport's entry.
     */
    public static String getNewReport2(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("new_report_list2"+getToken(mContext), "");
    }

    /**
     * Writes the new_report_list2 entry for the current token.
     */
    public static void putNewReport2(Context mContext,String newReport){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("new_report_list2"+getToken(mContext),newReport);
        editor.commit();
    }

    /**
     * Reads the token-scoped lock_des string.
     */
    public static String getLockDes(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("lock_des"+getToken(mContext), "");
    }

    /**
     * Saves lockDes under lock_des plus the current token.
     */
    public static void putLockDes(Context mContext,String lockDes){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lock_des"+getToken(mContext),lockDes);
        editor.commit();
    }

    /**
     * Reads the token-scoped get_price entry as a string.
     */
    public static String getPrice(Context mContext){
        if (mContext==null){
            return "";
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        return sp.getString("get_price"+getToken(mContext), "");
    }

    /**
     * Saves price as a string under get_price plus the current token.
     */
    public static void putPrice(Context mContext,String price){
        if (mContext==null){
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(app_file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("get_price"+getToken(mContext),price);
        editor.commit();
    }



}
