/*
 * Maps permission groups and single permissions to Android permission strings, and to string
 * resources for prompt text. The varargs getPermission flattens a mix of PermissionGroupModel and
 * PermissionsModel values into an insertion-ordered map. Each key is a permission string, and its
 * value is the enum value that first contributed it. The overload taking that map turns its keys
 * into the String[] form that Android request calls take. PermissionGroupModel expands each group
 * into several strings through a switch, while PermissionsModel derives one string per value from
 * its constant name.
 */
package com.lornenix.games.werewolf.utils.permission;

import android.Manifest;
import android.text.TextUtils;

import com.lornenix.games.werewolf.R;
import com.lornenix.ui.tools.log.Logger;
import com.lornenix.ui.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionModel {

    /**
     * 获取组权限 和 自定义权限信息 用于提示信息
     */
    public static LinkedHashMap<String, Enum> getPermission(Enum... permissionGroup) {
        // Keys keep their order of first appearance because the map is a LinkedHashMap. A null or
        // empty argument returns this empty map rather than null.
        LinkedHashMap<String, Enum> returnValue = new LinkedHashMap<>();

        if (permissionGroup == null || permissionGroup.length < 1) {
            return returnValue;
        }

        for (Enum perGroup : permissionGroup) {
            // Null entries are skipped, and values of any enum type other than the two handled
            // below are ignored silently.
            if(perGroup == null) continue;

            // 组权限
            if (perGroup instanceof PermissionGroupModel) {
                PermissionGroupModel mPermissionsDefault = (PermissionGroupModel) perGroup;
                ArrayList<String> per = mPermissionsDefault.getPermissions();
                if (!CollectionUtils.isEmpty(per)) {
                    for (String p : per) {
                        // The containsKey check keeps the first enum that supplied a permission.
                        // Example: getPermission(STORAGE, PermissionsModel.READ_EXTERNAL_STORAGE)
                        // maps READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE both to STORAGE,
                        // and the second argument adds nothing since its key is already present.
                        if (!TextUtils.isEmpty(p) && !returnValue.containsKey(p)) {
                            returnValue.put(p, mPermissionsDefault);
                        }
                    }
                }

            // 自定义权限
            } else if (perGroup instanceof PermissionsModel){
                PermissionsModel permissionsModel = (PermissionsModel) perGroup;
                String per = permissionsModel.getPermissions();
                // A single permission passes the same empty and duplicate checks as a group entry,
                // so a group listed earlier keeps ownership of a shared key.
                if (!TextUtils.isEmpty(per) && !returnValue.containsKey(per)) {
                    returnValue.put(per, permissionsModel);
                }
            }
        }

        return returnValue;
    }

    /**
     * Returns the map's keys as an array in the map's iteration order and logs each one. A null or
     * empty map gives a zero-length array, never null.
     */
    public static String[] getPermission( LinkedHashMap<String, Enum> mPermissionsString) {

        String[] returnValue = new String[0];

        if (mPermissionsString == null || mPermissionsString.size() == 0) return returnValue;

        ArrayList<String> keyList  = new ArrayList<>();
        Iterator<Map.Entry<String, Enum>> keyIterator = mPermissionsString.entrySet().iterator();
        while(keyIterator.hasNext()){
            Map.Entry<String, Enum> entry = keyIterator.next();
            Object key = entry.getKey();
            // Keys are typed String, so this check only filters out a null key.
            if(key instanceof String){
                String per = (String)key;
                Logger.d("PermissionModel",per) ;
                keyList.add(per) ;
            }
        }
        if (returnValue != null && keyList != null && keyList.size() > 0) {
            // toArray with a zero-length argument allocates a new array sized exactly
            // keyList.size().
            returnValue = keyList.toArray(returnValue);
        }
        return returnValue;
    }

    /**
     * 分组权限枚举
     */
    public enum PermissionGroupModel{
        /**
         * Each constant carries the string resource id used as prompt text for that group.
         * LOCATION and LOCATION_BAIDU share the same text.
         */
        CALENDAR(R.string.permission_model_calendar)
        , CAMERA(R.string.permission_model_camera)
        , CONTACTS(R.string.permission_model_address)
        , LOCATION(R.string.permission_model_positioning)
        , LOCATION_BAIDU(R.string.permission_model_positioning)
        , MICROPHONE(R.string.permission_model_microphone)
        , PHONE(R.string.permission_model_phone)
        , SENSORS(R.string.permission_model_sensor)
        , SMS(R.string.permission_model_SMS)
        , STORAGE(R.string.permission_model_storage);

        private int mPermissionGroupName;

        PermissionGroupModel(int permissionGroupName){
            mPermissionGroupName = permissionGroupName;
        }

        public int getPermissionGroupName(){
            return mPermissionGroupName;
        }

        /**
         * Builds a new list on every call, so changing a returned list does not affect later calls
         * or other groups.
         */
        protected ArrayList<String> getPermissions(){
            ArrayList<String> returnValue = new ArrayList<>();
            switch (this){
                case CALENDAR:
                    returnValue.add(Manifest.permission.READ_CALENDAR);
                    returnValue.add(Manifest.permission.WRITE_CALENDAR);
                    break;
                case CAMERA:
                    returnValue.add(Manifest.permission.CAMERA);
                    break;
                case CONTACTS:
                    returnValue.add(Manifest.permission.READ_CONTACTS);
                    returnValue.add(Manifest.permission.WRITE_CONTACTS);
                    returnValue.add(Manifest.permission.GET_ACCOUNTS);
                    break;
                case LOCATION:
                    returnValue.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    returnValue.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    break;
                // LOCATION_BAIDU requests both location permissions plus external storage read and
                // write. A map built from it together with STORAGE keeps whichever came first as
                // the owner of the storage keys.
                case LOCATION_BAIDU:
                    returnValue.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    returnValue.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    returnValue.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    returnValue.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case MICROPHONE:
                    returnValue.add(Manifest.permission.RECORD_AUDIO);
                    break;
                case PHONE:
                    returnValue.add(Manifest.permission.READ_PHONE_STATE);
                    returnValue.add(Manifest.permission.CALL_PHONE);
                    returnValue.add(Manifest.permission.READ_CALL_LOG);
                    returnValue.add(Manifest.permission.WRITE_CALL_LOG);
                    returnValue.add(Manifest.permission.USE_SIP);
                    returnValue.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
                    break;
                case SENSORS:
                    returnValue.add(Manifest.permission.BODY_SENSORS);
                    break;
                case SMS:
                    returnValue.add(Manifest.permission.SEND_SMS);
                    returnValue.add(Manifest.permission.RECEIVE_SMS);
                    returnValue.add(Manifest.permission.READ_SMS);
                    returnValue.add(Manifest.permission.RECEIVE_WAP_PUSH);
                    returnValue.add(Manifest.permission.RECEIVE_MMS);
                    break;
                case STORAGE:
                    returnValue.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    returnValue.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                default:
                    break;
            }

            return returnValue;
        }
    }

    /**
     * 自定义权限
     */
    public enum PermissionsModel{
        /**
         * Constant names match the platform permission names after the android.permission. prefix,
         * which getPermissions relies on, so renaming a constant changes the permission string it
         * produces.
         */
        READ_CALENDAR(R.string.permission_model_calendar)
        , WRITE_CALENDAR(R.string.permission_model_calendar)
        , CAMERA(R.string.permission_model_camera)
        , READ_CONTACTS(R.string.permission_model_address)
        , WRITE_CONTACTS(R.string.permission_model_address)
        , GET_ACCOUNTS(R.string.permission_model_account)
        , ACCESS_FINE_LOCATION(R.string.permission_model_positioning)
        , ACCESS_COARSE_LOCATION(R.string.permission_model_positioning)
        , RECORD_AUDIO(R.string.permission_model_audio)
        , READ_PHONE_STATE(R.string.permission_model_phone)
        , CALL_PHONE(R.string.permission_model_phone)
        , READ_CALL_LOG(R.string.permission_model_phone)
        , WRITE_CALL_LOG(R.string.permission_model_phone)
        , ADD_VOICEMAIL(R.string.permission_model_voicemail)
        , USE_SIP(R.string.permission_model_sip)
        , PROCESS_OUTGOING_CALLS(R.string.permission_model_phone)
        , BODY_SENSORS(R.string.permission_model_sensor)
        , SEND_SMS(R.string.permission_model_SMS)
        , RECEIVE_SMS(R.string.permission_model_SMS)
        , READ_SMS(R.string.permission_model_SMS)
        , RECEIVE_WAP_PUSH(R.string.permission_model_SMS)
        , RECEIVE_MMS(R.string.permission_model_SMS)
        , READ_EXTERNAL_STORAGE(R.string.permission_model_storage)
        , WRITE_EXTERNAL_STORAGE(R.string.permission_model_storage);

        private int mPermissionName;

        PermissionsModel(int permissionName){
            mPermissionName = permissionName;
        }

        public int getPermissionName(){
            return mPermissionName;
        }

        public String getPermissions(){
            // ADD_VOICEMAIL is the one constant whose platform string does not sit under the
            // android.permission. prefix, so it returns the Manifest constant directly.
            if (this == ADD_VOICEMAIL) return Manifest.permission.ADD_VOICEMAIL;
            // For example, READ_SMS becomes android.permission.READ_SMS.
            return "android.permission." + name();
        }
    }

}
