/*
 * Stores session values in the private shared preferences file "skywalker_sp": the token, the
 * teacher flag, the student id, the Firebase id and the notice flag. Every write goes through one
 * shared editor and is committed at once. Getters return an empty string or false when a key is
 * missing. logout removes only the token, the student id and the teacher flag, so the Firebase id
 * and the notice flag stay stored.
 */
package com.welravo.skywalk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenPreference {
    private SharedPreferences sharedPreferences;
    /**
     * One editor is reused for every write, so any change staged on it is saved by the next
     * commit.
     */
    private SharedPreferences.Editor editor;
    private static String tokenName = "AppToken";
    private static String studentId = "AppStudent";
    private static String firebaseId = "AppFirebase";
    private static String isTeacher = "AppTeacher";
    private static String noticeShow = "AppNotice";

    public TokenPreference(Context context){
        this.sharedPreferences = context.getSharedPreferences("skywalker_sp", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
        this.editor.apply();
    }

    /**
     * The token and the teacher flag are saved together in a single commit.
     */
    public void addToken(String token, boolean teacher){
        editor.putString(tokenName, token);
        editor.putBoolean(isTeacher, teacher);
        editor.commit();
        editor.apply();
    }

    public void addNotice(boolean show){
        editor.putBoolean(noticeShow, show);
        editor.commit();
        editor.apply();
    }

    public void addFirebaseId(String firebase){
        editor.putString(firebaseId, firebase);
        editor.commit();
        editor.apply();
    }

    public void addDBID(String dbId){
        editor.putString(studentId, dbId);
        editor.commit();
        editor.apply();
    }

    public void logout(){
        editor.remove(tokenName).commit();
        editor.remove(studentId).commit();
        editor.remove(isTeacher).commit();
        editor.apply();
    }

    /**
     * Returns an empty string, not null, before addToken is first called and after logout.
     */
    public String getToken(){
        return this.sharedPreferences.getString(tokenName,"");
    }

    public String getFirebaseId(){
        return this.sharedPreferences.getString(firebaseId,"");
    }

    public String getStudentId(){
        return this.sharedPreferences.getString(studentId,"");
    }

    public boolean isTeacher(){
        return this.sharedPreferences.getBoolean(isTeacher,false);
    }

    public boolean showNotice(){
        return this.sharedPreferences.getBoolean(noticeShow,false);
    }

}
