/*
 * Keeps the signed-in user's profile and session flags in one private SharedPreferences file,
 * keyed by the public string constants below. The constructor opens the file and creates one
 * editor that every writer reuses. Each setter or login method puts its values and commits them at
 * once, so reads through pref see them straight away. Three login methods each store a different
 * set of profile fields and set the logged-in flag to true, while logoutUser and clear wipe the
 * file. Hierarchy lists are kept as raw JSON text and turned into SMmodel lists with Gson when
 * read.
 */
package com.example.doctormanagement.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.doctormanagement.model.SMmodel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Every instance, whatever Context it is built from, opens the same file with the same name and
 * mode, so instances share state through storage, not through fields.
 */
public class SessionManager {    // Shared Preferences
    /**
     * Reader for the file; every getter goes through it and returns the stored value or that
     * getter's own default, which is an empty string for some keys and null for others.
     */
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    private Context _context;

    // Sharedpref file name
    public static final String SHARED_PREF_NAME = "com.app.myapplication";

    // User name
    public static final String KEY_USER_NAME = "user_name";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_LOGIN_COMP_ID = "key_user_login_comp_id";

    public static final String KEY_ID = "keyid";

    public static final  String KEY_DEVICE_ID ="device_id";

    public static final String KEY_FIREBASE_TOKEN = "firebase_token";

    public static final String  KEY_CHARGE_PER_KM ="charge_per_km";

    /**
     * One Gson instance shared by getSM, getRSM, getASM and getEMP to parse the JSON text they
     * read.
     */
    Gson gson = new Gson();



    /**
     * Boolean flag read by both checkLoggedIn and isLoggedIn(); the three login methods set it
     * true and logoutUser sets it false.
     */
    public static final String KEY_LOGGED_IN = "loggedIn";
    public static final String KEY_REPORTING_TO = "key_reporting";

    public static final String KEY_Dealer_ID = "delaer_id";

    public static final String KEY_COUNTRY ="key_country";

    public static final String KEY_emp_id = "keyemp_id";

    public static final String KEY_first_name = "keyfirst_name";

    public static final String KEY_middle_name ="keymiddle_name";

    public static final String KEY_gender = "keygender";
    public static final String KEY_last_name = "keylast_name";

    public static final String KEY_gender_type = "keygender_type";

    public static final String KEY_reporting_to = "keyreporting_to";

    public static final String KEY_birth_date = "keybirth_date";

    public static final String KEY_blood_group = "keyblood_group";

    public static final String KEY_emp_code = "keyemp_code";

    public static final String KEY_password = "keypassword";

    public static final String KEY_joining_date = "key_joining_date";

    public static final String KEY_qualification = "key_qualification";

    public static final String KEY_designation = "key_designation";

    public static final String KEY_official_email = "key_official_email";

    public static final String KEY_personal_email = "key_personal_email";

    public static final String KEY_mobile_no = "key_mobile_no";

    public static final String KEY_ID_PROOF = "key_id_proof";

    public static final String KEY_DEPARTMENT = "key_department";
    public static final String KEY_STATE = "key_state";
    public static final String KEY_CITY ="key_city";
    public static final String KEY_WHATSAPPNO = "key_whatsapp_no";
    public static final String KEY_PHOTO = "key_image";
    public static final String KEY_SIGNATURE = "key_sign";
    /**
     * The hierarchy-list methods below use their own literal keys, such as "KEY_SM", and not the
     * values of these constants.
     */
    public static final String KEY_SM = "key_sm";
    public static final String KEY_RSM = "key_rsm";
    public static final String KEY_ASM = "key_asm";
    public static final String KEY_EMP = "key_emp";
    public static final String KEY_SALARY = "key_salary";
    public static final String KEY_COMPANY_ID = "key_companyid";
    public static final String KEY_EMP_TYPE = "key_emp_type";
    public static final String KEY_EMP_STATUS = "key_status";
    public static final String KEY_CREATED_AT = "key_created_at";
    public static final String KEY_UPDATED_AT = "key_updated_at";
    public static final String KEY_ADDRESS = "key_address";
    public static final String KEY_E_CAT_ID = "key_e_cat_id";
    public static final String KEY_HEAD_NAME = "key_head_name";





    // Constructor
    public SessionManager(Context context){
        // MODE_PRIVATE keeps the file to this app. The editor is created once here and reused, and
        // each writer commits its own puts before returning, so nothing stays pending between
        // calls.
        this._context = context;
        pref = _context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Returns the stored login status, false if none is stored
     * */
    public boolean checkLoggedIn(){
        // Check login status
        return pref.getBoolean(KEY_LOGGED_IN, false);
    }
    /**
     * commit writes synchronously on the calling thread; its boolean result is ignored here and in
     * every other writer.
     */
    public void setFirebaseToken (String firebase_token) {
        // Storing token in pref
        editor.putString(KEY_FIREBASE_TOKEN, firebase_token);
        // commit changes
        editor.commit();
    }

    public void  setDeviceId(String device_id){
        editor.putString(KEY_DEVICE_ID,device_id);
        editor.commit();
    }

    public void setUsername(String username) {
        editor.putString(KEY_USER_NAME, username);
        editor.commit();
    }

    public void setKeyChargePerKm(String keyChargePerKm) {
        editor.putString(KEY_CHARGE_PER_KM, keyChargePerKm);
        editor.commit();
    }

    public  void setUserID (String user_id){
        editor.putString(KEY_USER_ID, user_id);
        editor.commit();

    }
    public  void setDealerID (String delaer_id){
        editor.putString(KEY_Dealer_ID, delaer_id);
        editor.commit();

    }

    /**
     * getEmpId, getId and getKEY_emp_id all read this same key, and every login method overwrites
     * it.
     */
    public void setEmpId(String empId) {
        editor.putString(KEY_emp_id ,empId);
        editor.commit();
    }

    /**
     * Returns an empty string, not null, when no id is stored.
     */
    public String getEmpId(){
        return pref.getString(KEY_emp_id,"");

    }

    public void setUserCompLoginId(String userCompLoginId) {
        editor.putString(KEY_USER_LOGIN_COMP_ID ,userCompLoginId);
        editor.commit();
    }

    public String getUserCompLoginId(){
        return pref.getString(KEY_USER_LOGIN_COMP_ID,"");

    }


 
    /**
     * This overload writes a login rather than checking one: seventeen profile fields plus the
     * logged-in flag go out in one commit. Keys it does not write, such as address or photo, keep
     * whatever an earlier login stored until logoutUser or clear removes them.
     */
    public void isLoggedIn( String emp_id, String first_name, String middle_name,  String last_name,
                            String emp_code, String password, String birth_date, String gender,  String keyblood_group, String keygender_type,
                            String keyreporting_to, String key_designation, String key_joining_date, String key_qualification,
                            String key_official_email, String key_personal_email, String key_mobile_no) {
        // Storing user details in pref
        editor.putString(KEY_emp_id, emp_id);

        editor.putString(KEY_first_name, first_name);

        editor.putString(KEY_middle_name, middle_name);

        editor.putString(KEY_last_name, last_name);

        editor.putString(KEY_emp_code, emp_code);

        editor.putString(KEY_password, password);

        editor.putString(KEY_birth_date, birth_date);

        editor.putString(KEY_gender, gender);

        editor.putString(KEY_blood_group, keyblood_group);

        editor.putString(KEY_gender_type, keygender_type);

        editor.putString(KEY_reporting_to, keyreporting_to);

        editor.putString(KEY_designation, key_designation);

        editor.putString(KEY_joining_date, key_joining_date);

        editor.putString(KEY_qualification, key_qualification);

        editor.putString(KEY_official_email, key_official_email);

        editor.putString(KEY_personal_email, key_personal_email);

        editor.putString(KEY_mobile_no, key_mobile_no);

        // mark as logged in
        editor.putBoolean(KEY_LOGGED_IN, true);

        // commit changes
        editor.commit();
    }

    /**
     * Reads the same key as getEmpId and getKEY_emp_id.
     */
    public String getId ( ){ return pref.getString(KEY_emp_id,"");}
    public String getKeyChargePerKm ( ){ return pref.getString(KEY_CHARGE_PER_KM,"");}
    public String getDealerId()
    {
        return pref.getString(KEY_Dealer_ID,"");
    }

    /**
     * Defaults to null, unlike the empty-string defaults of most getters, so callers can tell an
     * absent token from an empty one.
     */
    public String getKEY_firebase_token()
    {
        return pref.getString(KEY_FIREBASE_TOKEN, null);
    }
    public String getKeyDeviceId()
    {
        return pref.getString(KEY_DEVICE_ID, null);
    }
    /**
     * Returns null until setUsername or logInUser has stored a name.
     */
    public String getKEY_user_name()
    {
        return pref.getString(KEY_USER_NAME, null);
    }
    public String getKEY_user_id()
    {
        return pref.getString(KEY_USER_ID, null);
    }


    /**
     * Only the seventeen-argument isLoggedIn overload writes this key; logIn and logInUser leave
     * it as it was, so it is null unless that overload ran earlier.
     */
    public String getKEY_middle_name()
    {
        return pref.getString(KEY_middle_name, null);
    }

    public String getKEY_last_name()
    {
        return pref.getString(KEY_last_name, null);
    }
    public String getKEY_gender_type()
    {
        return pref.getString(KEY_gender_type, null);
    }

    public String getKEY_personal_email()
    {
        return pref.getString(KEY_personal_email, null);
    }

    /**
     * Reads the same flag as checkLoggedIn. Returns false when nothing is stored, for example on
     * first launch or after clear.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_LOGGED_IN, false);
    }




    /**
     * Stores the full employee record in one commit and overwrites keys it shares with the other
     * login methods. It does not write middle name, last name, gender type or personal email, so
     * values from an earlier isLoggedIn call remain.
     */
    public void logIn( String emp_id, String birth_date, String first_name,  String mobile_no,
                  String whatsapp_no, String official_email, String address, String city, String country,
                  String state,  String gender, String blood_group, String image, String sign,
                  String joining_date, String emp_code,  String designation, String department, String reporting_to,
                  String qualification, String salary, String company_id,  String password, String emp_type,
                  String status, String created_at, String updated_at) {
        // Storing user details in pref

        editor.putString(KEY_emp_id,emp_id);

        editor.putString(KEY_birth_date, birth_date);

        editor.putString(KEY_first_name, first_name);

        editor.putString(KEY_mobile_no, mobile_no);

        editor.putString(KEY_WHATSAPPNO, whatsapp_no);

        editor.putString(KEY_official_email, official_email);

        editor.putString(KEY_ADDRESS, address);

        editor.putString(KEY_CITY, city);

        editor.putString(KEY_COUNTRY, country);

        editor.putString(KEY_STATE, state);

        editor.putString(KEY_gender, gender);

        editor.putString(KEY_blood_group, blood_group);

        editor.putString(KEY_PHOTO, image);

        editor.putString(KEY_SIGNATURE, sign);

        editor.putString(KEY_joining_date, joining_date);

        editor.putString(KEY_emp_code, emp_code);

        editor.putString(KEY_designation, designation);

        editor.putString(KEY_DEPARTMENT, department);

        editor.putString(KEY_reporting_to, reporting_to);

        editor.putString(KEY_qualification, qualification);

        editor.putString(KEY_SALARY, salary);

        editor.putString(KEY_COMPANY_ID, company_id);

        editor.putString(KEY_password, password);

        editor.putString(KEY_EMP_TYPE, emp_type);

        editor.putString(KEY_EMP_STATUS, status);

        editor.putString(KEY_CREATED_AT, created_at);

        editor.putString(KEY_UPDATED_AT, updated_at);

        // mark as logged in
        editor.putBoolean(KEY_LOGGED_IN, true);

        // commit changes
        editor.commit();
    }




    /**
     * Stores a smaller record in one commit with the logged-in flag. employeeName goes into the
     * first-name key, and it also writes category id, head name, id proof and user name, which
     * logIn does not write.
     */
    public void logInUser( String employee_id, String employeeName, String mobile_no, String e_category_id,
                           String head_name, String address, String city, String photo, String id_proof,
                           String userName,  String password) {
        // Storing user details in pref

        editor.putString(KEY_emp_id,employee_id);

        editor.putString(KEY_first_name, employeeName);

        editor.putString(KEY_mobile_no, mobile_no);

        editor.putString(KEY_E_CAT_ID, e_category_id);

        editor.putString(KEY_HEAD_NAME, head_name);

        editor.putString(KEY_ADDRESS, address);

        editor.putString(KEY_CITY, city);

        editor.putString(KEY_PHOTO, photo);

        editor.putString(KEY_ID_PROOF, id_proof);

        editor.putString(KEY_USER_NAME, userName);

        editor.putString(KEY_password, password);

        // mark as logged in
        editor.putBoolean(KEY_LOGGED_IN, true);

        // commit changes
        editor.commit();
    }

    /**
     * Returns an empty string when logInUser has not saved an id proof.
     */
    public String getKeyIdProof() {
        return pref.getString(KEY_ID_PROOF, "");
    }


    public String getKEY_emp_id ( ){ return pref.getString(KEY_emp_id,"");}

    public String getKEY_birth_date ( ){ return pref.getString(KEY_birth_date,"");}

    /**
     * Defaults to null, unlike the neighbouring getters, which default to an empty string.
     */
    public String getKEY_first_name()
    {
        return pref.getString(KEY_first_name, null);
    }

    public String getKEY_mobile_no ( ){ return pref.getString(KEY_mobile_no,"");}

    public String getKeyWhatsappno ( ){ return pref.getString(KEY_WHATSAPPNO,"");}

    public String getKEY_official_email ( ){ return pref.getString(KEY_official_email,"");}

    public String getKeyAddress ( ){ return pref.getString(KEY_ADDRESS,"");}

    public String getKeyCity ( ){ return pref.getString(KEY_CITY,"");}

    public String getKeyCountry ( ){ return pref.getString(KEY_COUNTRY,"");}

    public String getKeyState ( ){ return pref.getString(KEY_STATE,"");}

    public String getKEY_gender ( ){ return pref.getString(KEY_gender,"");}

    public String getKEY_blood_group ( ){ return pref.getString(KEY_blood_group,"");}

    public String getKeyPhoto ( ){ return pref.getString(KEY_PHOTO,"");}

    public String getKeySignature ( ){ return pref.getString(KEY_SIGNATURE,"");}

    public String getKEY_joining_date ( ){ return pref.getString(KEY_joining_date,"");}

    public String getKEY_emp_code ( ){ return pref.getString(KEY_emp_code,"");}

    public String getKEY_designation ( ){ return pref.getString(KEY_designation,"");}

    public String getKeyDepartment ( ){ return pref.getString(KEY_DEPARTMENT,"");}

    public String getKEY_reporting_to ( ){ return pref.getString(KEY_reporting_to,"");}

    public String getKEY_qualification ( ){ return pref.getString(KEY_qualification,"");}

    public String getKeySalary ( ){ return pref.getString(KEY_SALARY,"");}

    public String getKeyCompanyId ( ){ return pref.getString(KEY_COMPANY_ID,"");}

    public String getKEY_password ( ){ return pref.getString(KEY_password,"");}

    public String getKeyEmpType ( ){ return pref.getString(KEY_EMP_TYPE,"");}

    public String getKeyEmpStatus ( ){ return pref.getString(KEY_EMP_STATUS,"");}

    public String getKeyCreatedAt ( ){ return pref.getString(KEY_CREATED_AT,"");}

    public String getKeyUpdatedAt ( ){ return pref.getString(KEY_UPDATED_AT,"");}

    /**
     * Uses a fresh editor instead of the shared one and removes every key, including the logged-in
     * flag, so isLoggedIn then returns its default of false.
     */
    public void clear() {
        pref.edit().clear().commit();
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.putBoolean(KEY_LOGGED_IN, false);
        // At commit time Editor.clear is applied before any puts, whatever order they were called
        // in. So the false flag put above survives while every other key is removed.
        editor.clear();
        editor.commit();
    }

    /**
     * Takes JSON text for a list of SMmodel objects and stores it unparsed under the literal key
     * "KEY_SM". getSM reads the same literal back, so the two must stay identical.
     */
    public void setSm(String stringSM) {
        editor.putString("KEY_SM", stringSM);
        editor.commit();
    }

    /**
     * Parses the stored text with Gson into a list of SMmodel. With nothing stored, the
     * empty-string default makes fromJson return null rather than an empty list. Text that is not
     * valid JSON makes fromJson throw.
     */
    public List<SMmodel> getSM() {

        String new_json =  pref.getString("KEY_SM", "");
        // The anonymous TypeToken subclass keeps the generic List<SMmodel> type at runtime, so
        // Gson builds SMmodel elements instead of generic maps.
        Type type = new TypeToken<List<SMmodel>>() {
        }.getType();

        return gson.fromJson(new_json, type);
    }

    /**
     * Stores the text under the literal "KEY_RSM", which getRSM reads back.
     */
    public void setRSM(String stringRSM) {
        editor.putString("KEY_RSM", stringRSM);
        editor.commit();
    }
    /**
     * Parses the same way as getSM, but uses the text setRSM stored; returns null when nothing was
     * set.
     */
    public List<SMmodel> getRSM() {

        String new_json =  pref.getString("KEY_RSM", "");
        Type type = new TypeToken<List<SMmodel>>() {
        }.getType();

        return gson.fromJson(new_json, type);
    }

    public void setASM(String stringASM) {
        editor.putString("KEY_ASM", stringASM);
        editor.commit();
    }
    /**
     * Parses the same way as getSM, using the text setASM stored under "KEY_ASM"; returns null
     * when nothing was set.
     */
    public List<SMmodel> getASM() {

        String new_json =  pref.getString("KEY_ASM", "");
        Type type = new TypeToken<List<SMmodel>>() {
        }.getType();

        return gson.fromJson(new_json, type);
    }

    public void setEMP(String stringEMP) {
        editor.putString("KEY_EMP", stringEMP);
        editor.commit();
    }
    /**
     * Parses the same way as getSM, using the text setEMP stored under "KEY_EMP"; returns null
     * when nothing was set.
     */
    public List<SMmodel> getEMP() {

        String new_json =  pref.getString("KEY_EMP", "");
        Type type = new TypeToken<List<SMmodel>>() {
        }.getType();

        return gson.fromJson(new_json, type);
    }

    /**
     * Only logInUser writes this key; otherwise it returns an empty string.
     */
    public String getKey_E_CAT_ID ( ){ return pref.getString(KEY_E_CAT_ID,"");}

    /**
     * Only logInUser writes this key; otherwise it returns an empty string.
     */
    public String getKEY_HEAD_NAME ( ){ return pref.getString(KEY_HEAD_NAME,"");}
}
